package servidor;

/** Replacement of the ClubeCerto API (to be written with its package). */
class ClubeCerto implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
