package servidor;

/** Replacement of the Associacao API (to be written with its package). */
class Associacao implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
