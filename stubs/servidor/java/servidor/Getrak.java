package servidor;

/** Replacement of the Getrak API (to be written with its package). */
class Getrak implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
