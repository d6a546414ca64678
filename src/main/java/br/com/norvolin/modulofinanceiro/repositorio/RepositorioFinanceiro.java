/*
 * Sends the financial module's POST requests and reports each outcome asynchronously through
 * BusProvider. Every public method builds its own event object, picks a URL from a string resource
 * plus a path, and hands a Resposta callback to enviar. enviar builds the Ion request and turns
 * the reply into either a JSON result or an error message. Callers get nothing back from the call
 * itself, so a subscriber of the matching event type has to be registered on BusProvider before
 * the reply arrives.
 */
package br.com.norvolin.modulofinanceiro.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.BoletosEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.CadastroCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.FotoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PagamentoCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Requisições do módulo financeiro: cada método envia uma requisição e o resultado chega por um
 * evento no BusProvider. Os dados já vêm serializados em JSON pelo chamador.
 */
public class RepositorioFinanceiro {

    /**
     * Used for the string resources, the network state snapshot, Globals and the Ion builder.
     */
    private final Context _contexto;

    public RepositorioFinanceiro(Context contexto) {
        _contexto = contexto;
    }

    /** Boletos do associado: BoletosEvento. */
    public void consultarBoletos(String dados) {
        final BoletosEvento evento = new BoletosEvento();
        // Success stores the JSON in retornoBoletos and failure stores only mensagemErro, so a
        // subscriber can test mensagemErro for null to tell them apart; the other four methods
        // follow the same pattern.
        enviar(_contexto.getString(R.string.ENDERECOCONEXAO) + "Fatura/consultarFaturasAssociado", dados, null, new Resposta() {
            @Override
            public void sucesso(JsonObject resultado) {
                evento.retornoBoletos = resultado;
                BusProvider.post(evento);
            }

            @Override
            public void erro(String mensagem) {
                evento.mensagemErro = mensagem;
                BusProvider.post(evento);
            }
        });
    }

    /** Envio do boleto por e-mail: SegundaViaEvento. */
    public void enviarEmailFatura(String dados) {
        final SegundaViaEvento evento = new SegundaViaEvento();
        enviar(_contexto.getString(R.string.ENDERECOCONEXAO) + "Fatura/enviarEmailFatura", dados, null, new Resposta() {
            @Override
            public void sucesso(JsonObject resultado) {
                evento.retornoFatura = resultado;
                BusProvider.post(evento);
            }

            @Override
            public void erro(String mensagem) {
                evento.mensagemErro = mensagem;
                BusProvider.post(evento);
            }
        });
    }

    /** Cobrança no cartão pelo gateway de pagamento, com a chave de pagamentos do associado. */
    public void pagarFaturaCartao(String dados) {
        final PagamentoCartaoEvento evento = new PagamentoCartaoEvento();
        // Unlike the others, this goes to the payment gateway base URL at path "cobrancas". It is
        // the only call that sends an Authorization header, taken from
        // Globals.consultarChavePayments().
        enviar(_contexto.getString(R.string.URL_GATEWAY_PAGAMENTO) + "cobrancas", dados, new Globals(_contexto).consultarChavePayments(), new Resposta() {
            @Override
            public void sucesso(JsonObject resultado) {
                evento.retornoPagamento = resultado;
                BusProvider.post(evento);
            }

            @Override
            public void erro(String mensagem) {
                evento.mensagemErro = mensagem;
                BusProvider.post(evento);
            }
        });
    }

    /** Cadastro do cartão do associado na associação: CadastroCartaoEvento. */
    public void cadastrarCartao(String dados) {
        final CadastroCartaoEvento evento = new CadastroCartaoEvento();
        enviar(_contexto.getString(R.string.ENDERECOCONEXAO) + "Cartao/cadastrarCartao", dados, null, new Resposta() {
            @Override
            public void sucesso(JsonObject resultado) {
                evento.retornoCadastroCartao = resultado;
                BusProvider.post(evento);
            }

            @Override
            public void erro(String mensagem) {
                evento.mensagemErro = mensagem;
                BusProvider.post(evento);
            }
        });
    }

    /** Uma foto da revistoria: FotoRevistoriaEvento, que leva a imagem enviada. */
    public void enviarFotoRevistoria(String dados, ClasseImagem imagem) {
        final FotoRevistoriaEvento evento = new FotoRevistoriaEvento();
        // Attached before sending so the reply carries the same ClasseImagem; with several photos
        // in flight, the subscriber tells from this field which one finished.
        evento.imagem = imagem;
        enviar(_contexto.getString(R.string.ENDERECOCONEXAO) + "Revistoria/enviarFotoRevistoria", dados, null, new Resposta() {
            @Override
            public void sucesso(JsonObject resultado) {
                evento.retornoFotoRevistoria = resultado;
                BusProvider.post(evento);
            }

            @Override
            public void erro(String mensagem) {
                evento.mensagemErro = mensagem;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Bridge between enviar and each public method: enviar forwards Ion's result to sucesso, and
     * Ion's error, already turned into a message, to erro.
     */
    private interface Resposta {
        void sucesso(JsonObject resultado);

        void erro(String mensagem);
    }

    /**
     * A null autorizacao means no Authorization header. dados must already be a JSON string,
     * because it goes out as the raw body with Content-type application/json.
     */
    private void enviar(String url, String dados, String autorizacao, final Resposta resposta) {
        try {
            // Network state is read before the request starts and kept in finals, which the
            // anonymous listener can capture. validarErroRequisicao then judges an error against
            // the connection as it was when the request was sent.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            IonHelper.Builder<JsonObject> builder = new IonHelper.Builder<JsonObject>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(dados);
            if (autorizacao != null) {
                builder.header("Authorization", autorizacao);
            }
            builder.asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                @Override
                public void onResult(JsonObject result) {
                    // The JSON object is passed through unchanged; any failure flag inside it is
                    // left for the subscriber to check.
                    resposta.sucesso(result);
                }

                @Override
                public void onError(Exception erro) {
                    // Turns the exception into a user-facing message using the connection
                    // snapshot.
                    resposta.erro(UtilsMobile.validarErroRequisicao(erro, networkInfo, isMobileConnected, isConnectedFast));
                }
            });
        } catch (Exception e) {
            // An exception while preparing or starting the request is only printed. No event is
            // posted then, so a subscriber waiting on the bus hears nothing.
            e.printStackTrace();
        }
    }
}
