package servidor;

/** Replacement of the Cep API (to be written with its package). */
class Cep implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
