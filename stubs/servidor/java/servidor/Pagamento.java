package servidor;

/** Replacement of the Pagamento API (to be written with its package). */
class Pagamento implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
