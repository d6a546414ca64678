package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Replacement of the FurtoRoubo API (under /sga/): stores each theft or robbery notice that a
 * member of the association sends, with a protocol, and answers the member's history from them.
 */
class FurtoRoubo implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/sga/FurtoRoubo/enviarAvisoFurtoRoubo", req -> {
            JsonObject entrada = req.json();
            String cpf = associado(servidor, entrada);
            if (cpf == null) {
                return erro("Associado não encontrado.");
            }
            JsonObject aviso = entrada.getAsJsonObject("FurtoRoubo");
            if (aviso == null || texto(aviso, "Placa").isEmpty() || texto(aviso, "TipoOcorrencia").isEmpty()) {
                return erro("Dados do aviso incompletos.");
            }
            if (!possuiVeiculo(servidor, entrada, texto(aviso, "Placa"))) {
                return erro("Veículo não pertence ao associado.");
            }
            JsonObject dados = servidor.dados("furtoroubo").getAsJsonObject();
            int numero = dados.get("ProximoProtocolo").getAsInt();
            dados.addProperty("ProximoProtocolo", numero + 1);
            String protocolo = String.format("FR%06d", numero);

            JsonObject guardado = new JsonObject();
            guardado.addProperty("CodigoAssociacao", entrada.get("CodigoAssociacao").getAsInt());
            guardado.addProperty("CpfAssociado", cpf);
            guardado.addProperty("Placa", texto(aviso, "Placa"));
            guardado.addProperty("TipoOcorrencia", texto(aviso, "TipoOcorrencia"));
            guardado.addProperty("Relato", texto(aviso, "Relato"));
            guardado.addProperty("Protocolo", protocolo);
            guardado.addProperty("DataCadastro", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19));
            dados.getAsJsonArray("Avisos").add(guardado);

            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", true);
            resposta.addProperty("Protocolo", protocolo);
            return resposta;
        });

        servidor.rota("/sga/FurtoRoubo/consultarHistoricoFurtoRoubo", req -> {
            JsonObject entrada = req.json();
            String cpf = associado(servidor, entrada);
            if (cpf == null) {
                return erro("Associado não encontrado.");
            }
            int codigo = entrada.get("CodigoAssociacao").getAsInt();
            JsonArray lista = new JsonArray();
            for (JsonElement e : servidor.dados("furtoroubo").getAsJsonObject().getAsJsonArray("Avisos")) {
                JsonObject aviso = e.getAsJsonObject();
                if (aviso.get("CodigoAssociacao").getAsInt() == codigo && cpf.equals(texto(aviso, "CpfAssociado"))) {
                    lista.add(aviso);
                }
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", true);
            resposta.add("ListaFurtoRoubo", lista);
            return resposta;
        });
    }

    /** The member's CPF when the association has that member, else null. */
    private static String associado(Servidor servidor, JsonObject entrada) {
        JsonObject cadastro = cadastro(servidor, entrada);
        return cadastro == null ? null : texto(entrada, "CpfAssociado");
    }

    private static JsonObject cadastro(Servidor servidor, JsonObject entrada) {
        if (entrada.get("CodigoAssociacao") == null || texto(entrada, "CpfAssociado").isEmpty()) {
            return null;
        }
        int codigo = entrada.get("CodigoAssociacao").getAsInt();
        for (JsonElement e : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("CodigoAssociacao").getAsInt() == codigo
                    && texto(a.getAsJsonObject("Associado"), "Cpf").equals(texto(entrada, "CpfAssociado"))) {
                return a;
            }
        }
        return null;
    }

    private static boolean possuiVeiculo(Servidor servidor, JsonObject entrada, String placa) {
        for (JsonElement v : cadastro(servidor, entrada).getAsJsonArray("ListaVeiculos")) {
            if (placa.equalsIgnoreCase(texto(v.getAsJsonObject(), "Placa"))) {
                return true;
            }
        }
        return false;
    }

    private static String texto(JsonObject objeto, String campo) {
        JsonElement e = objeto.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject erro(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", false);
        resposta.addProperty("RetornoErro", mensagem);
        return resposta;
    }
}
