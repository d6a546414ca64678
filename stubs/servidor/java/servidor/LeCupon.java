package servidor;

/** Replacement of the LeCupon API (to be written with its package). */
class LeCupon implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
