package br.com.norvolin.modulofinanceiro.util;

import br.com.norvolin.genericos.util.FormataData;

/**
 * Utilitários do módulo financeiro.
 */
public class UtilsLib {

    /** "yyyy-MM-dd[Thh:mm:ss]" para "dd/MM/yyyy"; null quando a data não é lida. */
    public static String formatarData(String data) {
        return FormataData.formataData(data);
    }
}
