package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement of the Iter API (JSON under /iter/): login of a company account gives a token sent
 * back in Authorization; then the company's vehicles, a user's devices (UIN and plate) and a
 * device's positions between two instants (dados/iter.json; each position's time is kept as
 * minutes before the server started, so the recent ones fall in the app's five-day window).
 */
class Iter implements Servidor.Modulo {

    private static final DateTimeFormatter PARAMETRO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter GPS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Token -> company id. */
    private final Map<String, Integer> sessoes = new HashMap<>();
    private final LocalDateTime agora = LocalDateTime.now().withNano(0);

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/iter/login", req -> {
            JsonObject corpo = req.json();
            for (JsonElement conta : dados(servidor).getAsJsonArray("contas")) {
                JsonObject c = conta.getAsJsonObject();
                if (c.get("usuario").getAsString().equals(texto(corpo, "username"))
                        && c.get("senha").getAsString().equals(texto(corpo, "password"))) {
                    String token = UUID.randomUUID().toString();
                    sessoes.put(token, c.get("company").getAsInt());
                    JsonObject company = new JsonObject();
                    company.addProperty("id", c.get("company").getAsInt());
                    JsonObject resposta = new JsonObject();
                    resposta.addProperty("token", token);
                    resposta.add("company", company);
                    return resposta;
                }
            }
            throw new Servidor.Erro(401, mensagem("Usuário ou senha inválidos."));
        });

        servidor.rota("/iter/companies/*/vehicles", req -> {
            int company = empresa(req);
            if (!req.segmentos[2].equals(String.valueOf(company))) {
                throw new Servidor.Erro(403, mensagem("Empresa não autorizada."));
            }
            JsonArray lista = new JsonArray();
            for (JsonElement v : dados(servidor).getAsJsonArray("vehicles")) {
                JsonObject veiculo = v.getAsJsonObject();
                if (veiculo.get("company").getAsInt() == company) {
                    JsonObject item = new JsonObject();
                    item.addProperty("plate", veiculo.get("plate").getAsString());
                    item.addProperty("user_id", veiculo.get("user_id").getAsInt());
                    item.addProperty("model", veiculo.get("model").getAsString());
                    lista.add(item);
                }
            }
            return lista;
        });

        servidor.rota("/iter/users/*/devices", req -> {
            int company = empresa(req);
            JsonArray data = new JsonArray();
            for (JsonElement v : dados(servidor).getAsJsonArray("vehicles")) {
                JsonObject veiculo = v.getAsJsonObject();
                if (veiculo.get("company").getAsInt() == company
                        && veiculo.get("user_id").getAsString().equals(req.segmentos[2])) {
                    JsonObject placa = new JsonObject();
                    placa.addProperty("plate", veiculo.get("plate").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("uin", veiculo.get("uin").getAsLong());
                    item.add("vehicle", placa);
                    data.add(item);
                }
            }
            JsonObject resposta = new JsonObject();
            resposta.add("data", data);
            return resposta;
        });

        servidor.rota("/iter/devices/*/history", req -> {
            int company = empresa(req);
            boolean daEmpresa = false;
            for (JsonElement v : dados(servidor).getAsJsonArray("vehicles")) {
                daEmpresa |= v.getAsJsonObject().get("company").getAsInt() == company
                        && v.getAsJsonObject().get("uin").getAsString().equals(req.segmentos[2]);
            }
            if (!daEmpresa) {
                throw new Servidor.Erro(404, mensagem("Aparelho não encontrado."));
            }
            LocalDateTime de = LocalDateTime.parse(req.query.get("from"), PARAMETRO);
            LocalDateTime ate = LocalDateTime.parse(req.query.get("to"), PARAMETRO);
            JsonArray lista = new JsonArray();
            JsonArray posicoes = dados(servidor).getAsJsonObject("historico").getAsJsonArray(req.segmentos[2]);
            for (JsonElement p : posicoes == null ? new JsonArray() : posicoes) {
                JsonObject posicao = p.getAsJsonObject().deepCopy();
                LocalDateTime hora = agora.minusMinutes(posicao.remove("minutosAtras").getAsLong());
                if (!hora.isBefore(de) && !hora.isAfter(ate)) {
                    posicao.addProperty("gps_time", hora.format(GPS));
                    lista.add(posicao);
                }
            }
            return lista;
        });
    }

    private static JsonObject dados(Servidor servidor) {
        return servidor.dados("iter").getAsJsonObject();
    }

    private int empresa(Servidor.Requisicao req) {
        Integer company = sessoes.get(req.cabecalho("Authorization"));
        if (company == null) {
            throw new Servidor.Erro(401, mensagem("Token inválido."));
        }
        return company;
    }

    private static String texto(JsonObject corpo, String nome) {
        return corpo.has(nome) && !corpo.get(nome).isJsonNull() ? corpo.get(nome).getAsString() : null;
    }

    private static JsonObject mensagem(String texto) {
        JsonObject erro = new JsonObject();
        erro.addProperty("message", texto);
        return erro;
    }
}
