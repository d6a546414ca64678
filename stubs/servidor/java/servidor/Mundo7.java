package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Replacement of the Mundo7 tracking API: accounts with their vehicles and last positions; form
 * posts with usuario and senha. Its success status is spelled "Sucess", as the app reads it.
 */
class Mundo7 implements Servidor.Modulo {

    private static JsonObject resposta(String status, JsonElement msg) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("status", status);
        resposta.add("msg", msg);
        return resposta;
    }

    private static JsonObject conta(Servidor servidor, Map<String, String> form) {
        for (JsonElement conta : servidor.dados("mundo7").getAsJsonObject().getAsJsonArray("contas")) {
            JsonObject c = conta.getAsJsonObject();
            if (c.get("usuario").getAsString().equalsIgnoreCase(form.getOrDefault("usuario", ""))
                    && c.get("senha").getAsString().equals(form.get("senha"))) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/mundo7/login", requisicao -> {
            JsonObject conta = conta(servidor, requisicao.form());
            if (conta == null) {
                return resposta("Erro", new com.google.gson.JsonPrimitive("Usuário ou senha inválidos."));
            }
            return resposta("Sucess", conta.getAsJsonArray("veiculos"));
        });
        servidor.rota("/mundo7/posicao", requisicao -> {
            Map<String, String> form = requisicao.form();
            JsonObject conta = conta(servidor, form);
            if (conta == null) {
                return resposta("Erro", new com.google.gson.JsonPrimitive("Usuário ou senha inválidos."));
            }
            JsonArray posicao = new JsonArray();
            for (JsonElement veiculo : conta.getAsJsonArray("veiculos")) {
                if (veiculo.getAsJsonObject().get("identificador").getAsString().equals(form.get("identificador"))) {
                    posicao.add(veiculo);
                }
            }
            return posicao.size() == 0 ? resposta("Erro", new com.google.gson.JsonPrimitive("Veículo não encontrado."))
                    : resposta("Sucess", posicao);
        });
        servidor.rota("/mundo7/recuperarSenha", requisicao -> {
            String email = requisicao.form().getOrDefault("usuario", "");
            JsonObject dados = servidor.dados("mundo7").getAsJsonObject();
            for (JsonElement conta : dados.getAsJsonArray("contas")) {
                if (conta.getAsJsonObject().get("usuario").getAsString().equalsIgnoreCase(email)) {
                    dados.getAsJsonArray("emailsEnviados").add(email);
                    return resposta("Sucess", new com.google.gson.JsonPrimitive("Enviamos a sua senha para o e-mail " + email + "."));
                }
            }
            return resposta("Erro", new com.google.gson.JsonPrimitive("E-mail não cadastrado."));
        });
    }
}
