/*
 * Static helpers that turn a date string beginning with year-month-day into day/month/year text,
 * check Brazilian CPF and CNPJ numbers by recomputing their two modulo-11 check digits, and hide
 * the soft keyboard. The methods keep no state and can be called in any order. The validators
 * return false for a wrong length or a string of one repeated digit. A null argument to either
 * validator throws NullPointerException, because the first step reads its length or calls equals
 * on it.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.InputMismatchException;

public class FormataData {
    /**
     * Reads only the leading yyyy-MM-dd part: SimpleDateFormat.parse(String) stops once the
     * pattern is matched and ignores what follows. So text of the form yyyy-MM-ddThh:mm:ss comes
     * back as dd/MM/yyyy. Null or unparseable input raises an exception, which is caught, so the
     * method returns null.
     */
    public static String formataData(String dataPretendeFormatar) {
        String resultData;
        try {
            SimpleDateFormat formatBanco = new SimpleDateFormat(
                    "yyyy-MM-dd");
            SimpleDateFormat formatTela = new SimpleDateFormat("dd/MM/yyyy");
            // After this swap, any time part is only trailing text that parse leaves unread.
            dataPretendeFormatar = dataPretendeFormatar.replace("T", " ");
            resultData = formatTela.format(formatBanco
                    .parse(dataPretendeFormatar));
        } catch (Exception e) {
            resultData = null;
        }
        return resultData;
    }

    /**
     * With the length fixed at 11, each contains check is really an equality test against one of
     * the rejected fixed values.
     */
    public static boolean cpfValido(String cpf) {
        if (((cpf.length() == 11))
                && ((!cpf.contains("00000000000"))
                && (!cpf.contains("11111111111"))
                && (!cpf.contains("22222222222"))
                && (!cpf.contains("33333333333"))
                && (!cpf.contains("44444444444"))
                && (!cpf.contains("55555555555"))
                && (!cpf.contains("66666666666"))
                && (!cpf.contains("77777777777"))
                && (!cpf.contains("88888888888"))
                && (!cpf.contains("99999999999")) && (!cpf
                .contains("00000000191")))) {
            // A non-digit character makes Integer.valueOf throw NumberFormatException, which is
            // turned into false.
            try {
            Integer primeiroDigitoDefinido = Integer.valueOf(cpf.substring(9,
                    10));
            Integer segundoDigitoDefinido = Integer.valueOf(cpf.substring(10,
                    11));
            Integer primeiroDigitoGerado = Integer.valueOf(0);
            Integer segundoDigitoGerado = Integer.valueOf(0);

            // Calculo dos digitos verificadores (modulo 11)
            Integer numeroFormula = Integer.valueOf(0);
            // First check digit: weights 10 down to 2 over the first nine digits. For 123456789
            // the sum is 210, and 210 % 11 = 1, so the digit is 0.
            for (int i = 0, j = 10; i < 9; j--) {
                numeroFormula = Integer.valueOf(numeroFormula.intValue()
                        + Integer.valueOf(cpf.substring(i, i + 1)).intValue()
                        * j);
                i++;
            }
            // A remainder of 0 or 1 gives 0. Any other remainder r gives 11 - r, which is always a
            // single digit from 1 to 9.
            if (numeroFormula.intValue() % 11 < 2) {
                primeiroDigitoGerado = Integer.valueOf(0);
            } else {
                primeiroDigitoGerado = Integer.valueOf(11 - numeroFormula
                        .intValue() % 11);
            }

            numeroFormula = Integer.valueOf(0);
            // Second check digit: weights 11 down to 2 over the first ten digits, using the stored
            // tenth digit. For 1234567890 the sum is 255, 255 % 11 = 2, so the digit is 9, and
            // 12345678909 passes.
            for (int i = 0, j = 11; i < 10; j--) {
                numeroFormula = Integer.valueOf(numeroFormula.intValue()
                        + Integer.valueOf(cpf.substring(i, i + 1)).intValue()
                        * j);
                i++;
            }
            if (numeroFormula.intValue() % 11 < 2) {
                segundoDigitoGerado = Integer.valueOf(0);
            } else {
                segundoDigitoGerado = Integer.valueOf(11 - numeroFormula
                        .intValue() % 11);
            }

            // Both stored digits must match the computed ones. Integer.equals compares values, not
            // references.
            return (primeiroDigitoGerado.equals(primeiroDigitoDefinido))
                    && (segundoDigitoGerado.equals(segundoDigitoDefinido));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Repeated-digit values and any length other than 14 are rejected before the arithmetic, so
     * the later charAt calls on indexes 0 to 13 stay in range.
     */
    public static boolean cnpjValido(String cnpj) {
        if (cnpj.equals("00000000000000"))
            return false;
        else if (cnpj.equals("11111111111111"))
            return false;
        else if (cnpj.equals("22222222222222"))
            return false;
        else if (cnpj.equals("33333333333333"))
            return false;
        else if (cnpj.equals("44444444444444"))
            return false;
        else if (cnpj.equals("55555555555555"))
            return false;
        else if (cnpj.equals("66666666666666"))
            return false;
        else if (cnpj.equals("77777777777777"))
            return false;
        else if (cnpj.equals("88888888888888"))
            return false;
        else if (cnpj.equals("99999999999999"))
            return false;
        else if (cnpj.length() != 14)
            return false;

        // Calculo dos digitos verificadores, pesos de 2 a 9 da direita para a esquerda
        char dig13, dig14;
        int sm, i, r, num, peso;
        try {
            sm = 0;
            peso = 2;
            // Walks right to left from index 11. The weight rises from 2 and wraps back to 2 after
            // 9, so read left to right the weights are 5,4,3,2,9,8,7,6,5,4,3,2.
            for (i = 11; i >= 0; i--) {
                // Subtracting 48, the code of '0', turns a digit character into its value.
                num = (cnpj.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig13 = '0';
            else dig13 = (char) ((11 - r) + 48);

            sm = 0;
            peso = 2;
            // Same weighting over thirteen characters, including the stored first check digit at
            // index 12.
            for (i = 12; i >= 0; i--) {
                num = (cnpj.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig14 = '0';
            else dig14 = (char) ((11 - r) + 48);

            if ((dig13 == cnpj.charAt(12)) && (dig14 == cnpj.charAt(13)))
                return (true);
            else
                return (false);
        } catch (InputMismatchException erro) {
            return (false);
        }

    }

    /**
     * Asks the input method service to hide the keyboard attached to the window that holds the
     * given view.
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
