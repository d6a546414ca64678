package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Replacement of the association's contact APIs under /sga/: its branches (dados/faleconosco.json),
 * the ombudsman messages and the promotion entries, which it stores with a protocol.
 */
class FaleConosco implements Servidor.Modulo {

    private static final List<String> TIPOS_OUVIDORIA = Arrays.asList("Elogio", "Sugestão", "Solicitação", "Denúncia");

    private Servidor servidor;

    @Override
    public void registrar(Servidor servidor) {
        this.servidor = servidor;
        servidor.rota("/sga/Associacao/consultarFiliaisAssociacao", this::filiais);
        servidor.rota("/sga/Associacao/enviarEmailOuvidoria", this::ouvidoria);
        servidor.rota("/sga/Solicitacao/solicitarPromocao", this::promocao);
    }

    private JsonObject base() {
        return servidor.dados("faleconosco").getAsJsonObject();
    }

    private static JsonObject resposta(boolean sucesso, String erro) {
        JsonObject r = new JsonObject();
        r.addProperty("Sucesso", sucesso);
        if (!sucesso) {
            r.addProperty("RetornoErro", erro);
        }
        return r;
    }

    private Object filiais(Servidor.Requisicao req) {
        int codigo = Associacao.codigo(req.json());
        JsonArray lista = new JsonArray();
        for (JsonElement f : base().getAsJsonArray("Filiais")) {
            if (f.getAsJsonObject().get("CodigoAssociacao").getAsInt() == codigo) {
                lista.add(f);
            }
        }
        if (lista.size() == 0) {
            return resposta(false, "Nenhuma filial encontrada para esta associação.");
        }
        JsonObject r = resposta(true, null);
        r.add("ListaFiliais", lista);
        return r;
    }

    /** Stores the message with a protocol; the lists Ouvidorias and Promocoes are read back by tests. */
    private JsonObject guardar(String lista, JsonObject registro, JsonObject corpo) {
        String protocolo = String.format("%s%06d", lista.substring(0, 3).toUpperCase(), base().getAsJsonArray(lista).size() + 1);
        registro.addProperty("Protocolo", protocolo);
        registro.addProperty("Remetente", Associacao.texto(corpo, "Remetente"));
        base().getAsJsonArray(lista).add(registro);
        JsonObject r = resposta(true, null);
        r.addProperty("Protocolo", protocolo);
        return r;
    }

    private Object ouvidoria(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject ouvidoria = Associacao.objeto(corpo, "Ouvidoria");
        if (Associacao.associacao(servidor, Associacao.codigo(ouvidoria)) == null) {
            return resposta(false, "Associação não encontrada.");
        }
        if (!TIPOS_OUVIDORIA.contains(Associacao.texto(ouvidoria, "TipoOuvidoria"))) {
            return resposta(false, "Tipo de contato inválido.");
        }
        for (String campo : new String[]{"NomeAssociado", "EmailAssociado", "Mensagem"}) {
            if (Associacao.texto(ouvidoria, campo).trim().isEmpty()) {
                return resposta(false, "Campo obrigatório não informado: " + campo + ".");
            }
        }
        return guardar("Ouvidorias", ouvidoria.deepCopy(), corpo);
    }

    private Object promocao(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject promocao = Associacao.objeto(corpo, "Promocao");
        if (Associacao.associacao(servidor, Associacao.codigo(promocao)) == null) {
            return resposta(false, "Associação não encontrada.");
        }
        for (String campo : new String[]{"NomeAssociado", "EmailAssociado", "TelefoneAssociado", "Resposta"}) {
            if (Associacao.texto(promocao, campo).trim().isEmpty()) {
                return resposta(false, "Campo obrigatório não informado: " + campo + ".");
            }
        }
        for (JsonElement p : base().getAsJsonArray("Promocoes")) {
            JsonObject anterior = p.getAsJsonObject();
            if (Associacao.texto(anterior, "EmailAssociado").equalsIgnoreCase(Associacao.texto(promocao, "EmailAssociado"))
                    && Associacao.texto(anterior, "TituloPromocao").equals(Associacao.texto(promocao, "TituloPromocao"))) {
                return resposta(false, "Você já está participando desta promoção.");
            }
        }
        return guardar("Promocoes", promocao.deepCopy(), corpo);
    }
}
