package servidor;

/** Replacement of the Mck API (to be written with its package). */
class Mck implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
