package servidor;

/** Replacement of the Beneficios API (to be written with its package). */
class Beneficios implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
