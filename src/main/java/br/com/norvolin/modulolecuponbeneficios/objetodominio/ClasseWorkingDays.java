package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Dia da semana (0 = domingo) e se o cupom vale nele ("true"/"false").
 */
public class ClasseWorkingDays {
    private String week_day;
    private String is_available;

    public String getWeek_day() {
        return week_day;
    }

    public String getIs_available() {
        return is_available;
    }
}
