package servidor;

/** Replacement of the Iter API (to be written with its package). */
class Iter implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
