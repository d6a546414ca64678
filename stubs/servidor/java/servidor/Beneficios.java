/*
 * The handlers registered here read and change one JSON tree taken from
 * servidor.dados("beneficios"), and they check associations and members against
 * servidor.dados("associacao"). registrar must run before any handler because it sets the servidor
 * field. avaliar first removes the member's earlier rating for the same id and then appends the
 * new one to the in-memory array, so later queries see it at once. consultarBeneficios adds the
 * average rating as Nota with one decimal, so ratings 4 and 5 give "4.5". consultarOficinas adds
 * the member's own rating, or 0 when there is none. It also adds the haversine distance in km, or
 * "0" when the user's or the workshop's latitude and longitude are both 0 or cannot be parsed.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Replacement of the association API's benefits and accredited workshops (under /sga/): the
 * benefits (some marked Destaque) and workshops of each association, each workshop's portfolio,
 * and the members' ratings, which it stores (one per member and item, the last one counts).
 * Seed: dados/beneficios.json.
 */
class Beneficios implements Servidor.Modulo {

    private Servidor servidor;

    @Override
    public void registrar(Servidor servidor) {
        this.servidor = servidor;
        servidor.rota("/sga/Beneficio/consultarBeneficios", this::consultarBeneficios);
        servidor.rota("/sga/Beneficio/avaliarBeneficio", req -> avaliar(req.json(), "Beneficios", "IdBeneficio", "AvaliacoesBeneficios"));
        servidor.rota("/sga/Oficina/consultarOficinas", this::consultarOficinas);
        servidor.rota("/sga/Oficina/consultarPortifolioOficina", this::consultarPortifolio);
        servidor.rota("/sga/Oficina/avaliarOficina", req -> avaliar(req.json(), "Oficinas", "IdOficina", "AvaliacoesOficinas"));
    }

    private JsonObject dados() {
        return servidor.dados("beneficios").getAsJsonObject();
    }

    private static JsonObject falha(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", false);
        resposta.addProperty("RetornoErro", mensagem);
        return resposta;
    }

    private static JsonObject sucesso() {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", true);
        resposta.addProperty("RetornoErro", "");
        return resposta;
    }

    private static int inteiro(JsonObject corpo, String chave) {
        JsonElement valor = corpo.get(chave);
        return valor == null || valor.isJsonNull() ? 0 : valor.getAsInt();
    }

    private static String texto(JsonObject corpo, String chave) {
        JsonElement valor = corpo.get(chave);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private boolean associacaoExiste(int codigo) {
        for (JsonElement a : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associacoes")) {
            if (a.getAsJsonObject().get("Codigo").getAsInt() == codigo) {
                return true;
            }
        }
        return false;
    }

    private boolean associadoDa(int codigo, String cpf) {
        for (JsonElement a : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject associado = a.getAsJsonObject();
            if (associado.get("CodigoAssociacao").getAsInt() == codigo
                    && associado.getAsJsonObject("Associado").get("Cpf").getAsString().equals(cpf)) {
                return true;
            }
        }
        return false;
    }

    /** The item with this id in the association's list, or null. */
    private JsonObject item(String lista, int codigo, int id) {
        for (JsonElement e : dados().getAsJsonArray(lista)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("CodigoAssociacao").getAsInt() == codigo && item.get("Id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    private Object consultarBeneficios(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        int codigo = inteiro(corpo, "CodigoAssociacao");
        if (!associacaoExiste(codigo)) {
            return falha("Associação não encontrada.");
        }
        JsonArray categorias = corpo.has("ListaCategorias") && corpo.get("ListaCategorias").isJsonArray()
                ? corpo.getAsJsonArray("ListaCategorias") : new JsonArray();
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados().getAsJsonArray("Beneficios")) {
            JsonObject beneficio = e.getAsJsonObject();
            if (beneficio.get("CodigoAssociacao").getAsInt() != codigo
                    || (categorias.size() > 0 && !categorias.contains(beneficio.get("IdCategoria")))) {
                continue;
            }
            JsonObject copia = beneficio.deepCopy();
            copia.addProperty("Nota", media("AvaliacoesBeneficios", "IdBeneficio", beneficio.get("Id").getAsInt()));
            lista.add(copia);
        }
        JsonObject resposta = sucesso();
        resposta.add("ListaBeneficios", lista);
        return resposta;
    }

    private Object consultarOficinas(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        int codigo = inteiro(corpo, "CodigoAssociacao");
        if (!associacaoExiste(codigo)) {
            return falha("Associação não encontrada.");
        }
        String cpf = texto(corpo, "CpfAssociado");
        double latitude = numero(texto(corpo, "LatitudeUsuario"));
        double longitude = numero(texto(corpo, "LongitudeUsuario"));
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados().getAsJsonArray("Oficinas")) {
            JsonObject oficina = e.getAsJsonObject();
            if (oficina.get("CodigoAssociacao").getAsInt() != codigo) {
                continue;
            }
            JsonObject copia = oficina.deepCopy();
            copia.remove("ListaPortifolio");
            copia.addProperty("AvaliacaoUsuario", String.valueOf(avaliacaoDe("AvaliacoesOficinas", "IdOficina", oficina.get("Id").getAsInt(), cpf)));
            double latOficina = numero(texto(oficina, "Latitude"));
            double lngOficina = numero(texto(oficina, "Longitude"));
            boolean conhecida = (latitude != 0 || longitude != 0) && (latOficina != 0 || lngOficina != 0);
            copia.addProperty("Distancia", conhecida
                    ? String.format(Locale.US, "%.1f", distanciaKm(latitude, longitude, latOficina, lngOficina)) : "0");
            lista.add(copia);
        }
        JsonObject resposta = sucesso();
        resposta.add("ListaOficinas", lista);
        return resposta;
    }

    private Object consultarPortifolio(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject oficina = item("Oficinas", inteiro(corpo, "CodigoAssociacao"), inteiro(corpo, "IdOficina"));
        if (oficina == null) {
            return falha("Oficina não encontrada.");
        }
        JsonObject resposta = sucesso();
        resposta.add("ListaPortifolio", oficina.getAsJsonArray("ListaPortifolio").deepCopy());
        return resposta;
    }

    /** Stores the member's rating (1 to 5) of a benefit or workshop of their association. */
    private Object avaliar(JsonObject corpo, String lista, String chaveId, String avaliacoes) {
        int codigo = inteiro(corpo, "CodigoAssociacao");
        int id = inteiro(corpo, chaveId);
        String cpf = texto(corpo, "CpfAssociado");
        int nota = inteiro(corpo, "AvaliacaoUsuario");
        if (item(lista, codigo, id) == null) {
            return falha("Item não encontrado para avaliação.");
        }
        if (!associadoDa(codigo, cpf)) {
            return falha("Associado não encontrado.");
        }
        if (nota < 1 || nota > 5) {
            return falha("A avaliação deve ser de 1 a 5 estrelas.");
        }
        JsonArray guardadas = dados().getAsJsonArray(avaliacoes);
        for (int i = guardadas.size() - 1; i >= 0; i--) {
            JsonObject a = guardadas.get(i).getAsJsonObject();
            if (a.get(chaveId).getAsInt() == id && a.get("CpfAssociado").getAsString().equals(cpf)) {
                guardadas.remove(i);
            }
        }
        JsonObject avaliacao = new JsonObject();
        avaliacao.addProperty(chaveId, id);
        avaliacao.addProperty("CpfAssociado", cpf);
        avaliacao.addProperty("AvaliacaoUsuario", nota);
        guardadas.add(avaliacao);
        JsonObject resposta = sucesso();
        resposta.addProperty("Nota", media(avaliacoes, chaveId, id));
        return resposta;
    }

    private String media(String avaliacoes, String chaveId, int id) {
        int soma = 0;
        int quantidade = 0;
        for (JsonElement e : dados().getAsJsonArray(avaliacoes)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get(chaveId).getAsInt() == id) {
                soma += a.get("AvaliacaoUsuario").getAsInt();
                quantidade++;
            }
        }
        return quantidade == 0 ? "0" : String.format(Locale.US, "%.1f", (double) soma / quantidade);
    }

    private int avaliacaoDe(String avaliacoes, String chaveId, int id, String cpf) {
        for (JsonElement e : dados().getAsJsonArray(avaliacoes)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get(chaveId).getAsInt() == id && a.get("CpfAssociado").getAsString().equals(cpf)) {
                return a.get("AvaliacaoUsuario").getAsInt();
            }
        }
        return 0;
    }

    private static double numero(String texto) {
        try {
            return texto.isEmpty() ? 0 : Double.parseDouble(texto);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance (haversine). */
    private static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
