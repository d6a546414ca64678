package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Replacement of the Power tracking API: the association's service login gives a token, which
 * the other requests must carry; a token that the server no longer holds is answered as expired.
 */
class Power implements Servidor.Modulo {

    private static JsonObject falha(String msg) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", false);
        resposta.addProperty("msg", msg);
        return resposta;
    }

    private static JsonObject sucesso(JsonArray aData) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", true);
        resposta.add("aData", aData);
        return resposta;
    }

    private static boolean tokenValido(JsonObject dados, Map<String, String> form) {
        for (JsonElement token : dados.getAsJsonArray("tokens")) {
            if (token.getAsString().equals(form.get("token"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject veiculoPorId(JsonObject dados, String id) {
        for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
            if (veiculo.getAsJsonObject().get("id").getAsString().equals(id)) {
                return veiculo.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/power/loginRegister", requisicao -> {
            JsonObject dados = servidor.dados("power").getAsJsonObject();
            Map<String, String> form = requisicao.form();
            if (!dados.get("usuario").getAsString().equals(form.get("usuario")) || !dados.get("senha").getAsString().equals(form.get("senha"))) {
                return falha("Usuário ou senha inválidos.");
            }
            String token = UUID.randomUUID().toString();
            dados.getAsJsonArray("tokens").add(token);
            JsonObject resposta = new JsonObject();
            resposta.addProperty("success", true);
            resposta.addProperty("token", token);
            return resposta;
        });
        servidor.rota("/power/veiculo", requisicao -> {
            JsonObject dados = servidor.dados("power").getAsJsonObject();
            Map<String, String> form = requisicao.form();
            if (!tokenValido(dados, form)) {
                return falha("Token expirado. Faça o login novamente.");
            }
            JsonArray aData = new JsonArray();
            for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
                if (veiculo.getAsJsonObject().get("placa").getAsString().equals(form.get("placa"))) {
                    JsonObject id = new JsonObject();
                    id.add("id", veiculo.getAsJsonObject().get("id"));
                    aData.add(id);
                }
            }
            return sucesso(aData);
        });
        servidor.rota("/power/posicao", requisicao -> {
            JsonObject dados = servidor.dados("power").getAsJsonObject();
            Map<String, String> form = requisicao.form();
            if (!tokenValido(dados, form)) {
                return falha("Token expirado. Faça o login novamente.");
            }
            JsonObject veiculo = veiculoPorId(dados, form.get("idVeiculo"));
            JsonArray aData = new JsonArray();
            if (veiculo != null) {
                aData.add(veiculo.getAsJsonArray("posicoes").get(0));
            }
            return sucesso(aData);
        });
        servidor.rota("/power/historico", requisicao -> {
            JsonObject dados = servidor.dados("power").getAsJsonObject();
            Map<String, String> form = requisicao.form();
            if (!tokenValido(dados, form)) {
                return falha("Token expirado. Faça o login novamente.");
            }
            JsonObject veiculo = veiculoPorId(dados, form.get("idVeiculo"));
            return sucesso(veiculo == null ? new JsonArray() : veiculo.getAsJsonArray("posicoes"));
        });
    }
}
