package servidor;

/** Replacement of the WebAssist API (to be written with its package). */
class WebAssist implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
    }
}
