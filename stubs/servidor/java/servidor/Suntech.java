package servidor;

/** Replacement of the Suntech API (to be written with its package). */
class Suntech implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
