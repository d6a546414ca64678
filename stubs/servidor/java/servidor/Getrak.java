package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the Getrak tracking API: with the association's key and system, the last
 * position of each vehicle asked by plate.
 */
class Getrak implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/getrak/posicoes", requisicao -> {
            JsonObject dados = servidor.dados("getrak").getAsJsonObject();
            Map<String, String> form = requisicao.form();
            JsonObject resposta = new JsonObject();
            if (!dados.get("chave").getAsString().equals(form.get("chave")) || !dados.get("sistema").getAsString().equals(form.get("sistema"))) {
                resposta.addProperty("sucesso", false);
                resposta.addProperty("mensagem", "Chave de acesso inválida.");
                return resposta;
            }
            List<String> placas = Arrays.asList(form.getOrDefault("placas", "").split(","));
            JsonArray veiculos = new JsonArray();
            for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
                if (placas.contains(veiculo.getAsJsonObject().get("placa").getAsString())) {
                    veiculos.add(veiculo);
                }
            }
            resposta.addProperty("sucesso", true);
            resposta.add("veiculos", veiculos);
            return resposta;
        });
    }
}
