/*
 * Builds Android Intents that decide which screen or outside target each menu button of the app
 * opens. The constructor reads a string-array resource whose first eight entries pick the active
 * provider for each feature group, plus three button strings. moduloBotaoPrincipal maps a button
 * label to a modulo method. The grouped methods then switch on the configured provider, not on the
 * label, and pack a configuration object built from resource strings and stored association or
 * user data as an extra. Single-screen methods catch failures and return an Intent with no target,
 * while the provider switches let exceptions propagate.
 */
package br.com.norvolin.controlador;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadrao;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciamck.controller.PrincipalMckActivity;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity;
import br.com.norvolin.modulochatassociado.WebViewChatActivity;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.login.ControleLoginClubeCerto;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.CadastrarCartaoActivity;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadrao;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboSelecaoPlacaActivity;
import br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.ControleLoginLeCupon;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulomundo7.controller.LoginMundo7Activity;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopromocao.controller.PromocaoActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.LoginBinSatActivity;
import br.com.norvolin.modulorastreamentogetrak.controller.PrincipalGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentoiter.controller.PrincipalIterActivity;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;
import br.com.norvolin.modulorastreamentosuntech.controller.PrincipalSuntechActivity;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;

import com.example.modulosiga.controllers.SigaActivity;

import java.util.List;

/**
 * Holds the context and the per-group provider choices, so each instance must be built with a
 * Context that stays valid while its Intents are created.
 */
public class Controlador {
    /**
     * Used as the component package for every explicit Intent and for resource lookups; the
     * discount-club branches also cast it to their login listener interfaces.
     */
    public Context _context;
    /**
     * Source of the stored association data, user data, device token and app/device info that go
     * into the Intent extras.
     */
    public Globals _globals;


    /**
     * Raw provider list from resources; only indexes 0 to 7 are read, each copied into one of the
     * modulo fields below.
     */
    public String[] _modulosExternos;

    //Controlador de navegação dinâmica dos botões..
    public static final String cartaoVirtual =  "";
    public static final String novaCotacao   =  "";
    public static final String faleConosco   =  "";
    public static final String documentos    =  "";
    public static final String meusDados     =  "";
    public static final String financeiro     =  "";
    public static final String convideAmigo   =  "";
    public static final String oficinasCredenciadas = "";
    public static final String furtoRoubo = "";
    public static final String whatsapp = "";
    //------------------------------------------------------------------

    public String moduloAssistencia = "";
    /**
     * Each group field starts empty and is replaced in the constructor; a value matching no case
     * in its switch makes that group's method return an Intent with no target.
     */
    public String moduloEvento = "";
    public String moduloChatOnline = "";
    public String moduloClubeDeDesconto = "";
    public String moduloRastreamento = "";
    public String moduloFurtoRoubo = "";
    public String moduloOficina = "";
    public String moduloPromocao = "";

    /**
     * Button strings read once from resources at construction; nothing in this class reads them
     * after that.
     */
    public String _botaoPrincipalUm;
    public String _botaoPrincipalDois;
    public String _botaoPrincipalTres;

    /**
     * Has no try/catch, so a missing resource or a short array makes construction itself throw.
     */
    public Controlador(Context context) {
        this._context = context;

        // The array must hold at least eight entries, or the fixed indexes below throw
        // ArrayIndexOutOfBoundsException.
        this._modulosExternos =    context.getResources().getStringArray(R.array.MODULOS_EXTERNOS);
        this._globals = new Globals(_context);


        // The index order is fixed: 0 assistance, 1 discount club, 2 chat, 3 event, 4 tracking, 5
        // theft/robbery, 6 workshop, 7 promotion; reordering the resource array silently swaps
        // providers between groups.
        this.moduloAssistencia =  this._modulosExternos[0];
        this.moduloClubeDeDesconto = this._modulosExternos[1];
        this.moduloChatOnline = this._modulosExternos[2];
        this.moduloEvento = this._modulosExternos[3];
        this.moduloRastreamento = this._modulosExternos[4];
        this.moduloFurtoRoubo = this._modulosExternos[5];
        this.moduloOficina = this._modulosExternos[6];
        this.moduloPromocao = this._modulosExternos[7];


        this._botaoPrincipalUm = this._context.getResources().getString(R.string.BOTAO_PRINCIPAL_UM);
        this._botaoPrincipalDois = this._context.getResources().getString(R.string.BOTAO_PRINCIPAL_DOIS);
        this._botaoPrincipalTres = this._context.getResources().getString(R.string.BOTAO_PRINCIPAL_TRES);
    }

    /**
     * Resolves a button label to an Intent; the caller must check for an Intent with no component,
     * since that is what comes back on failure.
     */
    public Intent moduloBotaoPrincipal(String item) {
        try {
            // A null label makes the String switch throw NullPointerException, which the catch
            // turns into an empty Intent.
            switch (item) {
                case "CartaoVirtual":
                    return moduloCartaoVirtual();
                case "FaleConosco":
                    return moduloFaleConosco();
                case "Cotacao":
                    return moduloAdesaoOline();
                case "Ouvidoria":
                    return moduloOuvidoria();
                case "OndeEstamos":
                    return moduloOndeEstamos();
                case "Oficinas":
                    return moduloOficinas();
                case "Promocao":
                    return moduloPromocao();
                case "CartaoFinanceiro":
                    return moduloCartaoFinanceiro();
                case "SegundaViaFinanceiro":
                    return moduloSegundaViaFinanceiro();
                // Several labels share a group method, and that method switches on the configured
                // provider, not on this label. For example, item "LinkExternoRastreamento" with
                // moduloRastreamento set to "AppExternoRastreamento" returns the app-launch or
                // store Intent, not the web view.
                case "AID":
                    return moduloAssistencia();
                case "MCK":
                    return moduloAssistencia();
                case "Suntech":
                    return moduloRastreamento();
                case "Iter":
                    return moduloRastreamento();
                case "Power":
                    return moduloRastreamento();
                case "Mundo7":
                    return moduloRastreamento();
                case "AssistenciaPadrao":
                    return moduloAssistencia();
                case "WebAssist":
                    return moduloAssistencia();
                case "EventoPadrao":
                    return moduloEvento();
                case "SIGA":
                    return moduloEvento();
                case "ClubeCerto":
                    return moduloClubeDeDesconto();
                case "LinkExternoClubeDeDesconto":
                    return moduloClubeDeDesconto();
                case "AppExternoClubeDeDesconto":
                    return moduloClubeDeDesconto();
                case "LeCupon":
                    return moduloClubeDeDesconto();
                case "JIVOChat":
                    return moduloChatOnline();
                case "ConvideAmigo":
                    return moduloConvideAmigo();
                case "VantagensBeneficios":
                    return moduloVantagensBeneficios();
                case "FurtoRoubo":
                    return moduloFurtoRoubo();
                case "Binsat":
                    return moduloRastreamento();
                case "LinkExternoRastreamento":
                    return moduloRastreamento();
                case "AppExternoRastreamento":
                    return moduloRastreamento();
                case "Getrak":
                    return moduloRastreamento();
                case "EZChat":
                    return moduloChatOnline();
                case "Whatsapp":
                    return moduloWhatsappPadrao();
                case "Instagram":
                    return moduloInstagram();
                case "Facebook":
                    return moduloFacebook();
            }

            // Any label matching no case, including an empty one, opens IndicacaoAmigoActivity,
            // the same screen as "ConvideAmigo".
            return new Intent(_context, IndicacaoAmigoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reached when a delegated method throws, such as a ClassCastException from the
            // discount-club listener casts.
            return new Intent();
        }
    }

    /**
     * Opens the plate-selection screen with no extras, leaving plate choice to that activity.
     */
    public Intent moduloCartaoVirtual() {
        try {
            return new Intent(_context, CartaoVirtualSelecaoPlacaActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Passes the association's online-membership link under "url"; a failing association lookup
     * yields an empty Intent instead.
     */
    public Intent moduloAdesaoOline() {
        try {
            return new Intent(_context, AdesaoOnlineActivity.class).putExtra("url", _globals.consultarDadosAssociacao().getLinkAdesaoOnline());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * No label in moduloBotaoPrincipal routes here, so it is reached only by calling it directly.
     */
    public Intent moduloAssociacaoDocumentos() {
        try {
            return new Intent(_context, DocumentosActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloFaleConosco() {
        try {
            return new Intent(_context, FaleConoscoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloOuvidoria() {
        try {
            return new Intent(_context, OuvidoriaActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloOndeEstamos() {
        try {
            return new Intent(_context, OndeEstamosActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Not routed from moduloBotaoPrincipal; "SegundaViaFinanceiro" reaches the same activity
     * through moduloSegundaViaFinanceiro.
     */
    public Intent moduloFinanceiro() {
        try {
            return new Intent(_context, FinanceiroActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloCartaoFinanceiro() {
        try {
            return new Intent(_context, CadastrarCartaoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Targets the same FinanceiroActivity as moduloFinanceiro with no extra, so both open an
     * identical screen.
     */
    public Intent moduloSegundaViaFinanceiro() {
        try {
            return new Intent(_context, FinanceiroActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloFurtoRoubo() {
        try {
            Intent intent = new Intent();
            // Only "FurtoRouboPadrao" and "Formulario" are handled; any other configured value
            // returns the empty Intent built above.
            switch (this.moduloFurtoRoubo) {
                case "FurtoRouboPadrao": return new Intent(_context, FurtoRouboPadrao.class);
                case "Formulario": return new Intent(_context, FurtoRouboSelecaoPlacaActivity.class);
            }

            return intent;

        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloConvideAmigo() {
        try {
            return new Intent(_context, IndicacaoAmigoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Always opens OficinasActivity; the moduloOficina setting is not consulted.
     */
    public Intent moduloOficinas() {
        try {
            return new Intent(_context, OficinasActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Always opens PromocaoActivity; the moduloPromocao setting is not consulted.
     */
    public Intent moduloPromocao() {
        try {
            return new Intent(_context, PromocaoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Uses the same "url" extra key as the online-membership screen, here with the association's
     * Instagram address.
     */
    public Intent moduloInstagram() {
        try {
            return new Intent(_context, WebViewGenericaActivity.class).
                    putExtra("url", _globals.consultarDadosAssociacao().getInstagram());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Same shape as moduloInstagram, with the Facebook address from association data.
     */
    public Intent moduloFacebook() {
        try {
            return new Intent(_context, WebViewGenericaActivity.class).
                    putExtra("url", _globals.consultarDadosAssociacao().getFacebook());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * The returned Intent starts empty so the catch block has something to return even if building
     * the link fails.
     */
    public Intent moduloWhatsappPadrao() {
        Intent intent = new Intent();
        try {
            // Strips brackets, hyphens and spaces from the second association phone before
            // appending. For example "(11) 9876-5432" becomes "1198765432", giving
            // "...send?phone=+551198765432".
            String linkWhatsapp = "https://api.whatsapp.com/send?phone=+55" +
                    this._globals.consultarDadosAssociacao().getTelefoneAssociacao2()
                            .replace("(", "").replace(")", "")
                            .replace("-", "").replace(" ", "");
            String pacote = "com.whatsapp";
            PackageManager pm = _context.getPackageManager();
            if (UtilsMobile.isPacoteInstalado(pacote, pm))
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            else if (UtilsMobile.isPacoteInstalado("com.whatsapp.w4b", pm))
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);

            // The link is opened as a generic VIEW Intent, so the system picks whichever app
            // handles it; no package is set on it.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkWhatsapp));
            return intent;

        } catch (Exception ex) {
            // Returns an Intent with no target flagged FLAG_ACTIVITY_NO_USER_ACTION, the same
            // shape the discount-club login branches return.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            return intent;
        }
    }

    /**
     * Launches the given package if it is installed; otherwise opens its store details page so the
     * user can install it.
     */
    public Intent moduloAplicativoExterno(String packageApp) {
        try {
            PackageManager pm = _context.getPackageManager();
            // The installed case copies the package's launch Intent; the fallback builds a VIEW
            // Intent on the store URL with the package id appended.
            if (UtilsMobile.isPacoteInstalado(packageApp, pm))
                return new Intent(_context.getPackageManager().getLaunchIntentForPackage(packageApp));
            else
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageApp));

        }catch(Exception ex){
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Unlike its neighbours, the catch returns an empty Intent without printing the stack trace.
     */
    public Intent moduloVantagensBeneficios() {
        try{

            return new Intent(_context, BeneficiosActivity.class);
        }catch(Exception ex){
            return new Intent();
        }
    }

    /**
     * Has no try/catch: resource or data lookups that fail here throw to the caller, and
     * moduloBotaoPrincipal turns that into an empty Intent.
     */
    public Intent moduloAssistencia() {
        Intent intent = new Intent();
        switch (this.moduloAssistencia){
            case "AID":
                // Packs link, intervener id and password from resources, plus the association's
                // assistance phone, into one configuration extra.
                Intent intentAid = new Intent(_context, PrincipalAidActivity.class);
                ClasseConfiguracaoAid classeConfiguracaoAid =  new ClasseConfiguracaoAid();
                classeConfiguracaoAid.setLinkAssistencia24Horas(_context.getResources().getString(R.string.ASSISTENCIA_AID_LINK));
                classeConfiguracaoAid.setIdInterveniente(_context.getResources().getString(R.string.ASSISTENCIA_AID_ID_INTERVENIENTE));
                classeConfiguracaoAid.setSenhaAssociacao(_context.getResources().getString(R.string.ASSISTENCIA_AID_SENHA));
                classeConfiguracaoAid.setTelefoneAssistencia1(_globals.consultarDadosAssociacao().getTelefoneAssistencia());

                // The receiving activity must read the key "ConfiguracaoAssistencia"; putExtra
                // with an object compiles only because the config type is Serializable or
                // Parcelable.
                intentAid.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
                return intentAid;

            case "MCK": {
                // The vehicle list and the user record both come from stored user data, so a
                // missing user record fails here before the Intent is built.
                List<ClasseVeiculo> veiculos = _globals.consultarDadosUsuario().getListaVeiculos();

                Intent intentMck = new Intent(_context, PrincipalMckActivity.class);
                ConfiguracaoMck configuracaoModulo = new ConfiguracaoMck();
                configuracaoModulo.setTokenDevice(_globals.consultarDeviceToken());
                configuracaoModulo.setTelefoneAssistencia1(_globals.consultarDadosAssociacao().getTelefoneAssistencia());
                configuracaoModulo.setLinkAssistencia24Horas(_context.getResources().getString(R.string.ASSISTENCIA_MCK_LINK));
                configuracaoModulo.setTokenAssistencia(_context.getResources().getString(R.string.ASSISTENCIA_MCK_TOKEN));
                configuracaoModulo.setCnpjAssociacao(_context.getResources().getString(R.string.ASSISTENCIA_MCK_CNPJ));
                configuracaoModulo.setDadosAssociado(_globals.consultarDadosUsuario());
                configuracaoModulo.setListaVeiculos(veiculos);
                // This branch uses the key "ConfiguracaoModulo", unlike the other assistance
                // branches, and carries the device token and user data along with resource
                // settings.
                intentMck.putExtra("ConfiguracaoModulo", configuracaoModulo);

                return intentMck;
            }
            // The default assistance screen needs no configuration extra.
            case "AssistenciaPadrao": return new Intent(_context, AssistenciaPadrao.class);

            case "WebAssist": {
                // Login, password and link all come from resource strings; no stored user data is
                // used.
                Intent intentWebAssist = new Intent(_context, PrincipalWebAssistActivity.class);
                ClasseConfiguracaoWebAssist configuracaoWebAssist = new ClasseConfiguracaoWebAssist();
                configuracaoWebAssist.setLinkAssistencia24Horas(_context.getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));
                configuracaoWebAssist.setLoginWebAssist(_context.getResources().getString(R.string.ASSISTENCIA_WEBASSIST_USUARIO));
                configuracaoWebAssist.setSenhaWebAssit(_context.getResources().getString(R.string.ASSISTENCIA_WEBASSIST_SENHA));

                // Extra key "ConfiguracaoWebAssist" must match what PrincipalWebAssistActivity
                // reads.
                intentWebAssist.putExtra("ConfiguracaoWebAssist", configuracaoWebAssist);
                return intentWebAssist;
            }

            // An unknown or empty assistance setting returns the target-less Intent created at the
            // top.
            default: return intent;
        }
    }

    public Intent moduloEvento() {
        Intent intent = new Intent();
        switch (this.moduloEvento){
            case "SIGA": return new Intent(_context, SigaActivity.class);
            // "Padrao" falls through into default, so it also returns an empty Intent; only "SIGA"
            // opens a screen.
            case "Padrao": intent = new Intent();
            default: return intent;
        }
    }

    /**
     * Two branches start a login instead of returning a screen; their result goes to the context
     * cast as listener, and the Intent returned is only a placeholder.
     */
    public Intent moduloClubeDeDesconto() {
        Intent intent = new Intent();

        switch (this.moduloClubeDeDesconto){
            case "LinkExternoClubeDeDesconto":
                // The external discount link from resources is shown in the generic web view under
                // "url".
                return new Intent(_context, WebViewGenericaActivity.class)
                        .putExtra("url",_context.getResources().getString(R.string.CLUBE_DE_DESCONTO_LINK_EXTERNO));
            case "ClubeCerto":
                // Fills the login request with the device name, the user's CPF, the OS version and
                // the app version; the OS getter fills both setVersaoSo and setSistemaOperacional.
                EntradaLoginClubeCertoDTO login = new EntradaLoginClubeCertoDTO();
                login.setDispositivo(_globals.consultarNomeDispositivo());
                login.setCpf(_globals.consultarDadosUsuario().getCpf());
                login.setVersaoSo(_globals.consultarSistemaOperacional());
                login.setVersaoApp(_globals.consultarVersaoApp());
                login.setSistemaOperacional(_globals.consultarSistemaOperacional());

                // The context must implement AutenticacaoClubeCertoListner, or the cast throws
                // ClassCastException, since this method has no catch.
                new ControleLoginClubeCerto(_context, _context.getResources()
                        .getString(R.string.CLUBE_DE_DESCONTO_CLUBECERTO_CODIGO_ASSOCIACAO),(AutenticacaoClubeCertoListner)_context).requisitarLogin(login);

                // The placeholder Intent has no component and only carries
                // FLAG_ACTIVITY_NO_USER_ACTION.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                return intent;

            case "AppExternoClubeDeDesconto":
                // Delegates to moduloAplicativoExterno with the package name from resources, so
                // the result is either a launch Intent or a store page.
                return moduloAplicativoExterno(_context.getResources().getString(R.string.PACOTE_APP_EXTERNO_CLUBE_DE_DESCONTO));

            case "LeCupon":
                // API key, secret and base link come from resources, and the user's CPF comes from
                // stored user data.
                ConfiguracoesLecuponDto configuracoes = new ConfiguracoesLecuponDto();
                configuracoes.setApi_key(_context.getResources().getString(R.string.CLUBE_DE_DESCONTO_LECUPON_API_KEY));
                configuracoes.setApi_secret(_context.getResources().getString(R.string.CLUBE_DE_DESCONTO_LECUPON_API_SECRET));
                configuracoes.setUrlConnection(_context.getResources().getString(R.string.CLUBE_DE_DESCONTO_LECUPON_LINK));
                configuracoes.setCpf(_globals.consultarDadosUsuario().getCpf());
                // Requires the context to implement AutenticacaoLeCuponListener; as with the other
                // login branch, authentication starts here and the Intent is only a placeholder.
                new ControleLoginLeCupon(_context, configuracoes, (AutenticacaoLeCuponListener)_context).autenticarUsuario();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                return intent;
            // An unknown discount setting returns a plain empty Intent without the flag.
            default: return intent;

        }
    }

    public Intent moduloChatOnline() {
        Intent intent = new Intent();
        switch (this.moduloChatOnline){
            case "EZChat":
                ConfiguracoesChat configuracaoesChat = new ConfiguracoesChat();
                // The association code comes from stored association data here, while the other
                // chat branch uses the default association code from Globals.
                configuracaoesChat.setCodigoAssociacao(String.valueOf(_globals.consultarDadosAssociacao().getCodigo() ));
                configuracaoesChat.setLinkChat(_context.getResources().getString(R.string.CHAT_ONLINE_EZCHAT_LINK) );
                Intent intentEZChat = new Intent(_context, WebViewChatActivity.class);
                intentEZChat.putExtra("configuracao", configuracaoesChat);
                return intentEZChat;
            case "JIVOChat":
                ConfiguracoesChat configuracoesChat = new ConfiguracoesChat();
                // Only the association code is set; no chat link is provided, unlike the branch
                // above.
                configuracoesChat.setCodigoAssociacao(String.valueOf(_globals.consultarCodigoAssociacaoPadrao()));
                Intent intentJIVOChat = new Intent(_context, WebViewChatActivity.class);
                intentJIVOChat.putExtra("configuracao", configuracoesChat);
                return intentJIVOChat;
            default: return intent;
        }

    }

    public Intent moduloRastreamento() {
        Intent intent = new Intent();
        switch (this.moduloRastreamento){
            case "Suntech": return new Intent(_context, PrincipalSuntechActivity.class);
            // Context.getString reads the same resources as getResources().getString used
            // elsewhere.
            case "Iter":
                ConfiguracaoIter iter =  new ConfiguracaoIter();
                iter.setUrl_Api_Iter(_context.getString(R.string.RASTREAMENTO_ITER_LINK));
                iter.setUsuario(_context.getString(R.string.RASTREAMENTO_ITER_USUARIO));
                iter.setSenha(_context.getString(R.string.RASTREAMENTO_ITER_SENHA));

                Intent intentIter = new Intent(_context, PrincipalIterActivity.class);
                // Extra key "configuracaoes" is spelled differently from Mundo7's "configuracoes";
                // each must match what its own activity reads.
                intentIter.putExtra("configuracaoes", iter);
                return intentIter;

            case "Power":
                ConfiguracaoPower configuracaoPower = new ConfiguracaoPower();
                configuracaoPower.setUrlPower(_context.getResources().getString(R.string.RASTREAMENTO_POWER_LINK));
                configuracaoPower.setUsuario(_context.getResources().getString(R.string.RASTREAMENTO_POWER_USUARIO));
                configuracaoPower.setSenha(_context.getResources().getString(R.string.RASTREAMENTO_POWER_SENHA));
                // Adds the device token to the resource-based URL, user and password settings.
                configuracaoPower.setTokenDevice(_globals.consultarDeviceToken());

                return new Intent(_context, PrincipalPowerActivity.class).putExtra("configuracaoPower", configuracaoPower);

            case "Mundo7":
                ConfiguracaoMundo7DTO configMundo7 =  new ConfiguracaoMundo7DTO();
                configMundo7.setUrl(_context.getResources().getString(R.string.RASTREAMENTO_MUNDO7_LINK));

                Intent intentMundo7 = new Intent(_context, LoginMundo7Activity.class);
                // Only the URL is configured; the login screen this opens takes the user's
                // credentials itself.
                intentMundo7.putExtra("configuracoes", configMundo7);
                return intentMundo7;

            case "Getrak":
                ConfiguracaoGetrak configuracaoGetrak = new ConfiguracaoGetrak();
                configuracaoGetrak.setUrl(_context.getResources().getString(R.string.RASTREAMENTO_GETRAK_LINK));
                configuracaoGetrak.setChave(_context.getResources().getString(R.string.RASTREAMENTO_GETRAK_CHAVE));
                configuracaoGetrak.setSistema(_context.getResources().getString(R.string.RASTREAMENTO_GETRAK_SISTEMA));


                Intent intentGertak = new Intent(_context, PrincipalGetrakActivity.class);
                // This branch uses a namespaced extra key, which PrincipalGetrakActivity must read
                // exactly.
                intentGertak.putExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO", configuracaoGetrak);
                return intentGertak;

            case "LinkExternoRastreamento":
                // Opens the external tracking link from resources in the generic web view under
                // "url".
                Intent intentExterno = new Intent(_context, WebViewGenericaActivity.class);
                intentExterno.putExtra("url", _context.getResources().getString(R.string.RASTREAMENTO_LINK_EXTERNO));
                return intentExterno;

            case "Binsat":
                // Opens the login screen with no configuration extra.
                return new Intent(_context, LoginBinSatActivity.class);

            case "AppExternoRastreamento":
                // Goes through moduloAplicativoExterno, so an uninstalled package leads to its
                // store page.
                return moduloAplicativoExterno(_context.getResources().getString(R.string.PACOTE_APP_EXTERNO_RASTREAMENTO));

            // An unknown or empty tracking setting returns the target-less Intent created at the
            // top.
            default: return intent;
        }
    }

}
