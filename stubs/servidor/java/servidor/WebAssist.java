package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Replacement of the WebAssist API (modulowebassist), under /webassist/acionamento/. Every call is
 * a form post with the partner's login and senha and answers {codRetorno, mensagemErro, result}
 * (codRetorno 1 and an empty mensagemErro on success). Event types, services, the checklist and
 * the situations come from dados/webassist.json; the vehicles and their owners' CPFs from
 * dados/associacao.json. New calls are kept in memory with a protocol, an assistance code and
 * the provider's position, which comes closer to the origin at each look-up.
 */
class WebAssist implements Servidor.Modulo {

    private static final String BASE = "/webassist/acionamento/";

    @Override
    public void registrar(Servidor servidor) {
        rota(servidor, "checklist/listarUltimaVersao", (dados, form) -> {
            JsonObject result = new JsonObject();
            result.add("dataUltimaVersao", dados.get("dataUltimaVersao"));
            return result;
        });
        rota(servidor, "checklist/listarChecklist", (dados, form) -> lista("perguntas", dados.get("perguntas")));
        rota(servidor, "evento/listarTipoEvento", (dados, form) -> lista("eventos", dados.get("eventos")));
        rota(servidor, "atendimento/listarSituacoesAtendimento", (dados, form) -> lista("situacoes", dados.get("situacoes")));

        rota(servidor, "servicos/listarServicos", (dados, form) -> {
            JsonObject veiculo = veiculo(servidor, form.get("chassi"), form.get("documento"));
            if (veiculo == null) {
                throw new Falha("Veículo não encontrado");
            }
            if (!"ATIVO".equals(texto(veiculo, "Situacao"))) {
                throw new Falha("Nenhum serviço encontrado para o veículo");
            }
            JsonArray servicos = new JsonArray();
            for (JsonElement s : dados.getAsJsonArray("servicos")) {
                if (s.getAsJsonObject().getAsJsonArray("eventos").contains(JsonParser.parseString("\"" + form.get("tipoEvento") + "\""))) {
                    JsonObject servico = new JsonObject();
                    servico.add("id", s.getAsJsonObject().get("id"));
                    servico.add("descricao", s.getAsJsonObject().get("descricao"));
                    servicos.add(servico);
                }
            }
            return lista("servicos", servicos);
        });

        rota(servidor, "atendimento/novo", (dados, form) -> {
            JsonObject pedido = JsonParser.parseString(form.get("dados")).getAsJsonObject();
            if (veiculo(servidor, texto(pedido, "chassi"), texto(pedido, "documento")) == null) {
                throw new Falha("Veículo não encontrado");
            }
            if (descricao(dados, "eventos", texto(pedido, "tipoEvento")) == null
                    || descricao(dados, "servicos", texto(pedido, "servico")) == null) {
                throw new Falha("Evento ou serviço inválido");
            }
            JsonObject origem = pedido.getAsJsonObject("enderecos").getAsJsonObject("origem");
            long protocolo = dados.get("proximoProtocolo").getAsLong();
            long codAssistencia = dados.get("proximoCodAssistencia").getAsLong();
            dados.addProperty("proximoProtocolo", protocolo + 1);
            dados.addProperty("proximoCodAssistencia", codAssistencia + 1);

            JsonObject atendimento = pedido.deepCopy();
            atendimento.addProperty("protocolo", String.valueOf(protocolo));
            atendimento.addProperty("codAssistencia", String.valueOf(codAssistencia));
            atendimento.addProperty("situacao", "1");
            atendimento.add("previsao", dados.get("previsaoMinutos"));
            atendimento.addProperty("dataHoraCadastro", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // The provider starts a few kilometres from the origin.
            JsonObject prestador = new JsonObject();
            prestador.addProperty("lat", origem.get("lat").getAsDouble() + 0.02);
            prestador.addProperty("lng", origem.get("lng").getAsDouble() + 0.02);
            atendimento.add("prestador", prestador);
            dados.getAsJsonArray("atendimentos").add(atendimento);

            JsonObject novo = new JsonObject();
            novo.addProperty("protocolo", String.valueOf(protocolo));
            novo.addProperty("mensagemAssistencia", "");
            novo.add("impedimentos", new JsonArray());
            JsonObject result = new JsonObject();
            result.add("atendimento", novo);
            return result;
        });

        rota(servidor, "veiculo/listarAtendimentos", (dados, form) -> {
            if (veiculo(servidor, form.get("chassi"), form.get("documento")) == null) {
                throw new Falha("Veículo não encontrado");
            }
            JsonArray atendimentos = new JsonArray();
            for (JsonElement e : dados.getAsJsonArray("atendimentos")) {
                JsonObject a = e.getAsJsonObject();
                if (texto(a, "chassi").equals(form.get("chassi"))) {
                    JsonObject item = new JsonObject();
                    for (String campo : new String[]{"protocolo", "situacao", "codAssistencia", "previsao", "dataHoraCadastro"}) {
                        item.add(campo, a.get(campo));
                    }
                    atendimentos.add(item);
                }
            }
            return lista("atendimentos", atendimentos);
        });

        // Asked with codAssistencia (details) or with chassi (to find the assistance code).
        rota(servidor, "atendimento/consultar", (dados, form) -> {
            JsonObject a = atendimento(dados, form);
            if (a == null) {
                throw new Falha("Atendimento não encontrado");
            }
            JsonObject consulta = new JsonObject();
            consulta.addProperty("tipoEvento", descricao(dados, "eventos", texto(a, "tipoEvento")));
            consulta.addProperty("servico", descricao(dados, "servicos", texto(a, "servico")));
            consulta.addProperty("idSituacao", texto(a, "situacao"));
            consulta.addProperty("stringSituacao", descricao(dados, "situacoes", texto(a, "situacao")));
            consulta.addProperty("solicitante", texto(a, "solicitante"));
            consulta.addProperty("assistenciaFinalizada", aberto(a) ? "N" : "S");
            JsonObject enderecos = new JsonObject();
            enderecos.addProperty("origem", endereco(a, "origem"));
            enderecos.addProperty("destino", endereco(a, "destino"));
            consulta.add("enderecos", enderecos);
            JsonArray servicos = new JsonArray();
            JsonObject servico = new JsonObject();
            servico.add("codAssistencia", a.get("codAssistencia"));
            servicos.add(servico);
            consulta.add("servicos", servicos);
            JsonObject result = new JsonObject();
            result.add("consultaAtendimento", consulta);
            return result;
        });

        rota(servidor, "atendimento/consultarPosicaoPrestador", (dados, form) -> {
            JsonObject a = atendimento(dados, form);
            if (a == null) {
                throw new Falha("Atendimento não encontrado");
            }
            JsonObject posicao = new JsonObject();
            posicao.addProperty("lat", "");
            posicao.addProperty("lng", "");
            if (aberto(a)) {
                // The provider is on the way: each look-up finds it halfway closer to the origin.
                JsonObject prestador = a.getAsJsonObject("prestador");
                JsonObject origem = a.getAsJsonObject("enderecos").getAsJsonObject("origem");
                for (String eixo : new String[]{"lat", "lng"}) {
                    double atual = prestador.get(eixo).getAsDouble();
                    prestador.addProperty(eixo, atual + (origem.get(eixo).getAsDouble() - atual) / 2);
                    posicao.addProperty(eixo, String.valueOf(prestador.get(eixo).getAsDouble()));
                }
                a.addProperty("situacao", "2");
            }
            JsonObject result = new JsonObject();
            result.add("posicao", posicao);
            result.addProperty("atendimentoAberto", aberto(a));
            return result;
        });
    }

    private interface Acao {
        JsonObject responder(JsonObject dados, Map<String, String> form);
    }

    /** A refusal answered in the envelope (codRetorno 0), not as an HTTP error. */
    private static class Falha extends RuntimeException {
        Falha(String mensagem) {
            super(mensagem);
        }
    }

    private static void rota(Servidor servidor, String caminho, Acao acao) {
        servidor.rota(BASE + caminho, req -> {
            JsonObject dados = servidor.dados("webassist").getAsJsonObject();
            Map<String, String> form = req.form();
            JsonObject envelope = new JsonObject();
            try {
                if (!texto(dados, "login").equals(form.get("login")) || !texto(dados, "senha").equals(form.get("senha"))) {
                    throw new Falha("Login ou senha do parceiro inválidos");
                }
                JsonObject result = acao.responder(dados, form);
                envelope.addProperty("codRetorno", 1);
                envelope.addProperty("mensagemErro", "");
                envelope.add("result", result);
            } catch (Falha f) {
                envelope.addProperty("codRetorno", 0);
                envelope.addProperty("mensagemErro", f.getMessage());
                envelope.add("result", new JsonObject());
            }
            return envelope;
        });
    }

    private static JsonObject lista(String nome, JsonElement valores) {
        JsonObject result = new JsonObject();
        result.add(nome, valores);
        return result;
    }

    private static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    /** The association's vehicle with this chassis, if it belongs to the member with this CPF. */
    private static JsonObject veiculo(Servidor servidor, String chassi, String documento) {
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject cadastro = e.getAsJsonObject();
            if (!texto(cadastro.getAsJsonObject("Associado"), "Cpf").equals(documento)) {
                continue;
            }
            for (JsonElement v : cadastro.getAsJsonArray("ListaVeiculos")) {
                if (texto(v.getAsJsonObject(), "Chassi").equals(chassi)) {
                    return v.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String descricao(JsonObject dados, String tabela, String id) {
        for (JsonElement e : dados.getAsJsonArray(tabela)) {
            if (texto(e.getAsJsonObject(), "id").equals(id)) {
                return texto(e.getAsJsonObject(), "descricao");
            }
        }
        return null;
    }

    /** The call with this protocol, also matching codAssistencia and chassi when they are sent. */
    private static JsonObject atendimento(JsonObject dados, Map<String, String> form) {
        for (JsonElement e : dados.getAsJsonArray("atendimentos")) {
            JsonObject a = e.getAsJsonObject();
            boolean igual = form.containsKey("protocolo") || form.containsKey("codAssistencia");
            for (String campo : new String[]{"protocolo", "codAssistencia", "chassi"}) {
                igual = igual && (!form.containsKey(campo) || texto(a, campo).equals(form.get(campo)));
            }
            if (igual) {
                return a;
            }
        }
        return null;
    }

    private static boolean aberto(JsonObject atendimento) {
        String situacao = texto(atendimento, "situacao");
        return situacao.equals("1") || situacao.equals("2");
    }

    private static String endereco(JsonObject atendimento, String qual) {
        JsonObject e = atendimento.getAsJsonObject("enderecos").getAsJsonObject(qual);
        return String.format("%s, %s - %s, %s/%s", texto(e, "logradouro"), texto(e, "numero"),
                texto(e, "bairro"), texto(e, "cidade"), texto(e, "uf"));
    }
}
