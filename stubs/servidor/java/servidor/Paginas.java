package servidor;

import java.nio.charset.StandardCharsets;

/**
 * Replacement of the association's web pages and files that the app opens in a WebView or
 * downloads (sign-up page, social pages, chat, documents, images): a plain page, a one-page PDF for
 * a ".pdf" path, or a plain picture for an image name.
 */
class Paginas implements Servidor.Modulo {

    static byte[] pdf(String titulo) {
        String conteudo = "BT /F1 18 Tf 72 720 Td (" + titulo + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posicoes = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posicoes[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            pdf.append(String.format("%010d 00000 n \n", posicao));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public void registrar(Servidor servidor) {
        Servidor.Rota pagina = requisicao -> {
            String nome = requisicao.segmentos[1];
            if (nome.endsWith(".pdf")) {
                return pdf(nome);
            }
            if (nome.matches(".*\\.(png|jpe?g)")) {
                return LeCupon.imagem(requisicao, nome);
            }
            return "<html><body><h1>" + nome + "</h1></body></html>";
        };
        servidor.rota("/paginas/*", pagina);
        // The chat links: /paginas/chat/{ezchat|jivochat}/{association code}.
        servidor.rota("/paginas/chat/*/*", pagina);
    }
}
