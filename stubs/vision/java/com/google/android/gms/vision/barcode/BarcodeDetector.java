// Stand-in for Google vision's BarcodeDetector: Play services can't run here; reads the codes in a
// frame's bitmap with ZXing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeDetector extends Detector<Barcode> {

    private static final Object[][] FORMATOS = {
            {Barcode.CODE_128, BarcodeFormat.CODE_128}, {Barcode.CODE_39, BarcodeFormat.CODE_39},
            {Barcode.CODE_93, BarcodeFormat.CODE_93}, {Barcode.CODABAR, BarcodeFormat.CODABAR},
            {Barcode.DATA_MATRIX, BarcodeFormat.DATA_MATRIX}, {Barcode.EAN_13, BarcodeFormat.EAN_13},
            {Barcode.EAN_8, BarcodeFormat.EAN_8}, {Barcode.ITF, BarcodeFormat.ITF},
            {Barcode.QR_CODE, BarcodeFormat.QR_CODE}, {Barcode.UPC_A, BarcodeFormat.UPC_A},
            {Barcode.UPC_E, BarcodeFormat.UPC_E}, {Barcode.PDF417, BarcodeFormat.PDF_417},
            {Barcode.AZTEC, BarcodeFormat.AZTEC},
    };

    private final Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formatos) {
        dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (formatos != Barcode.ALL_FORMATS) {
            List<BarcodeFormat> aceitos = new ArrayList<>();
            for (Object[] par : FORMATOS) {
                if ((formatos & (Integer) par[0]) != 0) {
                    aceitos.add((BarcodeFormat) par[1]);
                }
            }
            dicas.put(DecodeHintType.POSSIBLE_FORMATS, aceitos);
        }
    }

    public static class Builder {

        private int formatos = Barcode.ALL_FORMATS;

        /**
         * The context is ignored in this stub, unlike Google vision's builder, which needs it to
         * create the detector.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            formatos = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formatos);
        }
    }

    /** At most one code per frame; an empty array when the picture has none. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> achados = new SparseArray<>();
        Bitmap imagem = frame.getBitmap();
        int largura = imagem.getWidth();
        int altura = imagem.getHeight();
        int[] pixels = new int[largura * altura];
        imagem.getPixels(pixels, 0, largura, 0, 0, largura, altura);
        LuminanceSource fonte = new RGBLuminanceSource(largura, altura, pixels);
        Result resultado = ler(new BinaryBitmap(new HybridBinarizer(fonte)));
        if (resultado == null) {
            resultado = ler(new BinaryBitmap(new GlobalHistogramBinarizer(fonte)));
        }
        if (resultado != null) {
            achados.put(0, paraBarcode(resultado));
        }
        return achados;
    }

    private Result ler(BinaryBitmap bitmap) {
        try {
            return new MultiFormatReader().decode(bitmap, dicas);
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Barcode paraBarcode(Result resultado) {
        Barcode barcode = new Barcode();
        barcode.rawValue = resultado.getText();
        barcode.displayValue = resultado.getText();
        for (Object[] par : FORMATOS) {
            if (par[1] == resultado.getBarcodeFormat()) {
                barcode.format = (Integer) par[0];
            }
        }
        String texto = resultado.getText() == null ? "" : resultado.getText().toLowerCase();
        barcode.valueFormat = texto.startsWith("http://") || texto.startsWith("https://")
                ? Barcode.URL : Barcode.TEXT;
        return barcode;
    }
}
