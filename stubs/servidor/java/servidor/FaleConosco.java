package servidor;

/** Replacement of the FaleConosco API (to be written with its package). */
class FaleConosco implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
