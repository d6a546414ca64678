package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Replacement of the LeCupon API (discount club), from dados/lecupon.json. Every call needs the
 * client's api-key/api-secret; the token call checks the member's CPF and answers the session in
 * the headers access-token, client, expiry, token-type and uid, which every other call must send
 * back. Stores (organizations) by type, highlight, distance and date; their branches and coupons;
 * an order redeems a coupon (a QR coupon needs the store's confirmation key) and gives its code.
 */
class LeCupon implements Servidor.Modulo {

    private static final String BASE = "/lecupon/public_integration/";
    private static final ZoneOffset FUSO = ZoneOffset.ofHours(-3);

    private Servidor servidor;
    /** access-token -> the session's headers. */
    private final Map<String, Map<String, String>> sessoes = new HashMap<>();

    @Override
    public void registrar(Servidor servidor) {
        this.servidor = servidor;
        servidor.rota(BASE + "users/token", this::token);
        servidor.rota(BASE + "organizations", req -> {
            sessao(req);
            String tipo = req.query.get("organization_type");
            JsonArray lista = new JsonArray();
            for (JsonObject org : organizacoes()) {
                if (tipo == null || tipo.equals(texto(org, "organization_type"))) {
                    lista.add(loja(org, req));
                }
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/highlights", req -> {
            sessao(req);
            JsonArray lista = new JsonArray();
            for (JsonObject org : organizacoes()) {
                if (org.get("highlight").getAsBoolean()) {
                    lista.add(loja(org, req));
                }
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/nearest", req -> {
            sessao(req);
            double raio = dados().get("raio_proximas_km").getAsDouble();
            List<JsonObject> perto = new ArrayList<>();
            for (JsonObject org : organizacoes()) {
                Double km = distancia(org, req);
                if (km != null && km <= raio) {
                    perto.add(loja(org, req));
                }
            }
            perto.sort(Comparator.comparingDouble(o -> o.get("distance_km").getAsDouble()));
            JsonArray lista = new JsonArray();
            perto.forEach(lista::add);
            return lista;
        });
        servidor.rota(BASE + "organizations/recent", req -> {
            sessao(req);
            List<JsonObject> todas = organizacoes();
            todas.sort(Comparator.comparing((JsonObject o) -> OffsetDateTime.parse(texto(o, "created_at"))).reversed());
            JsonArray lista = new JsonArray();
            for (JsonObject org : todas.subList(0, Math.min(3, todas.size()))) {
                lista.add(loja(org, req));
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/*/branches", req -> {
            sessao(req);
            JsonArray lista = new JsonArray();
            for (JsonElement filial : organizacao(req.segmentos[3]).getAsJsonArray("branches")) {
                lista.add(filial(filial.getAsJsonObject(), req));
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/*/coupons", req -> {
            sessao(req);
            String uso = req.query.get("usage_type");
            JsonArray lista = new JsonArray();
            for (JsonElement c : organizacao(req.segmentos[3]).getAsJsonArray("coupons")) {
                if (uso == null || uso.equals(texto(c.getAsJsonObject(), "usage_type"))) {
                    lista.add(resumo(c.getAsJsonObject()));
                }
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/*/branches/*/coupons", req -> {
            sessao(req);
            JsonObject org = organizacao(req.segmentos[3]);
            String filial = req.segmentos[5];
            boolean existe = false;
            for (JsonElement f : org.getAsJsonArray("branches")) {
                existe |= filial.equals(texto(f.getAsJsonObject(), "id"));
            }
            if (!existe) {
                throw new Servidor.Erro(404, erro("Registro não encontrado"));
            }
            JsonArray lista = new JsonArray();
            for (JsonElement c : org.getAsJsonArray("coupons")) {
                JsonArray filiais = c.getAsJsonObject().getAsJsonArray("branches");
                if (filiais != null && filiais.toString().contains("\"" + filial + "\"")) {
                    lista.add(resumo(c.getAsJsonObject()));
                }
            }
            return lista;
        });
        servidor.rota(BASE + "organizations/*/coupons/*", req -> {
            sessao(req);
            JsonObject cupom = cupom(organizacao(req.segmentos[3]), req.segmentos[5]);
            JsonObject detalhe = resumo(cupom);
            for (String campo : new String[]{"rules", "activation_url", "code", "working_days"}) {
                detalhe.add(campo, cupom.get(campo));
            }
            return detalhe;
        });
        servidor.rota(BASE + "organizations/*/orders", this::pedido);
        servidor.rota("/lecupon/ativar/*", req ->
                "Cupom " + req.segmentos[2] + " ativado: continue a compra no site da loja.");
        servidor.rota("/lecupon/imagens/*", req -> imagem(req, req.segmentos[2]));
    }

    private JsonObject dados() {
        return servidor.dados("lecupon").getAsJsonObject();
    }

    private Object token(Servidor.Requisicao req) {
        cliente(req);
        String cpf = texto(req.json(), "cpf");
        for (JsonElement u : dados().getAsJsonArray("usuarios")) {
            if (texto(u.getAsJsonObject(), "cpf").equals(cpf)) {
                Map<String, String> sessao = new HashMap<>();
                sessao.put("access-token", UUID.randomUUID().toString());
                sessao.put("client", UUID.randomUUID().toString());
                sessao.put("expiry", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
                sessao.put("token-type", "Bearer");
                sessao.put("uid", cpf);
                sessoes.put(sessao.get("access-token"), sessao);
                req.cabecalhosResposta.putAll(sessao);
                JsonObject resposta = new JsonObject();
                resposta.add("data", u.deepCopy());
                return resposta;
            }
        }
        throw new Servidor.Erro(404, erro("Registro não encontrado"));
    }

    private Object pedido(Servidor.Requisicao req) {
        sessao(req);
        if (!req.metodo.equals("POST")) {
            throw new Servidor.Erro(405, erro("Método não permitido"));
        }
        JsonObject org = organizacao(req.segmentos[3]);
        JsonObject corpo = req.json();
        JsonObject cupom = cupom(org, texto(corpo, "coupon_id"));
        if ("qrcode".equals(texto(cupom, "template"))
                && !texto(org, "confirmation_key").equals(texto(corpo, "confirmation_key"))) {
            throw new Servidor.Erro(422, erro("Chave de confirmação inválida"));
        }
        JsonArray pedidos = dados().getAsJsonArray("pedidos");
        int numero = 5001 + pedidos.size();
        JsonObject pedido = new JsonObject();
        pedido.addProperty("number", String.valueOf(numero));
        pedido.addProperty("coupon_number", "LC" + texto(cupom, "id") + "-" + numero);
        pedido.addProperty("coupon_description", texto(cupom, "description"));
        pedido.addProperty("created_at", OffsetDateTime.now(FUSO).withNano(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000'xxx")));
        pedido.addProperty("coupon_id", texto(cupom, "id"));
        pedido.addProperty("organization_id", texto(org, "id"));
        pedido.addProperty("uid", req.cabecalho("uid"));
        pedidos.add(pedido);
        return pedido;
    }

    /** A plain picture in a colour of its own for each name. */
    static Object imagem(Servidor.Requisicao req, String nome) throws Exception {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color cor = new Color(nome.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, cor.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        req.cabecalhosResposta.put("Content-Type", "image/png");
        return png.toByteArray();
    }

    private void cliente(Servidor.Requisicao req) {
        for (JsonElement c : dados().getAsJsonArray("clientes")) {
            JsonObject cliente = c.getAsJsonObject();
            if (texto(cliente, "api_key").equals(req.cabecalho("api-key"))
                    && texto(cliente, "api_secret").equals(req.cabecalho("api-secret"))) {
                return;
            }
        }
        throw new Servidor.Erro(401, erro("Not Authorized"));
    }

    /** The client's keys and a live session with all its headers. */
    private void sessao(Servidor.Requisicao req) {
        cliente(req);
        Map<String, String> sessao = sessoes.get(req.cabecalho("access-token"));
        if (sessao == null) {
            throw new Servidor.Erro(401, erro("Not Authorized"));
        }
        for (Map.Entry<String, String> c : sessao.entrySet()) {
            if (!c.getValue().equals(req.cabecalho(c.getKey()))) {
                throw new Servidor.Erro(401, erro("Not Authorized"));
            }
        }
        if (Long.parseLong(sessao.get("expiry")) < System.currentTimeMillis() / 1000) {
            throw new Servidor.Erro(401, erro("Not Authorized"));
        }
    }

    private List<JsonObject> organizacoes() {
        List<JsonObject> lista = new ArrayList<>();
        dados().getAsJsonArray("organizacoes").forEach(o -> lista.add(o.getAsJsonObject()));
        return lista;
    }

    private JsonObject organizacao(String id) {
        for (JsonObject org : organizacoes()) {
            if (texto(org, "id").equals(id)) {
                return org;
            }
        }
        throw new Servidor.Erro(404, erro("Registro não encontrado"));
    }

    private JsonObject cupom(JsonObject org, String id) {
        for (JsonElement c : org.getAsJsonArray("coupons")) {
            if (texto(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        throw new Servidor.Erro(404, erro("Registro não encontrado"));
    }

    private JsonObject loja(JsonObject org, Servidor.Requisicao req) {
        JsonObject loja = new JsonObject();
        for (String campo : new String[]{"id", "name", "cover_picture", "background_picture", "category_name", "best_discount_percent"}) {
            loja.add(campo, org.get(campo));
        }
        Double km = distancia(org, req);
        if (km != null) {
            loja.addProperty("distance_km", String.format(Locale.US, "%.1f", km));
        }
        return loja;
    }

    private JsonObject filial(JsonObject filial, Servidor.Requisicao req) {
        JsonObject f = new JsonObject();
        for (String campo : new String[]{"id", "name", "full_address", "opening_time", "closing_time"}) {
            f.add(campo, filial.get(campo));
        }
        Double km = km(filial, req);
        f.addProperty("distance_km", String.format(Locale.US, "%.1f", km == null ? 0.0 : km));
        return f;
    }

    private static JsonObject resumo(JsonObject cupom) {
        JsonObject c = new JsonObject();
        for (String campo : new String[]{"id", "title", "description", "template"}) {
            c.add(campo, cupom.get(campo));
        }
        return c;
    }

    /** Distance to the store's nearest branch; null for online stores or with no position. */
    private static Double distancia(JsonObject org, Servidor.Requisicao req) {
        Double menor = null;
        for (JsonElement f : org.getAsJsonArray("branches")) {
            Double km = km(f.getAsJsonObject(), req);
            if (km != null && (menor == null || km < menor)) {
                menor = km;
            }
        }
        return menor;
    }

    private static Double km(JsonObject filial, Servidor.Requisicao req) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(req.query.get("lat")));
            double lng1 = Math.toRadians(Double.parseDouble(req.query.get("lng")));
            double lat2 = Math.toRadians(filial.get("lat").getAsDouble());
            double lng2 = Math.toRadians(filial.get("lng").getAsDouble());
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(a));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject erro(String mensagem) {
        JsonObject erro = new JsonObject();
        JsonArray erros = new JsonArray();
        erros.add(mensagem);
        erro.add("errors", erros);
        return erro;
    }
}
