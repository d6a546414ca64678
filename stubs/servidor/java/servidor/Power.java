package servidor;

/** Replacement of the Power API (to be written with its package). */
class Power implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
