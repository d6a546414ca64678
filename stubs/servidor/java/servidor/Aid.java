/*
 * Registers one route on the Servidor. Its handler first authenticates by scanning Intervenientes
 * for a matching id and password (the last match wins), then dispatches on "funcao", using that
 * interveniente's codigo_associacao to scope every member and vehicle lookup. fSalvarAtendimento
 * does not rely on earlier calls: salvar re-checks the vehicle's owner, the product/reason/service
 * triple, the restriction object, the phone, the addresses and the checklist. It then writes the
 * incremented ProximoProtocolo and the new record into the object returned by dados("aid"), where
 * fConsultarAtendimento later reads them. Absent or null fields read as 0 or "" through inteiro
 * and texto, so a missing id matches only records whose id is 0.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Replacement of the AID assistance API (under /aid/): one endpoint, POST /aid/api, whose JSON
 * body names the function in "funcao" and carries the interveniente and its password. Answers
 * {"success": bool, "msg": payload or error text}. Vehicles come from the association's members
 * (dados/associacao.json); products, reasons, services and the checklist from dados/aid.json;
 * each saved call is stored with a protocol, and the history is answered from what was stored.
 */
class Aid implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/aid/api", req -> {
            JsonObject entrada = req.json();
            JsonObject aid = servidor.dados("aid").getAsJsonObject();
            JsonObject interveniente = null;
            for (JsonElement e : aid.getAsJsonArray("Intervenientes")) {
                JsonObject i = e.getAsJsonObject();
                if (texto(i, "id_interveniente").equals(texto(entrada, "id_interveniente"))
                        && texto(i, "senha").equals(texto(entrada, "senha"))) {
                    interveniente = i;
                }
            }
            if (interveniente == null) {
                return falha("Interveniente ou senha inválidos.");
            }
            int associacao = interveniente.get("codigo_associacao").getAsInt();
            switch (texto(entrada, "funcao")) {
                case "fTipoValidacao": {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("tipo_restricao", texto(interveniente, "tipo_restricao"));
                    return sucesso(msg);
                }
                case "fConsultaPlaca": {
                    JsonObject cadastro = associadoPorCpf(servidor, associacao, texto(entrada, "cpf"));
                    if (cadastro == null) {
                        return falha("Associado não encontrado.");
                    }
                    JsonArray veiculos = new JsonArray();
                    for (JsonElement v : cadastro.getAsJsonArray("ListaVeiculos")) {
                        JsonObject veiculo = v.getAsJsonObject();
                        if ("ATIVO".equals(texto(veiculo, "Situacao"))) {
                            JsonObject dto = new JsonObject();
                            dto.addProperty("id_associado", cadastro.getAsJsonObject("Associado").get("Id").getAsInt());
                            dto.addProperty("id_veiculo", veiculo.get("Id_Veiculo").getAsInt());
                            dto.addProperty("marca", texto(veiculo, "Marca"));
                            dto.addProperty("modelo", texto(veiculo, "Modelo"));
                            dto.addProperty("placa", texto(veiculo, "Placa"));
                            veiculos.add(dto);
                        }
                    }
                    JsonObject msg = new JsonObject();
                    msg.add("veiculos", veiculos);
                    return sucesso(msg);
                }
                case "fConsultaProduto": {
                    JsonObject veiculo = veiculo(servidor, associacao, inteiro(entrada, "id_veiculo"));
                    if (veiculo == null) {
                        return falha("Veículo não encontrado.");
                    }
                    JsonArray produtos = new JsonArray();
                    for (JsonElement p : aid.getAsJsonArray("Produtos")) {
                        if (p.getAsJsonObject().getAsJsonArray("tipos_veiculo").contains(veiculo.get("Id_Tipo_Veiculo"))) {
                            produtos.add(resumo(p.getAsJsonObject(), "id_produto"));
                        }
                    }
                    return lista("produtos", produtos);
                }
                case "fConsultaMotivo": {
                    if (!doAssociado(servidor, associacao, inteiro(entrada, "id_associado"), inteiro(entrada, "id_veiculo"))) {
                        return falha("Veículo não encontrado para o associado.");
                    }
                    JsonArray motivos = new JsonArray();
                    for (JsonElement m : aid.getAsJsonArray("Motivos")) {
                        if (m.getAsJsonObject().get("id_produto").getAsInt() == inteiro(entrada, "id_produto")) {
                            motivos.add(resumo(m.getAsJsonObject(), "id_motivo"));
                        }
                    }
                    return motivos.size() == 0 ? falha("Nenhum motivo para o produto.") : lista("motivos", motivos);
                }
                case "fConsultaServico": {
                    JsonArray servicos = new JsonArray();
                    for (JsonElement s : aid.getAsJsonArray("Servicos")) {
                        JsonObject servico = s.getAsJsonObject();
                        if (servico.get("id_produto").getAsInt() == inteiro(entrada, "id_produto")
                                && servico.get("id_motivo").getAsInt() == inteiro(entrada, "id_motivo_atendimento")) {
                            servicos.add(resumo(servico, "id_servico"));
                        }
                    }
                    return servicos.size() == 0 ? falha("Nenhum serviço para o motivo.") : lista("servicos", servicos);
                }
                case "fConsultaChecklist":
                    return sucesso(aid.get("Checklist"));
                case "fSalvarAtendimento":
                    return salvar(servidor, aid, interveniente, associacao, entrada);
                case "fConsultarAtendimento": {
                    JsonObject cadastro = associadoPorCpf(servidor, associacao, texto(entrada, "cpf"));
                    if (cadastro == null) {
                        return falha("Associado não encontrado.");
                    }
                    JsonObject porPlaca = new JsonObject();
                    for (JsonElement v : cadastro.getAsJsonArray("ListaVeiculos")) {
                        int idVeiculo = v.getAsJsonObject().get("Id_Veiculo").getAsInt();
                        JsonArray chamados = new JsonArray();
                        for (JsonElement a : aid.getAsJsonArray("Atendimentos")) {
                            JsonObject atendimento = a.getAsJsonObject();
                            if (atendimento.get("id_veiculo").getAsInt() == idVeiculo) {
                                JsonObject item = new JsonObject();
                                item.add("protocolo", atendimento.get("protocolo"));
                                item.add("data_cadastro", atendimento.get("data_cadastro"));
                                item.add("situacao", atendimento.get("situacao"));
                                chamados.add(item);
                            }
                        }
                        porPlaca.add(texto(v.getAsJsonObject(), "Placa"), chamados);
                    }
                    JsonArray msg = new JsonArray();
                    msg.add(porPlaca);
                    return sucesso(msg);
                }
                default:
                    return falha("Função desconhecida: " + texto(entrada, "funcao"));
            }
        });
    }

    /** fSalvarAtendimento: checks the call against the member's vehicle, the catalogue and the checklist. */
    private static JsonObject salvar(Servidor servidor, JsonObject aid, JsonObject interveniente, int associacao, JsonObject entrada) {
        JsonObject a = entrada.getAsJsonObject("atendimento");
        if (a == null || inteiro(a, "id_interveniente") != Integer.parseInt(texto(interveniente, "id_interveniente"))) {
            return falha("Atendimento inválido.");
        }
        JsonObject cadastro = null;
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CodigoAssociacao").getAsInt() == associacao && c.getAsJsonObject("Associado").get("Id").getAsInt() == inteiro(a, "id_associado")) {
                cadastro = c;
            }
        }
        JsonObject veiculo = null;
        for (JsonElement v : cadastro == null ? new JsonArray() : cadastro.getAsJsonArray("ListaVeiculos")) {
            if (v.getAsJsonObject().get("Id_Veiculo").getAsInt() == inteiro(a, "id_veiculo")) {
                veiculo = v.getAsJsonObject();
            }
        }
        if (veiculo == null) {
            return falha("Veículo não pertence ao associado.");
        }
        JsonObject servico = null;
        for (JsonElement s : aid.getAsJsonArray("Servicos")) {
            JsonObject sv = s.getAsJsonObject();
            if (sv.get("id_servico").getAsInt() == inteiro(a, "id_servico") && sv.get("id_produto").getAsInt() == inteiro(a, "id_produto")
                    && sv.get("id_motivo").getAsInt() == inteiro(a, "id_motivo")) {
                servico = sv;
            }
        }
        if (servico == null) {
            return falha("Produto, motivo e serviço não conferem.");
        }
        String tipo = texto(interveniente, "tipo_restricao");
        String campoObjeto = tipo.equals("PRODUTO") ? "id_produto" : tipo.equals("MOTIVO") ? "id_motivo" : "id_servico";
        if (!tipo.equals(texto(a, "tipo_restricao")) || inteiro(a, "id_objeto") != inteiro(a, campoObjeto)) {
            return falha("Objeto da restrição inválido.");
        }
        if (texto(a, "ddd").isEmpty() || texto(a, "numero").isEmpty()) {
            return falha("Informe o telefone para contato.");
        }
        JsonObject origem = a.getAsJsonObject("endereco_origem");
        JsonObject destino = a.getAsJsonObject("endereco_destino");
        if (origem == null || texto(origem, "logradouro_origem").isEmpty() || destino == null || texto(destino, "logradouro_destino").isEmpty()) {
            return falha("Informe a origem e o destino.");
        }
        String erroChecklist = conferirChecklist(aid.getAsJsonObject("Checklist"), entrada.getAsJsonObject("checklist"));
        if (erroChecklist != null) {
            return falha(erroChecklist);
        }

        int numero = aid.get("ProximoProtocolo").getAsInt();
        aid.addProperty("ProximoProtocolo", numero + 1);
        String protocolo = String.format("AID%d%05d", LocalDateTime.now().getYear(), numero);
        JsonObject guardado = a.deepCopy();
        guardado.addProperty("protocolo", protocolo);
        guardado.addProperty("situacao", "ABERTO");
        guardado.addProperty("data_cadastro", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
        guardado.add("checklist", entrada.get("checklist"));
        aid.getAsJsonArray("Atendimentos").add(guardado);

        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", true);
        resposta.addProperty("msg", protocolo);
        return resposta;
    }

    /** Every question of the checklist answered with one of its answers; null when it holds. */
    private static String conferirChecklist(JsonObject checklist, JsonObject respondido) {
        JsonArray perguntas = checklist.getAsJsonArray("perguntas");
        JsonArray respostas = respondido == null || respondido.get("perguntaResposta") == null
                ? new JsonArray() : respondido.getAsJsonArray("perguntaResposta");
        if (respostas.size() != perguntas.size() || (perguntas.size() > 0 && inteiro(respondido, "id_checklist") != inteiro(checklist, "id_checklist"))) {
            return "Checklist incompleto.";
        }
        for (int i = 0; i < perguntas.size(); i++) {
            JsonObject pergunta = perguntas.get(i).getAsJsonObject();
            JsonObject par = respostas.get(i).getAsJsonObject();
            if (inteiro(par.getAsJsonObject("pergunta"), "id") != inteiro(pergunta, "id")) {
                return "Checklist incompleto.";
            }
            boolean valida = false;
            for (JsonElement r : pergunta.getAsJsonArray("respostas")) {
                valida |= inteiro(r.getAsJsonObject(), "id") == inteiro(par.getAsJsonObject("resposta"), "id");
            }
            if (!valida) {
                return "Resposta inválida no checklist.";
            }
        }
        return null;
    }

    private static JsonObject associadoPorCpf(Servidor servidor, int associacao, String cpf) {
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CodigoAssociacao").getAsInt() == associacao && texto(c.getAsJsonObject("Associado"), "Cpf").equals(cpf)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject veiculo(Servidor servidor, int associacao, int idVeiculo) {
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CodigoAssociacao").getAsInt() == associacao) {
                for (JsonElement v : c.getAsJsonArray("ListaVeiculos")) {
                    if (v.getAsJsonObject().get("Id_Veiculo").getAsInt() == idVeiculo) {
                        return v.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Whether the vehicle with this id belongs to the member with this id. */
    private static boolean doAssociado(Servidor servidor, int associacao, int idAssociado, int idVeiculo) {
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CodigoAssociacao").getAsInt() == associacao && c.getAsJsonObject("Associado").get("Id").getAsInt() == idAssociado) {
                for (JsonElement v : c.getAsJsonArray("ListaVeiculos")) {
                    if (v.getAsJsonObject().get("Id_Veiculo").getAsInt() == idVeiculo) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JsonObject resumo(JsonObject item, String campoId) {
        JsonObject r = new JsonObject();
        r.add(campoId, item.get(campoId));
        r.add("descricao", item.get("descricao"));
        return r;
    }

    private static JsonObject lista(String nome, JsonArray itens) {
        JsonObject msg = new JsonObject();
        msg.add(nome, itens);
        return sucesso(msg);
    }

    private static JsonObject sucesso(JsonElement msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("msg", msg);
        return r;
    }

    private static JsonObject falha(String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("msg", mensagem);
        return r;
    }

    private static int inteiro(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
