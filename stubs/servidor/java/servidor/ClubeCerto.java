/*
 * login compares Codigo as text with the request's CodigoAssociacao, then finds the member by the
 * convenio's CodigoAssociacao and Cpf; in both loops the last match wins. It then appends a
 * session with a UUID token to the in-memory Sessoes array, and vitrine looks that token up from
 * the query string, answering with plain text or Erro 401.
 */
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Replacement of the Clube Certo discount club API (base CLUBE_DE_DESCONTO_CLUBECERTO_LINK =
 * /clubecerto/). login: the association's code in the club (dados/clubecerto.json) and a CPF of
 * one of its members (dados/associacao.json) open a session, answered with the address of the
 * club's page for it; anything else is answered with Sucesso false and the reason. vitrine: the
 * club's page for a session.
 */
class ClubeCerto implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/clubecerto/login", req -> {
            JsonObject pedido = req.json();
            JsonObject dados = servidor.dados("clubecerto").getAsJsonObject();
            JsonObject convenio = null;
            for (JsonElement c : dados.getAsJsonArray("Convenios")) {
                if (c.getAsJsonObject().get("Codigo").getAsString().equals(texto(pedido, "CodigoAssociacao"))) {
                    convenio = c.getAsJsonObject();
                }
            }
            if (convenio == null) {
                return falha("Associação não conveniada ao Clube Certo.");
            }
            JsonObject associado = null;
            for (JsonElement a : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
                JsonObject cadastro = a.getAsJsonObject();
                if (cadastro.get("CodigoAssociacao").getAsInt() == convenio.get("CodigoAssociacao").getAsInt()
                        && cadastro.getAsJsonObject("Associado").get("Cpf").getAsString().equals(texto(pedido, "Cpf"))) {
                    associado = cadastro.getAsJsonObject("Associado");
                }
            }
            if (associado == null) {
                return falha("CPF não cadastrado no Clube Certo.");
            }
            String token = UUID.randomUUID().toString();
            JsonObject sessao = new JsonObject();
            sessao.addProperty("Token", token);
            sessao.addProperty("Nome", associado.get("Nome").getAsString());
            sessao.addProperty("Convenio", convenio.get("Nome").getAsString());
            dados.getAsJsonArray("Sessoes").add(sessao);

            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", true);
            resposta.addProperty("Url", "http://127.0.0.1:" + Servidor.PORTA + "/clubecerto/vitrine?token=" + token);
            return resposta;
        });

        servidor.rota("/clubecerto/vitrine", req -> {
            for (JsonElement s : servidor.dados("clubecerto").getAsJsonObject().getAsJsonArray("Sessoes")) {
                JsonObject sessao = s.getAsJsonObject();
                if (sessao.get("Token").getAsString().equals(req.query.get("token"))) {
                    return "Clube Certo - " + sessao.get("Convenio").getAsString()
                            + "\nOlá, " + sessao.get("Nome").getAsString() + ". Confira os descontos do seu clube.";
                }
            }
            throw new Servidor.Erro(401, "Sessão inválida");
        });
    }

    private static String texto(JsonObject objeto, String chave) {
        JsonElement valor = objeto.get(chave);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private static JsonObject falha(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", false);
        resposta.addProperty("Mensagem", mensagem);
        return resposta;
    }
}
