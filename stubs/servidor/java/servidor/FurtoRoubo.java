package servidor;

/** Replacement of the FurtoRoubo API (to be written with its package). */
class FurtoRoubo implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
