// Stand-in for android-pdf-viewer's PDFView (no registry serves it): a plain View that takes the
// document through fromStream(...).load() and keeps its bytes and page count (from PdfRenderer
// when the platform can open it, else counted from the file's page objects). It draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGINA = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private byte[] documento;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** For tests: the bytes of the last document loaded, or null when none could be read. */
    public byte[] getDocumento() {
        return documento;
    }

    public class Configurator {

        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** Reads the stream here, on the calling thread; a null or unreadable one loads nothing. */
        public void load() {
            documento = null;
            pageCount = 0;
            if (stream == null) {
                return;
            }
            try (InputStream entrada = stream) {
                ByteArrayOutputStream saida = new ByteArrayOutputStream();
                byte[] bloco = new byte[8192];
                int lidos;
                while ((lidos = entrada.read(bloco)) != -1) {
                    saida.write(bloco, 0, lidos);
                }
                documento = saida.toByteArray();
            } catch (IOException e) {
                return;
            }
            pageCount = contarPaginas(documento);
            invalidate();
        }
    }

    private int contarPaginas(byte[] bytes) {
        File temporario = null;
        try {
            temporario = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try (FileOutputStream saida = new FileOutputStream(temporario)) {
                saida.write(bytes);
            }
            try (ParcelFileDescriptor descritor =
                         ParcelFileDescriptor.open(temporario, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderizador = new PdfRenderer(descritor)) {
                int paginas = renderizador.getPageCount();
                if (paginas > 0) {
                    return paginas;
                }
            }
        } catch (Throwable naoAbriu) {
            // PdfRenderer is missing or can't open it here: count the page objects instead.
        } finally {
            if (temporario != null) {
                temporario.delete();
            }
        }
        Matcher paginas = PAGINA.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int total = 0;
        while (paginas.find()) {
            total++;
        }
        return total;
    }
}
