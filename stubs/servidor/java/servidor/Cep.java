package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement of the CEP look-up (string api_url_consulta_cep): GET /cep/{cep}/json/ answers the
 * address stored in dados/cep.json (keys cep, logradouro, bairro, localidade, uf), or {"erro":true}.
 */
class Cep implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/cep/*/json", req -> {
            String cep = Associacao.digitos(req.segmentos[1]);
            for (JsonElement e : servidor.dados("cep").getAsJsonObject().getAsJsonArray("Enderecos")) {
                if (Associacao.digitos(e.getAsJsonObject().get("cep").getAsString()).equals(cep)) {
                    return e;
                }
            }
            JsonObject erro = new JsonObject();
            erro.addProperty("erro", true);
            return erro;
        });
    }
}
