package servidor;

/** Replacement of the Aid API (to be written with its package). */
class Aid implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
