package servidor;

/** Replacement of the Financeiro API (to be written with its package). */
class Financeiro implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
