/*
 * autentica puts a random UUID token in the in-memory map sessoes, keyed to the user's login.
 * listaVeiculo and trajeto find the user only through that map, so they work only after a
 * successful autentica in the same process. Nothing ever removes an entry from the map.
 * listaVeiculo copies up to limite vehicles (500 when the form leaves it out) and drops their
 * trajetos. trajeto splits one of the session's vehicles' trajetos into parallel posicoes and
 * paradas arrays. A bad session gives logado false in listaVeiculo but Servidor.Erro 401 in
 * trajeto.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement of the BinSat API (form posts under /binsat/): autentica checks the integration
 * token and the user's login and password and gives a session token; listaVeiculo and trajeto
 * answer that session's vehicles, their last positions and routes (dados/binsat.json).
 */
class BinSat implements Servidor.Modulo {

    /** Session token -> user login. */
    private final Map<String, String> sessoes = new HashMap<>();

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/binsat/autentica", req -> {
            JsonObject dados = servidor.dados("binsat").getAsJsonObject();
            Map<String, String> form = req.form();
            JsonObject resposta = new JsonObject();
            if (!dados.get("tokenIntegracao").getAsString().equals(form.get("tokenIntegracao"))) {
                resposta.addProperty("logado", false);
                resposta.addProperty("mensagem", "Token de integração inválido.");
                return resposta;
            }
            JsonObject usuario = usuario(dados, form.get("usuario"));
            if (usuario == null || !usuario.get("senha").getAsString().equals(form.get("senha"))) {
                resposta.addProperty("logado", false);
                resposta.addProperty("mensagem", "Usuário ou senha inválidos.");
                return resposta;
            }
            String token = UUID.randomUUID().toString();
            sessoes.put(token, form.get("usuario"));
            resposta.addProperty("logado", true);
            resposta.addProperty("token", token);
            return resposta;
        });

        servidor.rota("/binsat/listaVeiculo", req -> {
            JsonObject dados = servidor.dados("binsat").getAsJsonObject();
            Map<String, String> form = req.form();
            JsonObject usuario = usuario(dados, sessoes.get(form.get("token")));
            JsonObject resposta = new JsonObject();
            if (usuario == null) {
                resposta.addProperty("logado", false);
                resposta.addProperty("quantidadeTotal", 0);
                resposta.addProperty("mensagem", "Sessão inválida.");
                return resposta;
            }
            int limite = Integer.parseInt(form.getOrDefault("limite", "500"));
            JsonArray lista = new JsonArray();
            for (JsonElement id : usuario.getAsJsonArray("veiculos")) {
                if (lista.size() < limite) {
                    JsonObject veiculo = veiculo(dados, id.getAsInt()).deepCopy();
                    veiculo.remove("trajetos");
                    lista.add(veiculo);
                }
            }
            resposta.addProperty("logado", true);
            resposta.addProperty("quantidadeTotal", lista.size());
            resposta.add("lista", lista);
            return resposta;
        });

        servidor.rota("/binsat/trajeto", req -> {
            JsonObject dados = servidor.dados("binsat").getAsJsonObject();
            Map<String, String> form = req.form();
            JsonObject usuario = usuario(dados, sessoes.get(form.get("token")));
            if (usuario == null) {
                throw new Servidor.Erro(401, "Sessão inválida.");
            }
            JsonObject veiculo = null;
            for (JsonElement id : usuario.getAsJsonArray("veiculos")) {
                if (id.getAsString().equals(form.get("veiculoId"))) {
                    veiculo = veiculo(dados, id.getAsInt());
                }
            }
            if (veiculo == null) {
                throw new Servidor.Erro(404, "Veículo não encontrado.");
            }
            JsonArray paradas = new JsonArray();
            JsonArray posicoes = new JsonArray();
            for (JsonElement trajeto : veiculo.getAsJsonArray("trajetos")) {
                posicoes.add(trajeto.getAsJsonObject().get("posicao"));
                paradas.add(trajeto.getAsJsonObject().get("parada"));
            }
            JsonObject relatorio = new JsonObject();
            relatorio.add("paradas", paradas);
            relatorio.add("posicoes", posicoes);
            JsonObject resumo = new JsonObject();
            resumo.addProperty("quantidadeTrajetos", posicoes.size());
            relatorio.add("resumo", resumo);
            relatorio.add("eventoMotorista", new JsonArray());
            JsonObject resposta = new JsonObject();
            resposta.add("relatorio", relatorio);
            return resposta;
        });
    }

    private static JsonObject usuario(JsonObject dados, String login) {
        for (JsonElement usuario : dados.getAsJsonArray("usuarios")) {
            if (usuario.getAsJsonObject().get("usuario").getAsString().equals(login)) {
                return usuario.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject veiculo(JsonObject dados, int id) {
        for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
            if (veiculo.getAsJsonObject().get("id").getAsInt() == id) {
                return veiculo.getAsJsonObject();
            }
        }
        return null;
    }
}
