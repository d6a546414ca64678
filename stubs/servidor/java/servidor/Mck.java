package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Replacement of the MCK assistance API (base ASSISTENCIA_MCK_LINK = /mck/). A new call
 * (verificar) gets the next protocol and the causes to complete; its complement (atualizar) is
 * stored against the protocol; listar gives the calls of a vehicle (chassi). Every answer carries
 * "erro" and "erroMensagem". Data: dados/mck.json, and the vehicles of dados/associacao.json.
 */
class Mck implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/mck/atendimento/verificar", req -> {
            JsonObject pedido = req.json();
            JsonObject dados = servidor.dados("mck").getAsJsonObject();
            String falha = validar(servidor, dados, texto(pedido, "token"), texto(pedido, "responsavel"), texto(pedido, "item"));
            if (falha != null) {
                return erro(falha);
            }
            if (!pedido.has("local") || texto(pedido, "pessoaNoLocalTelefone").isEmpty()) {
                return erro("Informe o local e o telefone de contato.");
            }
            int protocolo = dados.get("ProximoProtocolo").getAsInt();
            dados.addProperty("ProximoProtocolo", protocolo + 1);
            JsonObject atendimento = new JsonObject();
            atendimento.addProperty("protocolo", protocolo);
            atendimento.addProperty("item", texto(pedido, "item"));
            atendimento.addProperty("status", "ABERTO");
            atendimento.addProperty("previsao", "A definir");
            atendimento.addProperty("causa", "");
            atendimento.add("pedido", pedido);
            dados.getAsJsonArray("Atendimentos").add(atendimento);

            JsonObject resposta = ok();
            resposta.addProperty("protocolo", protocolo);
            resposta.addProperty("retornoMensagem", "Atendimento " + protocolo + " aberto.");
            resposta.add("listaCausa", dados.getAsJsonArray("Causas").deepCopy());
            return resposta;
        });

        servidor.rota("/mck/atendimento/atualizar", req -> {
            JsonObject pedido = req.json();
            JsonObject dados = servidor.dados("mck").getAsJsonObject();
            String falha = validar(servidor, dados, texto(pedido, "token"), texto(pedido, "responsavel"), texto(pedido, "item"));
            if (falha != null) {
                return erro(falha);
            }
            JsonObject atendimento = null;
            for (JsonElement a : dados.getAsJsonArray("Atendimentos")) {
                if (a.getAsJsonObject().get("protocolo").getAsInt() == pedido.get("protocolo").getAsInt()
                        && texto(a.getAsJsonObject(), "item").equals(texto(pedido, "item"))) {
                    atendimento = a.getAsJsonObject();
                }
            }
            if (atendimento == null) {
                return erro("Protocolo não encontrado para o veículo.");
            }
            JsonObject causa = null;
            for (JsonElement c : dados.getAsJsonArray("Causas")) {
                if (c.getAsJsonObject().get("id").getAsInt() == pedido.get("causaId").getAsInt()) {
                    causa = c.getAsJsonObject();
                }
            }
            if (causa == null) {
                return erro("Causa desconhecida.");
            }
            atendimento.addProperty("causa", texto(causa, "causa"));
            atendimento.addProperty("status", "EM ATENDIMENTO");
            atendimento.addProperty("previsao", pedido.get("pessoaEspecialLocal").getAsBoolean() ? "30 minutos" : "60 minutos");
            atendimento.add("complemento", pedido);

            JsonObject resposta = ok();
            resposta.addProperty("protocolo", atendimento.get("protocolo").getAsInt());
            resposta.addProperty("retornoMensagem", "");
            return resposta;
        });

        servidor.rota("/mck/atendimento/listar", req -> {
            Map<String, String> pedido = req.form();
            JsonObject dados = servidor.dados("mck").getAsJsonObject();
            String falha = validar(servidor, dados, pedido.get("token"), pedido.get("responsavel"), pedido.get("item"));
            if (falha != null) {
                return erro(falha);
            }
            JsonArray lista = new JsonArray();
            for (JsonElement a : dados.getAsJsonArray("Atendimentos")) {
                JsonObject atendimento = a.getAsJsonObject();
                if (texto(atendimento, "item").equals(pedido.get("item"))) {
                    JsonObject linha = new JsonObject();
                    linha.addProperty("status", texto(atendimento, "status"));
                    linha.addProperty("previsao", texto(atendimento, "previsao"));
                    linha.addProperty("causa", texto(atendimento, "causa"));
                    linha.addProperty("protocolo", atendimento.get("protocolo").getAsString());
                    lista.add(linha);
                }
            }
            JsonObject resposta = ok();
            resposta.add("atendimentos", lista);
            return resposta;
        });
    }

    /** The contract (token and CNPJ) and the vehicle (chassi of an association's vehicle). */
    private static String validar(Servidor servidor, JsonObject dados, String token, String cnpj, String chassi) {
        if (!texto(dados, "Token").equals(token) || !texto(dados, "Cnpj").equals(cnpj)) {
            return "Contrato não autorizado.";
        }
        for (JsonElement associado : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            for (JsonElement veiculo : associado.getAsJsonObject().getAsJsonArray("ListaVeiculos")) {
                if (texto(veiculo.getAsJsonObject(), "Chassi").equals(chassi)) {
                    return null;
                }
            }
        }
        return "Veículo não coberto pela assistência.";
    }

    private static String texto(JsonObject objeto, String chave) {
        JsonElement valor = objeto.get(chave);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private static JsonObject ok() {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("erro", false);
        resposta.addProperty("erroMensagem", "");
        return resposta;
    }

    private static JsonObject erro(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("erro", true);
        resposta.addProperty("erroMensagem", mensagem);
        return resposta;
    }
}
