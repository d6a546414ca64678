package servidor;

/** Replacement of the BinSat API (to be written with its package). */
class BinSat implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
