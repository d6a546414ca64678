package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Replacement of the association's financial API (under /sga/): the members' boletos
 * (dados/financeiro.json) and their PDFs, the financial status, boletos sent by e-mail, card
 * registrations and the re-inspection (revistoria) photos. Members and passwords come from
 * dados/associacao.json; what is sent is kept in financeiro.json's lists.
 */
class Financeiro implements Servidor.Modulo {

    private Servidor servidor;

    @Override
    public void registrar(Servidor servidor) {
        this.servidor = servidor;
        servidor.rota("/sga/Fatura/consultarFaturasAssociado", this::consultarFaturas);
        servidor.rota("/sga/Fatura/consultarSituacaoFinanceiraAssociado", this::consultarSituacao);
        servidor.rota("/sga/Fatura/enviarEmailFatura", this::enviarEmail);
        servidor.rota("/sga/Fatura/boleto/*", this::pdfBoleto);
        servidor.rota("/sga/Cartao/cadastrarCartao", this::cadastrarCartao);
        servidor.rota("/sga/Revistoria/consultarPermissaoRevistoria", this::permissaoRevistoria);
        servidor.rota("/sga/Revistoria/enviarFotoRevistoria", this::enviarFotoRevistoria);
    }

    private JsonObject dados() {
        return servidor.dados("financeiro").getAsJsonObject();
    }

    private static String texto(JsonObject objeto, String chave) {
        JsonElement valor = objeto.get(chave);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private static JsonObject erro(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", false);
        resposta.addProperty("RetornoErro", mensagem);
        return resposta;
    }

    private static JsonObject sucesso() {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", true);
        return resposta;
    }

    /** The member (the seed's entry) whose CPF, password and association match, or null. */
    private JsonObject autenticar(JsonObject entrada) {
        for (JsonElement item : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject membro = item.getAsJsonObject();
            if (texto(membro.getAsJsonObject("Associado"), "Cpf").equals(texto(entrada, "Login"))
                    && texto(membro, "Senha").equals(texto(entrada, "Senha"))
                    && texto(membro, "CodigoAssociacao").equals(texto(entrada, "CodigoAssociacao"))) {
                return membro;
            }
        }
        return null;
    }

    private JsonObject associacao(String codigo) {
        for (JsonElement item : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associacoes")) {
            if (texto(item.getAsJsonObject(), "Codigo").equals(codigo)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's boletos, latest due date first, as the app reads them (no internal keys). */
    private List<JsonObject> boletos(String cpf) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement item : dados().getAsJsonArray("Boletos")) {
            if (texto(item.getAsJsonObject(), "Cpf").equals(cpf)) {
                JsonObject boleto = item.getAsJsonObject().deepCopy();
                boleto.remove("Id");
                boleto.remove("Cpf");
                lista.add(boleto);
            }
        }
        lista.sort((a, b) -> texto(b, "data_vencimento").compareTo(texto(a, "data_vencimento")));
        return lista;
    }

    private Object consultarFaturas(Servidor.Requisicao req) {
        JsonObject entrada = req.json();
        JsonObject membro = autenticar(entrada);
        if (membro == null) {
            return erro("Login ou senha inválidos");
        }
        List<JsonObject> lista = boletos(texto(membro.getAsJsonObject("Associado"), "Cpf"));
        int total = texto(entrada, "TotalBoletos").isEmpty() ? lista.size() : Integer.parseInt(texto(entrada, "TotalBoletos"));
        JsonArray resultado = new JsonArray();
        lista.stream().limit(total).forEach(resultado::add);
        JsonObject resposta = sucesso();
        resposta.add("ListaBoletos", resultado);
        return resposta;
    }

    /** Red with an overdue (or expired) boleto, orange with an open one, else green. */
    private Object consultarSituacao(Servidor.Requisicao req) {
        JsonObject membro = autenticar(req.json());
        if (membro == null) {
            return erro("Login ou senha inválidos");
        }
        boolean vencido = false;
        boolean aberto = false;
        for (JsonObject boleto : boletos(texto(membro.getAsJsonObject("Associado"), "Cpf"))) {
            String situacao = texto(boleto, "descricao_situacao");
            vencido |= situacao.equals("VENCIDO") || (!situacao.contains("BAIXADO") && texto(boleto, "linha_digitavel").contains("expirou"));
            aberto |= situacao.equals("ABERTO") || situacao.equals("PENDENTE");
        }
        JsonObject resposta = sucesso();
        resposta.addProperty("Situacao", vencido ? "Vermelho" : aberto ? "Laranja" : "Verde");
        resposta.addProperty("MensagemPrincipal", vencido ? "Pendência financeira" : aberto ? "Boleto em aberto" : "Em dia");
        resposta.addProperty("MensagemSecundaria", vencido ? "Regularize seus boletos vencidos" : aberto ? "Confira o vencimento" : "Nenhum boleto pendente");
        return resposta;
    }

    /** The app sends a single-quoted body (read leniently); the boleto must be the member's. */
    private Object enviarEmail(Servidor.Requisicao req) {
        JsonObject entrada = req.json();
        JsonObject associacao = associacao(texto(entrada, "codigoAssociacao"));
        if (associacao == null) {
            return erro("Associação não encontrada");
        }
        String destino = texto(entrada, "emailDestino").trim();
        if (!destino.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return erro("E-mail de destino inválido: " + destino);
        }
        String cpf = texto(entrada, "cpfAssociado");
        boolean doAssociado = boletos(cpf).stream()
                .anyMatch(b -> texto(b, "linha_digitavel").equals(texto(entrada, "linhaDigitavel")));
        if (!doAssociado) {
            return erro("Boleto não encontrado para o associado");
        }
        String remetente = texto(entrada, "remetente");
        JsonObject email = new JsonObject();
        email.addProperty("De", remetente.isEmpty() || remetente.equals("null") ? texto(associacao, "EmailPrincipal") : remetente);
        email.addProperty("Para", destino);
        email.addProperty("Cpf", cpf);
        email.addProperty("Assunto", "Boleto " + texto(associacao, "Nome") + " - vencimento " + texto(entrada, "dataVencimento"));
        email.addProperty("Corpo", "Valor: " + texto(entrada, "valor") + "\nLinha digitável: "
                + texto(entrada, "linhaDigitavel") + "\nBoleto: " + texto(entrada, "urlfatura"));
        dados().getAsJsonArray("EmailsEnviados").add(email);
        JsonObject resposta = sucesso();
        resposta.addProperty("EnvioEmail", "Boleto enviado para " + destino);
        return resposta;
    }

    private Object pdfBoleto(Servidor.Requisicao req) {
        String id = req.segmentos[req.segmentos.length - 1];
        for (JsonElement item : dados().getAsJsonArray("Boletos")) {
            JsonObject boleto = item.getAsJsonObject();
            if (texto(boleto, "Id").equals(id) && texto(boleto, "url").startsWith("https")) {
                return pdf("Boleto " + id + " - vencimento " + texto(boleto, "data_vencimento").substring(0, 10)
                        + " - R$ " + texto(boleto, "valor") + " - " + texto(boleto, "linha_digitavel"));
            }
        }
        throw new Servidor.Erro(404, "Boleto não encontrado");
    }

    /** A one-page PDF with one line of text (Helvetica, ASCII). */
    static byte[] pdf(String linha) {
        String texto = Normalizer.normalize(linha, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "")
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String conteudo = "BT /F1 11 Tf 40 800 Td (" + texto + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Keeps the card's holder, expiry and last digits (never the full number or the code). */
    private Object cadastrarCartao(Servidor.Requisicao req) {
        JsonObject entrada = req.json();
        JsonObject membro = autenticar(entrada);
        if (membro == null) {
            return erro("Login ou senha inválidos");
        }
        JsonObject cartao = entrada.getAsJsonObject("Cartao");
        String numero = texto(cartao, "NumeroCartao").replaceAll("\\D", "");
        if (!luhn(numero)) {
            return erro("Número do cartão inválido");
        }
        if (!texto(cartao, "Validade").matches("(0[1-9]|1[0-2])/\\d{4}")) {
            return erro("Validade do cartão inválida, use MM/AAAA");
        }
        String fim = numero.substring(numero.length() - 4);
        JsonObject guardado = new JsonObject();
        guardado.addProperty("Cpf", texto(membro.getAsJsonObject("Associado"), "Cpf"));
        guardado.addProperty("NomeTitular", texto(cartao, "NomeTitular"));
        guardado.addProperty("Validade", texto(cartao, "Validade"));
        guardado.addProperty("FinalCartao", fim);
        dados().getAsJsonArray("Cartoes").add(guardado);
        JsonObject resposta = sucesso();
        resposta.addProperty("Mensagem", "Cartão final " + fim + " cadastrado com sucesso");
        return resposta;
    }

    static boolean luhn(String numero) {
        if (numero.length() < 13 || numero.length() > 19) {
            return false;
        }
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            int digito = numero.charAt(numero.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digito = digito * 2 > 9 ? digito * 2 - 9 : digito * 2;
            }
            soma += digito;
        }
        return soma % 10 == 0;
    }

    private Object permissaoRevistoria(Servidor.Requisicao req) {
        JsonObject associacao = associacao(texto(req.json(), "codigoAssociacao"));
        if (associacao == null) {
            return erro("Associação não encontrada");
        }
        if (!associacao.has("UtilizaRevistoria") || !associacao.get("UtilizaRevistoria").getAsBoolean()) {
            return erro("A associação não realiza revistoria pelo aplicativo");
        }
        return sucesso();
    }

    /** One photo of one of the member's vehicles; kept with a protocol number. */
    private Object enviarFotoRevistoria(Servidor.Requisicao req) {
        JsonObject entrada = req.json();
        JsonObject membro = autenticar(entrada);
        if (membro == null) {
            return erro("Login ou senha inválidos");
        }
        String placa = texto(entrada, "Placa");
        boolean doAssociado = false;
        for (JsonElement veiculo : membro.getAsJsonArray("ListaVeiculos")) {
            doAssociado |= texto(veiculo.getAsJsonObject(), "Placa").equals(placa);
        }
        if (!doAssociado) {
            return erro("Veículo " + placa + " não pertence ao associado");
        }
        byte[] foto;
        try {
            foto = Base64.getDecoder().decode(texto(entrada, "Foto"));
        } catch (IllegalArgumentException e) {
            foto = new byte[0];
        }
        if (foto.length == 0) {
            return erro("Foto vazia ou ilegível");
        }
        JsonArray fotos = dados().getAsJsonArray("FotosRevistoria");
        JsonObject guardada = new JsonObject();
        guardada.addProperty("Protocolo", "REV" + (1000 + fotos.size() + 1));
        guardada.addProperty("Cpf", texto(membro.getAsJsonObject("Associado"), "Cpf"));
        guardada.addProperty("Placa", placa);
        guardada.addProperty("NomeArquivo", texto(entrada, "NomeArquivo"));
        guardada.addProperty("Tamanho", foto.length);
        fotos.add(guardada);
        JsonObject resposta = sucesso();
        resposta.addProperty("Protocolo", texto(guardada, "Protocolo"));
        return resposta;
    }
}
