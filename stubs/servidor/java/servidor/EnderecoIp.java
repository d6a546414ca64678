package servidor;

/**
 * Replacement of the public IP look-up (RepositorioGenerico.obterEnderecoIP): answers the address
 * that the request came from, as plain text.
 */
class EnderecoIp implements Servidor.Modulo {

    @Override
    public void registrar(Servidor servidor) {
        servidor.rota("/ip", requisicao -> requisicao.origem);
    }
}
