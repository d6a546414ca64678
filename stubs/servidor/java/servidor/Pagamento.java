package servidor;

import com.google.gson.JsonObject;

/**
 * Stand-in for the card payment gateway (a billing service, under /pagamento/): it reads the
 * charge and declines every one, as no real payment can be made here.
 */
class Pagamento implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/pagamento/cobrancas", req -> {
            JsonObject cobranca = req.json();
            JsonObject resposta = new JsonObject();
            resposta.addProperty("status", "recusado");
            resposta.addProperty("codigo", "51");
            resposta.addProperty("valor", cobranca.has("Valor") ? cobranca.get("Valor").getAsString() : "");
            resposta.addProperty("mensagem", "Pagamento recusado: transação não autorizada pela operadora do cartão.");
            return resposta;
        });
    }
}
