package br.com.norvolin.genericos.util;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a PDF file that is already on the device to the print service, as it is: the layout
 * only names the document, and the write copies the file to the print output.
 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {
    private final String _caminhoArquivo;

    // The context is taken as the callers pass it; the file path is all the adapter needs
    public PdfDocumentAdapter(Context context, String caminhoArquivo) {
        this._caminhoArquivo = caminhoArquivo;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        File arquivo = new File(_caminhoArquivo);
        if (!arquivo.exists()) {
            callback.onLayoutFailed("Arquivo PDF não encontrado.");
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(arquivo.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // The file does not change with the attributes, so the layout changed only on the first call
        callback.onLayoutFinished(info, oldAttributes == null);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream entrada = new FileInputStream(_caminhoArquivo);
             OutputStream saida = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                saida.write(buffer, 0, lidos);
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed("Não foi possível enviar o PDF para impressão: " + e.getMessage());
        }
    }
}
