package servidor;

/** Replacement of the Mundo7 API (to be written with its package). */
class Mundo7 implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
