package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Replacement of the Suntech API (form post under /suntech/): "veiculos" checks the association
 * key and the login with the MD5 of the password, and answers the user's vehicles with their last
 * positions (dados/suntech.json).
 */
class Suntech implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/suntech/veiculos", req -> {
            JsonObject dados = servidor.dados("suntech").getAsJsonObject();
            Map<String, String> form = req.form();
            if (!dados.get("chave").getAsString().equals(form.get("key"))) {
                return falha("Chave de acesso inválida.");
            }
            for (JsonElement u : dados.getAsJsonArray("usuarios")) {
                JsonObject usuario = u.getAsJsonObject();
                if (usuario.get("login").getAsString().equals(form.get("login"))
                        && md5(usuario.get("senha").getAsString()).equalsIgnoreCase(form.get("senha"))) {
                    JsonArray data = new JsonArray();
                    for (JsonElement placa : usuario.getAsJsonArray("placas")) {
                        for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
                            if (veiculo.getAsJsonObject().get("placa").equals(placa)) {
                                data.add(veiculo);
                            }
                        }
                    }
                    JsonObject resposta = new JsonObject();
                    resposta.addProperty("success", true);
                    resposta.add("data", data);
                    return resposta;
                }
            }
            return falha("Login ou senha incorretos.");
        });
    }

    private static JsonObject falha(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", false);
        resposta.addProperty("msg", mensagem);
        return resposta;
    }

    private static String md5(String texto) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
