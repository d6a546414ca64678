package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * O mesmo detalhe de cupom, lido pelos dias da semana em que vale.
 */
public class ClasseCuponsOnline {
    private String template;
    private ClasseWorkingDays[] working_days;

    public String getTemplate() {
        return template;
    }

    public ClasseWorkingDays[] getWorking_days() {
        return working_days;
    }
}
