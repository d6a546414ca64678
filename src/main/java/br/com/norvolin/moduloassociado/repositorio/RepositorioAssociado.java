/*
 * Wraps a backend's member-account endpoints (avatar, profile data, vehicle products,
 * re-inspection permission, financial status, login, password change and reset, SMS and e-mail
 * verification codes) plus a postal-code address lookup. Each public method builds a URL from a
 * string resource, sets a body and sends the request through IonHelper, then returns at once
 * without a value. The outcome arrives later as an event object posted on BusProvider, carrying
 * either the server's reply or a message built by UtilsMobile.validarErroRequisicao from a network
 * snapshot taken just before sending. Callers must be subscribed to the matching event type to
 * receive anything.
 */
package br.com.norvolin.moduloassociado.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaEmailDTO;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaSmsDTO;
import br.com.norvolin.moduloassociado.dto.ClasseLembrarSenhaDTO;
import br.com.norvolin.moduloassociado.dto.ClasseNovaSenhaDTO;
import br.com.norvolin.moduloassociado.dto.DadosUsuarioDTO;
import br.com.norvolin.moduloassociado.dto.ImagemAvatarDTO;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarAvatarEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarDadosEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEmailEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaSMSEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AssociadoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.BuscarEnderecoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.LembrarSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.NovaSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.ProdutosVeiculoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Holds no per-request state: every call creates its own event object, so several requests can be
 * in flight at once and each reports through its own event.
 */
public class RepositorioAssociado{

    /**
     * Used to read the base-URL and CEP-template resources, to query connectivity, and to build
     * every IonHelper.Builder.
     */
    private Context _contexto;
    /**
     * Shared serializer for methods that take a DTO; some methods build a local default Gson
     * instead, which serializes with the same default settings.
     */
    private Gson _gson;

    private Globals _globals;

    /**
     * Creates the Globals helper and the shared Gson once, so each request method only needs the
     * context to be non-null.
     */
    public RepositorioAssociado(Context contexto){
        _contexto = contexto;
        _globals = new Globals(_contexto);
        _gson = new Gson();
    }

    /**
     * Serializes the avatar DTO to JSON and POSTs it; exactly one AlterarAvatarEvento is posted
     * per completed request, with either retornoAlterarAvatar or mensagemErro filled in.
     */
    public void gravarImagemAvatarAssociado( ImagemAvatarDTO imagemAvatarDTO ){
        // The path is appended straight onto the ENDERECOCONEXAO value with no separator added, so
        // that resource must supply any trailing slash; every other endpoint here is built the
        // same way.
        final String urlGravarImagemAvatar = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Associado/gravarAvatarAssociadoSga";

        // Created before the request and captured by both callbacks, so the same instance reaches
        // the bus whether the call succeeds or fails.
        final AlterarAvatarEvento alterarAvatarEvento = new AlterarAvatarEvento( );

        try{
            // Connection state is sampled when the request starts, not when it fails, so the error
            // text describes the network as it was at send time.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlGravarImagemAvatar )
                    .header( "Content-type", "application/json" )
                    .setStringBody( _gson.toJson( imagemAvatarDTO ) );

            // asJsonObject registers the listener and returns; the method finishes before the
            // reply, and the reply is delivered only through the bus post inside a callback.
            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    alterarAvatarEvento.retornoAlterarAvatar = result;
                    BusProvider.post( alterarAvatarEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    // The exception plus the three network values taken earlier decide the
                    // user-facing message; mensagemErro stays unset on success.
                    alterarAvatarEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( alterarAvatarEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }
    }

    /**
     * POSTs the profile DTO as JSON and reports through AlterarDadosEvento, with the reply in
     * retornoAlterarDados or the text in mensagemErro.
     */
    public void alterarDadosAssociado( DadosUsuarioDTO dadosUsuario ){

        final String urlAlterarDados = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Associado/AlterarDadosAssociadoSGA";

        final AlterarDadosEvento alterarDadosEvento = new AlterarDadosEvento( );

        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlAlterarDados )
                    .header( "Content-type", "application/json" )
                    .setStringBody( _gson.toJson( dadosUsuario ) );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    alterarDadosEvento.retornoAlterarDados = result;
                    BusProvider.post( alterarDadosEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    alterarDadosEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( alterarDadosEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Unlike the DTO methods, dados is sent as the body exactly as given, so the caller must pass
     * an already-serialized JSON string.
     */
    public void consultarProdutosVeiculo( String dados ){

        final String urlConsultarProdutosVeiculo = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Veiculo/consultarProdutosVeiculo";

        final ProdutosVeiculoEvento produtosVeiculoEvento = new ProdutosVeiculoEvento( );

        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlConsultarProdutosVeiculo )
                    .header( "Content-type", "application/json" )
                    .setStringBody( dados );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    // The whole JsonObject is handed over unparsed; subscribers read the product
                    // fields from retornoProdutosVeiculo themselves.
                    produtosVeiculoEvento.retornoProdutosVeiculo = result;
                    BusProvider.post( produtosVeiculoEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    produtosVeiculoEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( produtosVeiculoEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Takes a caller-built JSON string like consultarProdutosVeiculo and reports through
     * PermissaoRevistoriaEvento from the financial module.
     */
    public void consultarPermissaoRevistoria( String dados ){

        // The base URL comes from the financial module's ENDERECOCONEXAO resource, not this
        // module's, so the two modules' values decide whether this request reaches the same host
        // as the rest.
        final String urlConsultarPermissaoRevistoria = _contexto.getResources().getString( br.com.norvolin.modulofinanceiro.R.string.ENDERECOCONEXAO ) + "Revistoria/consultarPermissaoRevistoria";

        final PermissaoRevistoriaEvento permissaoRevistoriaEvento = new PermissaoRevistoriaEvento( );

        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlConsultarPermissaoRevistoria )
                    .header( "Content-type", "application/json" )
                    .setStringBody( dados );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    permissaoRevistoriaEvento.retornoPermissaoRevistoria = result;
                    BusProvider.post( permissaoRevistoriaEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    permissaoRevistoriaEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( permissaoRevistoriaEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * POSTs a caller-built JSON string to the invoice path and posts a SituacaoFinanceiraEvento
     * with the reply or the error message.
     */
    public void consultarSituacaoFinanceiraAssociado( String dados ){

        final String urlConsultarSituacaoFinanceiraAssociado = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Fatura/consultarSituacaoFinanceiraAssociado";

        final SituacaoFinanceiraEvento situacaoFinanceiraEvento = new SituacaoFinanceiraEvento( );

        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlConsultarSituacaoFinanceiraAssociado )
                    .header( "Content-type", "application/json" )
                    .setStringBody( dados );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    situacaoFinanceiraEvento.retornoSituacaoFinanceira = result;
                    BusProvider.post( situacaoFinanceiraEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    situacaoFinanceiraEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( situacaoFinanceiraEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }
    }

    /**
     * Sends the authentication DTO again as JSON and reports through RefazerLoginEvento, kept
     * apart from AssociadoEvento so subscribers can tell a repeated login from the first one.
     */
    public void refazerLogin( AutenticacaoDTO autenticacaoDTO ){

        final String urlRefazerLogin = _contexto.getResources().getString( R.string.ENDERECOCONEXAO ) + "Login/autenticarAssociadoSGA";

        final RefazerLoginEvento refazerLoginEvento = new RefazerLoginEvento( );

        final Gson gson = new Gson();
        // Serialization runs before the try block, so any exception Gson throws here reaches the
        // caller instead of being printed.
        final String usuarioJson = gson.toJson( autenticacaoDTO );

        try{

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlRefazerLogin )
                    .header( "Content-type", "application/json" )
                    .setStringBody( usuarioJson );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    refazerLoginEvento.retornoRefazerLogin = result;
                    // Only the raw reply is forwarded; nothing in this class stores session data
                    // from it.
                    BusProvider.post( refazerLoginEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    refazerLoginEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( refazerLoginEvento );
                }
            } );

        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Serializes the new-password DTO with a local Gson outside the try, so as in refazerLogin a
     * serialization failure reaches the caller, and reports through NovaSenhaEvento.
     */
    public void trocarSenhaAssociado( ClasseNovaSenhaDTO novaSenhaDTO ){

        final String urlNovaSenha = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Associado/AlterarSenhaAssociadoSga";

        final NovaSenhaEvento novaSenhaEvento = new NovaSenhaEvento( );

        final Gson gson = new Gson();
        final String usuarioJson = gson.toJson( novaSenhaDTO );

        try{

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlNovaSenha )
                    .header( "Content-type", "application/json" )
                    .setStringBody( usuarioJson );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    novaSenhaEvento.retornoNovaSenha = result;
                    BusProvider.post( novaSenhaEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    novaSenhaEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( novaSenhaEvento );
                }
            } );

        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * POSTs the reset DTO through the shared Gson; the local variable is named
     * redefinirSenhaEvento but holds a LembrarSenhaEvento, which is the type subscribers must
     * listen for.
     */
    public void lembrarSenha( ClasseLembrarSenhaDTO lembrarSenhaDTO ){

        final String urlLembrarSenha = _contexto.getResources().getString( R.string.ENDERECOCONEXAO ) + "Login/redefinirSenhaAssociadoSga";

        final LembrarSenhaEvento redefinirSenhaEvento = new LembrarSenhaEvento( );

        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlLembrarSenha )
                    .header( "Content-type", "application/json" )
                    .setStringBody( _gson.toJson( lembrarSenhaDTO ) );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    redefinirSenhaEvento.retornoLembrarSenha = result;
                    BusProvider.post( redefinirSenhaEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    redefinirSenhaEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( redefinirSenhaEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Looks up an address for a postal code with a GET and receives the reply as plain text, not a
     * JsonObject.
     */
    public void buscarEnderecoPeloCEP( String cep ){

        // String.format puts cep into the format specifier of the api_url_consulta_cep resource;
        // this runs outside the try, so a template needing more arguments than the one given
        // throws MissingFormatArgumentException to the caller.
        final String urlBuscarEnderecoCep = String.format( _contexto.getString( R.string.api_url_consulta_cep ), cep );

        final Gson gson = new Gson();
        // Gson turns a Java String into a quoted JSON string literal, so cep 12345678 becomes the
        // 10-character body "12345678" with the quotes included; a null cep yields the text null.
        final String cepJson = gson.toJson( cep );

        final BuscarEnderecoEvento buscarEnderecoEvento = new BuscarEnderecoEvento( );

        try{

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            // This is the only request here with an explicit timeout (30000 ms, i.e. 30 seconds)
            // and a form-urlencoded content type; the JSON methods set neither.
            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "GET", urlBuscarEnderecoCep )
                    .setStringBody( cepJson )
                    .setTimeOut( 30000 )
                    .header( "Content-type", "application/x-www-form-urlencoded" );
            // asString leaves the reply unparsed, so subscribers get retornoEndereco as raw text
            // and must parse the address fields themselves.
            requisicao.asString( new IonHelper.IonHelperListener<String>( ){
                @Override
                public void onResult( final String result ){
                    buscarEnderecoEvento.retornoEndereco = result;
                    BusProvider.post( buscarEnderecoEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    buscarEnderecoEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( buscarEnderecoEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
            buscarEnderecoEvento.mensagemErro = "Erro na requisição de busca de cep.";
            BusProvider.post( buscarEnderecoEvento );
        }

    }

    /**
     * POSTs a caller-built JSON string to the login authentication path; the reply goes into
     * AssociadoEvento.retornoLogin, while refazerLogin uses the same path family but serializes a
     * DTO and posts a different event.
     */
    public void consultarAssociado( String dados ){

        final String urlConsultarAssociado = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Login/autenticarAssociadoSga";

        final AssociadoEvento associadoEvento = new AssociadoEvento( );

        try{

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlConsultarAssociado )
                    .header( "Content-type", "application/json" )
                    .setStringBody( dados );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    // On success mensagemErro is left unset, so a subscriber can tell success from
                    // failure by which field is filled.
                    associadoEvento.retornoLogin = result;
                    BusProvider.post( associadoEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    associadoEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast );
                    BusProvider.post( associadoEvento );
                }
            } );

        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Requests a verification code by SMS, sending the DTO as JSON; the reply or the error lands
     * in AlterarSenhaSMSEvento.retornoSms or mensagemErro.
     */
    public void enviarSmsParaTrocaSenha( ClasseEnviarSenhaSmsDTO enviarSenhaSmsDTO ){

        final String urlSms = _contexto.getString( R.string.ENDERECOCONEXAO ) + "Sms/enviarCodigoVerificacaoPorSms";

        final AlterarSenhaSMSEvento enviarSenhaSMSEvento = new AlterarSenhaSMSEvento( );
        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlSms )
                    .header( "Content-type", "application/json" )
                    .setStringBody( _gson.toJson( enviarSenhaSmsDTO ) );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    enviarSenhaSMSEvento.retornoSms = result;
                    BusProvider.post( enviarSenhaSMSEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    enviarSenhaSMSEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast);
                    BusProvider.post( enviarSenhaSMSEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }

    }

    /**
     * Same flow as the SMS request but for e-mail delivery, reporting through
     * AlterarSenhaEmailEvento.retornoEmail.
     */
    public void enviarEmailParaTrocaSenha( ClasseEnviarSenhaEmailDTO enviarSenhaEmailDTO ){

        // This path segment starts with lowercase email while the others start with a capital
        // letter; the string is sent exactly as written.
        final String urlEmail = _contexto.getString( R.string.ENDERECOCONEXAO ) + "email/enviarCodigoVerificacaoPorEmail";

        final AlterarSenhaEmailEvento enviarSenhaEmailEvento = new AlterarSenhaEmailEvento( );
        try{
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo( _contexto );
            final boolean isMobileConnected = NetworkHelper.isMobileConnected( _contexto );
            final boolean isConnectedFast = NetworkHelper.isConnectedFast( _contexto );

            final IonHelper.Builder requisicao = new IonHelper.Builder<>( _contexto )
                    .load( "POST", urlEmail )
                    .header( "Content-type", "application/json" )
                    .setStringBody( _gson.toJson( enviarSenhaEmailDTO ) );

            requisicao.asJsonObject( new IonHelper.IonHelperListener<JsonObject>( ){
                @Override
                public void onResult( final JsonObject result ){
                    enviarSenhaEmailEvento.retornoEmail = result;
                    BusProvider.post( enviarSenhaEmailEvento );
                }

                @Override
                public void onError( final Exception erro ){
                    enviarSenhaEmailEvento.mensagemErro = UtilsMobile.validarErroRequisicao( erro, networkInfo, isMobileConnected, isConnectedFast);
                    BusProvider.post( enviarSenhaEmailEvento );
                }
            } );
        }catch( Exception e ){
            e.printStackTrace( );
        }
    }

}
