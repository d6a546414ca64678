/*
 * Drives the main screen. onCreate reads the stored user and association data from Globals, binds
 * the greeting, the banner, vehicle and highlighted-benefit lists, and loads the avatar. It then
 * starts the financial-status query, whose finally block always follows it with a benefits query.
 * Replies come back through the @Retorno methods while the activity is registered with
 * BusProvider, between onStart and onStop. An expired token on the financial reply makes
 * validarSessao log in again with the stored credentials, and _requisicaoTipo with
 * _refazerRequisicao tell retornoValidarSessao which query to replay. Taps, side-menu results and
 * banner results are routed by name to the abrirModulo methods, and onResume re-runs the financial
 * query when configurarBotaoFinanceiro has set the refresh flag in Globals.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.CirclePagerIndicatorDecoration;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.dto.AssociacaoDTO;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCardBeneficios;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.RepositorioBeneficio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterListaStories;
import br.com.norvolin.moduloprincipal.adapters.AdapterListaVeiculos;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Also implements two authentication listener interfaces: the onAutenticacaoClubeCerto callbacks
 * only toggle the spinner or show a toast, while onAutenticacaoSucesso opens a further activity
 * with settings read from resources.
 */
public class PrincipalActivity extends BaseActivity implements View.OnClickListener, AutenticacaoClubeCertoListner, AutenticacaoLeCuponListener {

    /**
     * Tags for a query that failed on an expired token, kept in _requisicaoTipo.
     * chamarUltmaRequisicao re-sends only the CONSULTAR_FINANCEIRO query; for CONSULTAR_AVATAR and
     * CONSULTAR_TIPO_IMAGEM it only clears the retry flag.
     */
    private static final int CONSULTAR_AVATAR = 11;
    private static final int CONSULTAR_FINANCEIRO = 13;
    private static final int CONSULTAR_TIPO_IMAGEM = 10;
    /**
     * Request code for the one permission request in verificarPermissoesAplicativo, which asks for
     * location, camera and storage together under this code.
     */
    private static final int FINE_LOCATION = 4;
    /**
     * Request code for MenuLateralActivity; onActivityResult reads the chosen option from the
     * "opcaoMenuLateral" extra under this code.
     */
    private static final int OPCAO_MENU_LATERAL = 999;

    private AdapterListaCardBeneficios _adapterListaBeneficios;
    private AdapterListaStories _adapterListaStories;
    private AdapterListaVeiculos _adapterListaVeiculo;
    private AlertDialog.Builder _alert;

    /**
     * Same object as this; it is passed to the benefits adapter and used as the toast context in
     * abrirModuloFurtoRoubo.
     */
    private AppCompatActivity thisActivity = this;
    /**
     * Preferences file named after the application package; only its "firstrun" flag is read, in
     * onResume.
     */
    private SharedPreferences prefs = null;

    /**
     * Request code for StoriesActivity; the data string of its result names the action that
     * abrirModuloAcaoStories runs.
     */
    private static final int Q_STORIES = 20;

    private ClasseAssociado _associado;

    private Controlador _controlador;

    private Globals _globals;
    private Gson _gson;

    private RecyclerView.ItemDecoration _itemDecoration;
    /**
     * Last successful financial reply, null until one arrives; configurarBotaoFinanceiro shows the
     * "Atualizando..." state while it is null.
     */
    private JsonObject _jsonObjectSituacaoFinanceira;
    private ConstraintLayout _layoutBeneficios;
    private LinearLayoutManager _layoutManagerCardStories;
    private LinearLayoutManager _layoutManagerCardVeiculos;
    private LinearSnapHelper _linearSnapHelper;
    /**
     * Starts as the empty list the benefits adapter is built with, and is replaced by a fixed-size
     * Arrays.asList list each time retornoBeneficios parses a reply.
     */
    private List<ClasseBeneficio> _listaBeneficios;
    /**
     * Category filter sent with every benefits query; it is created empty in
     * capturarComponentesTela.
     */
    private List<Integer> _listaCategoriasFiltro;
    /**
     * Holds only the benefits flagged isDestaque, and these are what the benefits carousel shows.
     */
    private List<ClasseBeneficio> _listaDestaquesBeneficios;
    /**
     * Banners from the stored association data, or an empty list when no association data is
     * stored.
     */
    private List<ClasseAssociacaoBanner> _listaStories;
    private List<ClasseVeiculo> _listaVeiculos;
    private Localizacao _localizacao;
    private RecyclerView _recyclerListaBeneficios;
    private RecyclerView _recyclerListaVeiculos;
    private RecyclerView _recyclerStories;
    /**
     * Set when a query must be replayed once validarSessao succeeds; chamarUltmaRequisicao clears
     * it only for the three known tags.
     */
    private boolean _refazerRequisicao;
    private RepositorioAssociacao _repositorioAssociacao;
    private RepositorioAssociado _repositorioAssociado;
    private RepositorioBeneficio _repositorioBeneficio;
    /**
     * Which query to replay. Its default of 0 matches no case in chamarUltmaRequisicao, so a
     * "Tentar novamente" retry made before any tag is set replays nothing and leaves the flag set.
     */
    private int _requisicaoTipo;

    private AppCompatImageView blurIndiqueAmigo;
    private LinearLayoutCompat botaoFinanceiro;
    private AppCompatButton botaoMenuLateral;
    private CardView cardBotaoPrincipal1;
    private CardView cardBotaoPrincipal2;
    private CardView cardBotaoPrincipal3;
    private ConstraintLayout constraintViewConvigoAmigo;
    private AppCompatImageView iconeBotaoFinanceiro;
    private AppCompatImageView iconeIndiqueAmigo;
    private AppCompatImageView iconeSetaBeneficios;
    private AppCompatImageView iconeSetaServicos;
    /**
     * Avatar URL with its double quotes stripped, in the form passed to Picasso.
     */
    private String imageUri;
    private AppCompatImageView imagemPerfilCardviewToolbar;
    private AppCompatImageView imagemViewBotaoPrincipalDois;
    private AppCompatImageView imagemViewBotaoPrincipalTres;
    private AppCompatImageView imagemViewBotaoPrincipalUm;
    private LinearLayoutCompat linearNovidades;
    private AppCompatTextView textViewBotaoPrincipalDois;
    private AppCompatTextView textViewBotaoPrincipalTres;
    private AppCompatTextView textViewBotaoPrincipalUm;
    private AppCompatTextView textViewMensagemPrincipalFinanceiro;
    private AppCompatTextView textViewMensagemSecundariaFinanceiro;
    private AppCompatTextView textoBeneficios;
    private AppCompatTextView textoMensagemIndicacaoAmigo;
    private AppCompatTextView textoServicos;
    private AppCompatTextView txtBoasVindas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_principal_layout_01);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // One try covers the whole setup, so any exception stops every later step, leaving for
        // example the lists unbound, and shows a single toast.
        try {
            _gson = new Gson();
            _localizacao = new Localizacao(this);
            _globals = new Globals(this);
            _controlador = new Controlador(this);
            _linearSnapHelper = new SnapHelperOneByOne();
            _layoutManagerCardStories = new LinearLayoutManager(this);
            _layoutManagerCardVeiculos = new LinearLayoutManager(this);
            _listaBeneficios = new ArrayList<>();
            _listaVeiculos = new ArrayList<>();

            _repositorioAssociacao = new RepositorioAssociacao(this);
            _repositorioAssociado = new RepositorioAssociado(this);
            _repositorioBeneficio = new RepositorioBeneficio(this);

            _alert = new AlertDialog.Builder(this);
            _itemDecoration = new CirclePagerIndicatorDecoration(this);

            // Loaded once here. The greeting, the vehicle list and the avatar each read Globals
            // again instead of using this field.
            _associado = _globals.consultarDadosUsuario();

            prefs = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE);

            // Views must be found, and the list fields created, before the configure calls below
            // use them; configurarListaStories, for example, reads the _listaStories built here.
            capturarComponentesTela();
            configurarComponentesTela();

            configurarListaStories();
            configurarListaVeiculo();
            configurarListaBeneficios();
            configurarAvatar();
            // Starts the financial query and, through its finally block, the benefits query; both
            // answers arrive later through the @Retorno methods.
            consultarSituacaoFinanceiro();

            // Saves the login activity's class name; navegarParaTelaDeLogin later loads it with
            // Class.forName after logoff.
            if (getIntent().hasExtra("PathLogin"))
                _globals.gravarPathLogin(getIntent().getStringExtra("PathLogin"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        // Besides finding views, this creates the lists that later steps fill: the stories list,
        // the category filter and the highlights list. An exception partway through leaves the
        // later fields null and is only logged.
        try {
            txtBoasVindas = findViewById(R.id.txtBoasVindas);
            _listaStories = new ArrayList<>();
            if (_globals.consultarDadosAssociacao() != null)
                _listaStories = _globals.consultarDadosAssociacao().getListaBanners();
            _listaCategoriasFiltro = new ArrayList<>();
            _listaDestaquesBeneficios = new ArrayList<>();
            imagemPerfilCardviewToolbar = findViewById(R.id.imagemPerfilCardviewToolbar);
            linearNovidades = findViewById(R.id.linear_novidades);
            _recyclerStories = findViewById(R.id.recyclerStories);
            _recyclerListaVeiculos = findViewById(R.id.recyclerListaVeiculos);
            _recyclerListaBeneficios = findViewById(R.id.recyclerListaBeneficios);
            _layoutBeneficios = findViewById(R.id.layout_beneficios);
            constraintViewConvigoAmigo = findViewById(R.id.constraintViewConvigoAmigo);
            textoMensagemIndicacaoAmigo = findViewById(R.id.textoMensagemIndicacaoAmigo);
            iconeIndiqueAmigo = findViewById(R.id.icone_indique_amigo);
            blurIndiqueAmigo = findViewById(R.id.blur_indique_amigo);
            botaoMenuLateral = findViewById(R.id.iconeMenuLateral);
            botaoFinanceiro = findViewById(R.id.linearFinanceiro);
            iconeBotaoFinanceiro = findViewById(R.id.iconeBotaoFinanceiro);
            textViewMensagemPrincipalFinanceiro = findViewById(R.id.txtMensagemPrincipal);
            textViewMensagemSecundariaFinanceiro = findViewById(R.id.txtMensagemSecundaria);
            cardBotaoPrincipal1 = findViewById(R.id.cardPrincipal1);
            imagemViewBotaoPrincipalUm = findViewById(R.id.imagemViewBotaoPrincipalUm);
            // The three main-button icons are tinted with the primary color here, before
            // configurarComponentesTela sets their images.
            imagemViewBotaoPrincipalUm.setColorFilter(getResources().getColor(R.color.cor_primaria));
            textViewBotaoPrincipalUm = findViewById(R.id.textViewBotaoPrincipalUm);
            cardBotaoPrincipal2 = findViewById(R.id.cardPrincipal2);
            imagemViewBotaoPrincipalDois = findViewById(R.id.imagemViewBotaoPrincipalDois);
            imagemViewBotaoPrincipalDois.setColorFilter(getResources().getColor(R.color.cor_primaria));
            textViewBotaoPrincipalDois = findViewById(R.id.textViewBotaoPrincipalDois);
            cardBotaoPrincipal3 = findViewById(R.id.cardPrincipal3);
            imagemViewBotaoPrincipalTres = findViewById(R.id.imagemViewBotaoPrincipalTres);
            imagemViewBotaoPrincipalTres.setColorFilter(getResources().getColor(R.color.cor_primaria));
            textViewBotaoPrincipalTres = findViewById(R.id.textViewBotaoPrincipalTres);
            textoServicos = findViewById(R.id.textoServicos);
            iconeSetaServicos = findViewById(R.id.iconeSetaServicos);
            textoBeneficios = findViewById(R.id.textoBeneficios);
            iconeSetaBeneficios = findViewById(R.id.iconeSetaBeneficios);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Builds the greeting from the first word of the name, capitalised: "MARIA DA SILVA"
            // gives "Olá, Maria!". An empty name, or one starting with a space, makes partesNome[0] empty
            // so substring(0, 1) throws, and the catch then skips every listener set below.
            String nomeUsuario = _globals.consultarDadosUsuario().getNome();
            String[] partesNome = nomeUsuario.split(" ");
            String primeiroNome = partesNome[0];
            primeiroNome = primeiroNome.substring(0, 1).toUpperCase() + primeiroNome.substring(1).toLowerCase();
            txtBoasVindas.setText(String.format("Olá, %s!", primeiroNome));
            // The referral text is set only when association data is stored; otherwise the
            // layout's own text stays.
            if (_globals.consultarDadosAssociacao() != null)
                textoMensagemIndicacaoAmigo.setText(_globals.consultarDadosAssociacao().getMensagemIndicado());
            iconeIndiqueAmigo.setColorFilter(ContextCompat.getColor(this, R.color.cor_primaria), PorterDuff.Mode.SRC_IN);
            // A primary-colored layer at 0.75 alpha gives the referral card a translucent tint.
            blurIndiqueAmigo.setBackgroundColor(getResources().getColor(R.color.cor_primaria));
            blurIndiqueAmigo.setAlpha((float) 0.75);
            // The icons come from a typed array, indexes 0 to 2 for buttons one to three.
            // getResourceId returns 0 for a missing index, and that clears the image. The array is
            // recycled once all three ids are read.
            TypedArray iconesBotaoPrincipal = getResources().obtainTypedArray(R.array.ICONE_BOTAO_PRINCIPAL);
            imagemViewBotaoPrincipalUm.setImageResource(iconesBotaoPrincipal.getResourceId(0, 0));
            textViewBotaoPrincipalUm.setText(getResources().getString(R.string.TEXTO_BOTAO_PRINCIPAL_UM));
            imagemViewBotaoPrincipalDois.setImageResource(iconesBotaoPrincipal.getResourceId(1, 0));
            textViewBotaoPrincipalDois.setText(getResources().getString(R.string.TEXTO_BOTAO_PRINCIPAL_DOIS));
            imagemViewBotaoPrincipalTres.setImageResource(iconesBotaoPrincipal.getResourceId(2, 0));
            iconesBotaoPrincipal.recycle();
            textViewBotaoPrincipalTres.setText(getResources().getString(R.string.TEXTO_BOTAO_PRINCIPAL_TRES));
            // All clickable views share this activity as their listener; onClick tells them apart
            // by view id.
            botaoMenuLateral.setOnClickListener(this);
            cardBotaoPrincipal1.setOnClickListener(this);
            cardBotaoPrincipal2.setOnClickListener(this);
            cardBotaoPrincipal3.setOnClickListener(this);
            constraintViewConvigoAmigo.setOnClickListener(this);
            imagemPerfilCardviewToolbar.setOnClickListener(this);
            botaoFinanceiro.setOnClickListener(this);
            textoServicos.setOnClickListener(this);
            iconeSetaServicos.setOnClickListener(this);
            textoBeneficios.setOnClickListener(this);
            iconeSetaBeneficios.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the association query as JSON, built from the default association code, the app
     * version and the session. The spinner shown here is hidden by retornoDadosAssociacao. This is
     * called only from retornoSituacaoFinanceira, when no association data is stored.
     */
    private void consultarDadosAssociacao() {
        try {
            mostrarProgress(R.id.progress_principal);
            ClasseEntradaSessaoAplicativo classeEntradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            AssociacaoDTO associacaoDTO = new AssociacaoDTO();
            associacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            associacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            associacaoDTO.setSessaoAplicativo(classeEntradaSessaoAplicativo);
            _repositorioAssociacao.consultarDadosAssociacao(_gson.toJson(associacaoDTO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A transport error (mensagemErro) or a "Sucesso" of false only shows a toast. On success, the
     * parsed association is saved in Globals and its banners go into the stories adapter. A reply
     * without "Sucesso" makes get return null and ends in the catch toast.
     */
    @Retorno
    public void retornoDadosAssociacao(AssociacaoEvento associacaoEvento) {
        try {
            esconderProgress(R.id.progress_principal);
            if (associacaoEvento.mensagemErro == null) {
                if (associacaoEvento.retornoAssociacao.get("Sucesso").getAsBoolean()) {
                    // Gson returns null for a null "Associacao" element, and that leads to the
                    // "Falha ao gravar dados" toast.
                    ClasseAssociacao associacao = _gson.fromJson(associacaoEvento.retornoAssociacao.get("Associacao"), ClasseAssociacao.class);
                    if (associacao != null) {
                        _globals.gravarDadosAssociacao(associacao);
                        _adapterListaStories.atualizarItens(associacao.getListaBanners());
                    } else
                        Toast.makeText(this, "Falha ao gravar dados!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getBaseContext(), associacaoEvento.retornoAssociacao.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, associacaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao retornar os dados da associação, tente novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored login and password and asks for complete data. The reply goes
     * to the RefazerLoginEvento handlers, and retornoValidarSessao hides the spinner shown here.
     */
    public void validarSessao() {
        try {
            mostrarProgress(R.id.progress_principal);
            AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
            autenticacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            autenticacaoDTO.setLogin(_globals.consultarDadosUsuario().getLogin());
            autenticacaoDTO.setSenha(_globals.consultarDadosUsuario().getSenha());
            autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            autenticacaoDTO.setDadosCompletos(true);
            autenticacaoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            _repositorioAssociado.refazerLogin(autenticacaoDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keys "Success" and "msg", where the other replies use "Sucesso" and "RetornoErro".
     * A failed login whose message contains "Token" or "token" offers a retry, which sets the
     * replay flag and calls validarSessao again, or Cancelar, which finishes the activity. Any
     * other failure shows a dialog whose only button just dismisses it.
     */
    @Retorno
    public void retornoValidarSessao(RefazerLoginEvento resposta) {
        try {
            esconderProgress(R.id.progress_principal);
            if (resposta.mensagemErro == null) {
                if (!resposta.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    // This local builder hides the _alert field, so every failed reply builds a
                    // new dialog.
                    AlertDialog.Builder _alert = new AlertDialog.Builder(this);
                    String msgErrorResponse = resposta.retornoRefazerLogin.get("msg").getAsString();
                    if (msgErrorResponse.contains("Token") || msgErrorResponse.contains("token")) {
                        _alert.setMessage("Ocorreu uma falha no envio! \n" + msgErrorResponse).setTitle("Alerta")
                                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        _refazerRequisicao = true;
                                        validarSessao();
                                    }
                                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    } else {
                        _alert.setMessage("Ocorreu uma falha no envio! \n" + msgErrorResponse).setTitle("Falha")
                                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                    }
                    _alert.show();
                } else {
                    // For example, an expired token on the financial reply sets
                    // CONSULTAR_FINANCEIRO and the flag. The successful login then lands here and
                    // re-sends consultarSituacaoFinanceiro.
                    if (_refazerRequisicao) chamarUltmaRequisicao(_requisicaoTipo);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any value other than the three tags falls through without clearing _refazerRequisicao.
     */
    public void chamarUltmaRequisicao(int tipoRequisicao) {
        switch (tipoRequisicao) {
            case CONSULTAR_FINANCEIRO:
                _refazerRequisicao = false;
                consultarSituacaoFinanceiro();
                break;
            case CONSULTAR_AVATAR:
                _refazerRequisicao = false;
                break;
            case CONSULTAR_TIPO_IMAGEM:
                _refazerRequisicao = false;
                break;
        }
    }

    /**
     * Strips double quotes from the stored URL and loads it into the toolbar image with Picasso;
     * when there is no URL, the layout's image stays. onResume calls this again, so the image is
     * reloaded on every return.
     */
    public void configurarAvatar() {
        try {
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {
                imageUri = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"", "");
                Picasso.get().load(imageUri).into(imagemPerfilCardviewToolbar);
                imagemPerfilCardviewToolbar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the horizontal banner list to an adapter over _listaStories, which must already exist
     * from capturarComponentesTela.
     */
    private void configurarListaStories() {
        try {
            _recyclerStories.setHasFixedSize(true);
            _recyclerStories.setNestedScrollingEnabled(true);
            _layoutManagerCardStories.setOrientation(LinearLayoutManager.HORIZONTAL);
            _recyclerStories.setLayoutManager(_layoutManagerCardStories);
            _adapterListaStories = new AdapterListaStories(this, _listaStories, this);
            _recyclerStories.setAdapter(_adapterListaStories);
            _recyclerStories.requestLayout();
            _recyclerStories.invalidate();
            _adapterListaStories.notifyDataSetChanged();
            // INVISIBLE alone would still keep the strip's space, so width and height are also set
            // to 0 to collapse it when there are no banners.
            if (_listaStories.isEmpty()) {
                linearNovidades.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams cardParams = linearNovidades.getLayoutParams();
                cardParams.height = 0;
                cardParams.width = 0;
                linearNovidades.setLayoutParams(cardParams);
            } else
                linearNovidades.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens StoriesActivity at the given banner position and waits for a result under Q_STORIES;
     * the chosen action comes back through onActivityResult.
     */
    public void mostrarDetalhesStories(int posicao) {
        try {
            Intent i = new Intent(this, StoriesActivity.class);
            i.putExtra("posicao", posicao);
            startActivityForResult(i, Q_STORIES);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on, so a canceled menu or stories screen does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == OPCAO_MENU_LATERAL) {
                if (data != null) {
                    if (data.getStringExtra("opcaoMenuLateral") != null) {
                        abrirOpcaoMenuLateral(data.getStringExtra("opcaoMenuLateral"));
                    }
                }
            } else if (requestCode == Q_STORIES && data != null) {
                // The stories result must carry a data string, because requireNonNull throws
                // otherwise and no catch surrounds this call.
                abrirModuloAcaoStories(Objects.requireNonNull(data.getDataString()));
                esconderProgress(R.id.progress_principal);
            }
        }
    }

    /**
     * Maps an action name to a module opener by exact, case-sensitive match. Both "Adesão" and
     * "Cotação" call abrirModuloAdesaoOnline, and an unknown name does nothing.
     */
    public void abrirModuloAcaoStories(String acaoStories) {
        switch (acaoStories) {
            case "Login":
                abrirModuloAssociado();
                break;
            case "Adesão":
                abrirModuloAdesaoOnline();
                break;
            case "Assistência":
                abrirModuloAssistencia24h();
                break;
            case "Benefícios":
                abrirModuloVantagensBeneficios();
                break;
            case "Clube de Descontos":
                abrirModuloClubeDeDesconto();
                break;
            case "Cotação":
                abrirModuloAdesaoOnline();
                break;
            case "Conheça Associação":
                abrirModuloDocumentos();
                break;
            case "Eventos":
                abrirModuloEvento();
                break;
            case "Financeiro":
                abrirModuloFinanceiro();
                break;
            case "Indicação":
                abrirModuloIndicacao();
                break;
            case "OndeEstamos":
                abrirModuloFaleConosco();
                break;
            case "Oficinas":
                abrirModuloOficinas();
                break;
            case "Rastreamento":
                abrirModuloRastreamento();
                break;
            case "Promoção":
                abrirModuloPromocao();
                break;
        }
    }

    /**
     * Takes the vehicles from the stored user, or an empty list when that is null, and reorders
     * them with filtrarVeiculosAtivos. It then binds them to a horizontal list with the snap
     * helper and the circle indicator decoration.
     */
    private void configurarListaVeiculo() {
        try {
            _listaVeiculos = _globals.consultarDadosUsuario().getListaVeiculos();
            if (_listaVeiculos == null) {
                _listaVeiculos = new ArrayList<>();
            } else if (!_listaVeiculos.isEmpty())
                filtrarVeiculosAtivos();
            _recyclerListaVeiculos.setHasFixedSize(true);
            _recyclerListaVeiculos.setNestedScrollingEnabled(true);
            _layoutManagerCardVeiculos.setOrientation(LinearLayoutManager.HORIZONTAL);
            _recyclerListaVeiculos.setLayoutManager(_layoutManagerCardVeiculos);
            // The snap helper brings a card into alignment when scrolling stops, so the list does
            // not rest between cards.
            _linearSnapHelper.attachToRecyclerView(_recyclerListaVeiculos);
            _adapterListaVeiculo = new AdapterListaVeiculos(this, _listaVeiculos, this);
            _recyclerListaVeiculos.setAdapter(_adapterListaVeiculo);
            _recyclerListaVeiculos.requestLayout();
            _recyclerListaVeiculos.invalidate();
            // The decoration is added once here; running this method a second time would stack
            // another decoration on the list.
            _recyclerListaVeiculos.addItemDecoration(_itemDecoration);
            _adapterListaVeiculo.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves active vehicles ("Ativo" or "ATIVO", exact match) to the front: it removes them,
     * appends them after the rest, and reverses the whole list, so each group also ends up in
     * reverse order. For example, [A inactive, B Ativo, C inactive, D ATIVO] becomes [A, C], then
     * [A, C, B, D], then [D, B, C, A]. A null situation throws in the first loop, before any
     * removal, so the list keeps its original order.
     */
    private void filtrarVeiculosAtivos() {
        try {
            List<ClasseVeiculo> lista = new ArrayList<>();
            for (ClasseVeiculo veiculo : _listaVeiculos) {
                if (veiculo.getSituacao().equals("Ativo") || veiculo.getSituacao().equals("ATIVO"))
                    lista.add(veiculo);
            }
            for (ClasseVeiculo vei : lista) {
                try {
                    // remove(Object) drops the first element equal to vei, so ClasseVeiculo's own
                    // equality decides which entry is removed.
                    _listaVeiculos.remove(vei);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list from Globals is changed in place here, not copied.
            _listaVeiculos.addAll(lista);
            Collections.reverse(_listaVeiculos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the horizontal benefits list to an adapter over the still-empty _listaBeneficios;
     * retornoBeneficios later gives it the highlights through atualizarItens.
     */
    private void configurarListaBeneficios() {
        try {
            _recyclerListaBeneficios.setHasFixedSize(true);
            _recyclerListaBeneficios.setNestedScrollingEnabled(true);
            _recyclerListaBeneficios.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
            _adapterListaBeneficios = new AdapterListaCardBeneficios(this, _listaBeneficios, thisActivity);
            _recyclerListaBeneficios.setAdapter(_adapterListaBeneficios);
            _recyclerListaBeneficios.requestLayout();
            _recyclerListaBeneficios.invalidate();
            _adapterListaBeneficios.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endless spin on the financial icon, then sends the financial query. The query
     * carries the stored login and password, the user's association code and the TOTAL_BOLETOS
     * string from the financial module's resources. The finally block fires the benefits query
     * even when building the request throws, so every financial refresh from onCreate, onResume or
     * a replay also re-fetches benefits.
     */
    private void consultarSituacaoFinanceiro() {
        try {
            animacao(iconeBotaoFinanceiro);
            ClasseEntradaSessaoAplicativo classeEntradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            ClasseEntradaSegundaVia classeEntradaSegundaVia = new ClasseEntradaSegundaVia();
            classeEntradaSegundaVia.setLogin(_globals.consultarLogin());
            classeEntradaSegundaVia.setSenha(_globals.consultarSenha());
            classeEntradaSegundaVia.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            classeEntradaSegundaVia.setTotalBoletos(getResources().getString(br.com.norvolin.modulofinanceiro.R.string.TOTAL_BOLETOS));
            classeEntradaSegundaVia.setSessaoAplicativo(classeEntradaSessaoAplicativo);
            _repositorioAssociado.consultarSituacaoFinanceiraAssociado(_gson.toJson(classeEntradaSegundaVia));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            consultarDadosBeneficios();
        }
    }

    /**
     * On success, keeps the whole reply for configurarBotaoFinanceiro. A "RetornoErro" containing
     * "Token inválido" tags the financial query and logs in again, so the query is replayed after
     * the login; any other error shows a toast. Every path that does not throw then redraws the
     * button, and the button shows its updating state while no success is stored.
     */
    @Retorno
    public void retornoSituacaoFinanceira(SituacaoFinanceiraEvento res) {
        try {
            esconderProgress(R.id.progress_principal);
            if (res.mensagemErro == null) {
                if (res.retornoSituacaoFinanceira.get("Sucesso").getAsBoolean()) {
                    _jsonObjectSituacaoFinanceira = res.retornoSituacaoFinanceira.getAsJsonObject();
                } else if (res.retornoSituacaoFinanceira.get("RetornoErro").getAsString().contains("Token inválido")) {
                    _requisicaoTipo = CONSULTAR_FINANCEIRO;
                    _refazerRequisicao = true;
                    validarSessao();
                } else {
                    Toast.makeText(this, res.retornoSituacaoFinanceira.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, res.mensagemErro, Toast.LENGTH_SHORT).show();
            }
            // Association data is fetched here, after the financial reply, and only when Globals
            // holds none.
            if (_globals.consultarDadosAssociacao() == null)
                consultarDadosAssociacao();
            configurarBotaoFinanceiro();
        } catch (Exception e) {
            Toast.makeText(this, "Falha ao retornar os dados financeiros, favor tentar novamente!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the benefits query with the default association code, the category filter, the login
     * as the CPF, and the current coordinates made into strings by String.valueOf. A new
     * RepositorioBeneficio is created on each call.
     */
    private void consultarDadosBeneficios() {
        try {
            ClasseEntradaSessaoAplicativo classeEntradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            ClasseEntradaBeneficios entradaBeneficios = new ClasseEntradaBeneficios();
            entradaBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            entradaBeneficios.setListaCategorias(_listaCategoriasFiltro);
            entradaBeneficios.setCpfAssociado(_globals.consultarLogin());
            entradaBeneficios.setSessaoAplicativo(classeEntradaSessaoAplicativo);
            entradaBeneficios.setLatitudeUsuario(String.valueOf(_localizacao.getLatitude()));
            entradaBeneficios.setLongitudeUsuario(String.valueOf(_localizacao.getLongitude()));
            new RepositorioBeneficio(this).consultarBeneficios(entradaBeneficios);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "ListaBeneficios" into a fixed-size list and shows only its isDestaque items. An
     * empty list hides the whole benefits section; a non-empty list without highlights hides just
     * the carousel; otherwise the carousel is shown with the highlights. For example, five
     * benefits with two highlights put those two in the adapter. A null or JSON-null list only
     * shows a toast and leaves the carousel as it was.
     */
    @Retorno
    public void retornoBeneficios(BeneficiosEvento resposta) {
        try {
            if (resposta.mensagemErro == null) {
                if (resposta.retornoBeneficios.get("Sucesso").getAsBoolean()) {
                    JsonElement jsonBeneficios = resposta.retornoBeneficios.get("ListaBeneficios");
                    if (jsonBeneficios != null && !jsonBeneficios.isJsonNull()) {
                        _listaBeneficios = Arrays.asList(_gson.fromJson(jsonBeneficios, ClasseBeneficio[].class));

                        // Highlights are rebuilt in the list created in capturarComponentesTela.
                        _listaDestaquesBeneficios.clear();
                        for (ClasseBeneficio item : _listaBeneficios) {
                            if (item.isDestaque())
                                _listaDestaquesBeneficios.add(item);
                        }

                        // The checks are ordered so that an empty reply collapses the whole
                        // section, while a reply with only plain benefits hides just the list.
                        if (!_listaBeneficios.isEmpty()) {
                            if (_listaDestaquesBeneficios.size() == 0) {
                                _recyclerListaBeneficios.setVisibility(View.GONE);
                            } else {
                                _recyclerListaBeneficios.setVisibility(View.VISIBLE);
                                _adapterListaBeneficios.atualizarItens(_listaDestaquesBeneficios);
                            }
                        } else
                            _layoutBeneficios.setVisibility(View.GONE);
                    } else
                        Toast.makeText(getBaseContext(), "Nenhum benefício encontrado para este filtro!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, resposta.retornoBeneficios.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, resposta.mensagemErro, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // The inner try keeps a failure while showing the toast from escaping the handler.
            try {
                Toast.makeText(this, "Não foi possivel buscar os benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * A second handler for RefazerLoginEvento, reading "Msg" where retornoValidarSessao reads
     * "msg". It does not hide the spinner. On a failed login whose message contains "inválido ou
     * sem permissão", it asks through sairLogoff whether to log off; other failures are ignored.
     * Gson's get returns null for an absent key, so a failed reply without "Msg" ends in the catch
     * toast.
     */
    @Retorno
    public void retornoValidaSessao(RefazerLoginEvento resposta) {
        try {
            if (resposta.mensagemErro == null) {
                if (!resposta.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    String msgErrorResponse = resposta.retornoRefazerLogin.get("Msg").getAsString();
                    if (msgErrorResponse.contains("inválido ou sem permissão")) {
                        sairLogoff();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Falha no módulo de Veículo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Paints the financial button from the stored reply. "Situacao" selects one of three icon and
     * background-tint pairs, and the two message fields fill the texts. An unknown situation only
     * shows its value in a toast and keeps the previous look, though the swing animation still
     * runs.
     */
    private void configurarBotaoFinanceiro() {
        try {
            if (botaoFinanceiro != null) {
                if (_jsonObjectSituacaoFinanceira != null) {
                    JsonElement elementSituacao = _jsonObjectSituacaoFinanceira.get("Situacao");
                    JsonElement elementMensagemPrincipal = _jsonObjectSituacaoFinanceira.get("MensagemPrincipal");
                    JsonElement elementMensagemSecundaria = _jsonObjectSituacaoFinanceira.get("MensagemSecundaria");
                    // A missing field makes get return null and getAsString throw before any view
                    // changes, so the catch leaves the button as it was.
                    String situacao = elementSituacao.getAsString();
                    String mensagemPrincipal = elementMensagemPrincipal.getAsString();
                    String mensagemSecundaria = elementMensagemSecundaria.getAsString();
                    // For example, a "Situacao" of "Verde" gives the icone_financeiro_ativo image,
                    // a cor_verde tint over the background and the server's two messages.
                    switch (situacao) {
                        case "Laranja":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_pendente));
                            botaoFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_laranja), PorterDuff.Mode.SRC_ATOP);
                            textViewMensagemPrincipalFinanceiro.setText(mensagemPrincipal);
                            textViewMensagemSecundariaFinanceiro.setText(mensagemSecundaria);
                            break;
                        case "Verde":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_ativo));
                            botaoFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_verde), PorterDuff.Mode.SRC_ATOP);
                            textViewMensagemPrincipalFinanceiro.setText(mensagemPrincipal);
                            textViewMensagemSecundariaFinanceiro.setText(mensagemSecundaria);
                            break;
                        case "Vermelho":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_inativo));
                            botaoFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_vermelha), PorterDuff.Mode.SRC_ATOP);
                            textViewMensagemPrincipalFinanceiro.setText(mensagemPrincipal);
                            textViewMensagemSecundariaFinanceiro.setText(mensagemSecundaria);
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "Situação: " + situacao, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // startAnimation replaces the view's current animation, so this swing ends the
                    // endless spin started by consultarSituacaoFinanceiro.
                    animacaoIconeFinanceiro(iconeBotaoFinanceiro);

                } else {
                    // With no stored reply, the button shows the tertiary tint, the placeholder
                    // texts and a spinning icon until a later query succeeds.
                    iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_notificacao));
                    botaoFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_terciaria), PorterDuff.Mode.SRC_ATOP);
                    textViewMensagemPrincipalFinanceiro.setText("Atualizando...");
                    textViewMensagemSecundariaFinanceiro.setText("Clique para verificar");
                    animacao(iconeBotaoFinanceiro);
                    // With no financial result stored, the request is sent again at the next
                    // onResume, not right away, so a failing answer does not start a loop.
                    _globals.atualizarSituacaoFinanceira(true);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Spins the view about its center from 0 to 359 degrees every 2000 ms at constant speed, and
     * keeps repeating until another animation replaces it.
     */
    private void animacao(AppCompatImageView imageViewAnimacao) {
        RotateAnimation rotate1 = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate1.setInterpolator(new LinearInterpolator());
        rotate1.setRepeatCount(Animation.INFINITE);
        rotate1.setDuration(2000);
        imageViewAnimacao.startAnimation(rotate1);
    }

    /**
     * Grows the view from zero to full size about its center over 2000 ms; setFillAfter keeps the
     * final full size in place instead of snapping back.
     */
    public void animacaoBotoes(AppCompatImageView imageViewAnimacao) {
        try {
            ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(2000);
            scale.setFillAfter(true);
            imageViewAnimacao.startAnimation(scale);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swings the view between -10 and 10 degrees about its center, 200 ms per pass with 3 repeats,
     * which makes 4 passes or 800 ms in all. Without fillAfter, the view returns upright when the
     * swing ends.
     */
    private void animacaoIconeFinanceiro(AppCompatImageView imageViewAnimacao) {
        try {
            RotateAnimation rotate = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(3);
            rotate.setDuration(200);
            imageViewAnimacao.startAnimation(rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the association's getLinkAdesaoOnline value as the "url" extra. When no association
     * data is stored, the null dereference is caught and nothing opens.
     */
    public void abrirModuloAdesaoOnline() {
        try {
            startActivity(_controlador.moduloAdesaoOline().putExtra("url", _globals.consultarDadosAssociacao().getLinkAdesaoOnline()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirModuloPromocao() {
        try {
            startActivity(_controlador.moduloPromocao());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the controller's default messaging intent only when the association's second phone is
     * set. Every exception, including one from missing association data or from an intent with no
     * handler, shows the not-installed toast.
     */
    private void abrirWhatsapp() {
        try {
            if (_globals.consultarDadosAssociacao().getTelefoneAssociacao2() != null && !_globals.consultarDadosAssociacao().getTelefoneAssociacao2().isEmpty())
                startActivity(_controlador.moduloWhatsappPadrao());
            else
                Toast.makeText(this, "Número de WhatsApp da Associação não está configurado.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp não está instalado em seu smartphone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens DadosAssociadoActivity directly instead of through Controlador, and slides it up over
     * this screen.
     */
    public void abrirModuloAssociado() {
        try {
            Intent intent = new Intent(this, DadosAssociadoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloDocumentos() {
        try {
            startActivity(_controlador.moduloAssociacaoDocumentos());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 5 of MODULOS_EXTERNOS switches this module: "NaoPossui" shows the not-available alert,
     * and any other value starts the controller's intent. A failure shows the exception text in a
     * toast instead of logging it.
     */
    public void abrirModuloFurtoRoubo() {
        try {
            if (getResources().getStringArray(R.array.MODULOS_EXTERNOS)[5].equals("NaoPossui")) {
                UtilsMobile.apresentarAlertaNaoPossuiModulo(this, "Furto e Roubo");
            } else
                startActivity(_controlador.moduloFurtoRoubo());
        } catch (Exception e) {
            Toast.makeText(thisActivity, "ERRO de " + e, Toast.LENGTH_SHORT).show();
        }
    }

    public void abrirModuloCartaoVirtual() {
        try {
            startActivity(_controlador.moduloCartaoVirtual());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloFaleConosco() {
        try {
            startActivity(_controlador.moduloFaleConosco());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloFinanceiro() {
        try {
            startActivity(_controlador.moduloFinanceiro());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MenuLateralActivity for a result; the chosen option's name comes back under
     * OPCAO_MENU_LATERAL and is routed by abrirOpcaoMenuLateral.
     */
    public void abrirMenuLateral() {
        try {
            Intent i = new Intent(this, MenuLateralActivity.class);
            startActivityForResult(i, OPCAO_MENU_LATERAL);
            overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloIndicacao() {
        try {
            startActivity(_controlador.moduloConvideAmigo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloOficinas() {
        try {
            startActivity(_controlador.moduloOficinas());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloVantagensBeneficios() {
        try {
            startActivity(_controlador.moduloVantagensBeneficios());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModuloAssistencia24h() {
        try {
            startActivity(_controlador.moduloAssistencia());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads index 4 of MODULOS_EXTERNOS. "NaoPossui" shows the alert, "AppExternoRastreamento"
     * asks for confirmation before starting the intent, and any other value starts it directly.
     */
    public void abrirModuloRastreamento() {
        try {
            if (getResources().getStringArray(R.array.MODULOS_EXTERNOS)[4].equals("NaoPossui")) {
                UtilsMobile.apresentarAlertaNaoPossuiModulo(this, "Rastreamento");
            } else {
                final Intent intentRastreamento = _controlador.moduloRastreamento();

                // Only flags exactly equal to FLAG_ACTIVITY_NO_USER_ACTION suppress the start, and
                // then only a debug line is logged; that flag combined with any other flag starts
                // normally.
                if (intentRastreamento.getFlags() == Intent.FLAG_ACTIVITY_NO_USER_ACTION) {
                    Log.d("", "Intent.FLAG_ACTIVITY_NO_USER_ACTION");
                } else {
                    if (getResources().getStringArray(R.array.MODULOS_EXTERNOS)[4].equals("AppExternoRastreamento")) {
                        // The intent is final so that the anonymous "Abrir" listener can start it
                        // later, when the user confirms.
                        final AlertDialog.Builder dialogMensagem = new AlertDialog.Builder(PrincipalActivity.this);
                        dialogMensagem.setMessage(String.format("Deseja abrir o aplicativo externo de %s?", getResources().getString(R.string.NOME_APP_EXTERNO_RASTREAMENTO)));
                        dialogMensagem.setPositiveButton("Abrir", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(intentRastreamento);
                            }
                        });
                        dialogMensagem.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        dialogMensagem.show();
                    } else
                        startActivity(intentRastreamento);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao abrir módulo de Rastreamento!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the same exact-flag check as abrirModuloRastreamento, but without a MODULOS_EXTERNOS
     * switch or a confirmation dialog.
     */
    public void abrirModuloClubeDeDesconto() {
        try {
            final Intent intentClubeDeDesconto = _controlador.moduloClubeDeDesconto();
            if (intentClubeDeDesconto.getFlags() == Intent.FLAG_ACTIVITY_NO_USER_ACTION) {
                Log.d("", "Intent.FLAG_ACTIVITY_NO_USER_ACTION");
            } else {
                startActivity(intentClubeDeDesconto);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao abrir módulo Clube de Descontos!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only shows the spinner; the error callback or the next onResume hides it again.
     */
    @Override
    public void onAutenticacaoClubeCertoConcluidaComSucesso() {
        mostrarProgress(R.id.progress_principal);
    }

    @Override
    public void onAutenticacaoClubeCertoConcluidaComErro(String error) {
        esconderProgress(R.id.progress_principal);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Index 2 of MODULOS_EXTERNOS switches this module; "NaoPossui" shows the not-available alert
     * instead of starting the intent.
     */
    private void abrirModuloChatOnline() {
        try {
            if (getResources().getStringArray(R.array.MODULOS_EXTERNOS)[2].equals("NaoPossui")) {
                UtilsMobile.apresentarAlertaNaoPossuiModulo(this, "Chat Online");
            } else
                startActivity(_controlador.moduloChatOnline());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 3 of MODULOS_EXTERNOS switches this module in the same way as the chat module.
     */
    public void abrirModuloEvento() {
        try {
            if (getResources().getStringArray(R.array.MODULOS_EXTERNOS)[3].equals("NaoPossui")) {
                UtilsMobile.apresentarAlertaNaoPossuiModulo(this, "Evento");
            } else
                startActivity(_controlador.moduloEvento());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClick chooses the key from the BOTAO_PRINCIPAL_UM, DOIS or TRES string resources, and
     * Controlador turns that key into the intent.
     */
    public void abrirBotaoCardPrincipal(String botaoPrincipal) {
        try {
            startActivity(_controlador.moduloBotaoPrincipal(botaoPrincipal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests whichever of location, camera and storage are missing in a single request. Returns
     * true on every path; outcomes arrive in onRequestPermissionsResult.
     */
    public boolean verificarPermissoesAplicativo() {

        boolean retorno = true;

        // Before API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < 23) {

            retorno = true;

        } else {

            int permissionStatus;
            List<String> pendentes = new ArrayList<>();
            permissionStatus = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

                pendentes.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            permissionStatus = checkSelfPermission(Manifest.permission.CAMERA);

            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

                pendentes.add(Manifest.permission.CAMERA);

            }

            permissionStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

                pendentes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }

            // No request is made when nothing is pending; all three permissions share
            // FINE_LOCATION as their request code.
            if (!pendentes.isEmpty())
                requestPermissions(pendentes.toArray(new String[0]), FINE_LOCATION);

        }

        return retorno;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case FINE_LOCATION:

                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked first. Only the first entry is read, and it belongs to
                // whichever permission came first in the request.
                if (grantResults.length > 0) {

                    int permissionResult = grantResults[0];

                }

                break;
        }
    }

    /**
     * On every return, hides the spinner, reloads the avatar and takes up the financial refresh
     * flag. Permissions are asked for only on a resume that finds "firstrun" unset or true.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            esconderProgress(R.id.progress_principal);
            if (prefs.getBoolean("firstrun", true)) {
                prefs.edit().putBoolean("firstrun", false).apply();
                verificarPermissoesAplicativo();
            }
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null)
                configurarAvatar();
            if (_globals.consultarSituacaoFinanceira()) {
                // The flag is cleared before the query, so only a later configurarBotaoFinanceiro
                // with no stored reply can set it again.
                _globals.atualizarSituacaoFinanceira(false);
                consultarSituacaoFinanceiro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Registers this activity with BusProvider for the visible period; onStop removes the
        // registration.
        super.onStart();
        try {
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Unregisters from BusProvider and calls stopGPS on Localizacao, whose coordinates
        // consultarDadosBeneficios reads.
        super.onStop();
        try {
            BusProvider.desRegistrar();
            _localizacao.stopGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, as the default back action does; the home intent then
        // brings up the launcher.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Compares the clicked view's id with each stored view's id. The services label and arrow both
     * open the side menu, and the benefits label and arrow both open the benefits module. A click
     * that matches none of them does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == imagemPerfilCardviewToolbar.getId()) {
            abrirModuloAssociado();
        } else if (view.getId() == botaoFinanceiro.getId()) {
            abrirModuloFinanceiro();
        } else if (view.getId() == botaoMenuLateral.getId()) {
            abrirMenuLateral();
        } else if (view.getId() == cardBotaoPrincipal1.getId()) {
            abrirBotaoCardPrincipal(getResources().getString(R.string.BOTAO_PRINCIPAL_UM));
        } else if (view.getId() == cardBotaoPrincipal2.getId()) {
            abrirBotaoCardPrincipal(getResources().getString(R.string.BOTAO_PRINCIPAL_DOIS));
        } else if (view.getId() == cardBotaoPrincipal3.getId()) {
            abrirBotaoCardPrincipal(getResources().getString(R.string.BOTAO_PRINCIPAL_TRES));
        } else if (view.getId() == constraintViewConvigoAmigo.getId()) {
            abrirModuloIndicacao();
        } else if (view.getId() == textoServicos.getId()) {
            abrirMenuLateral();
        } else if (view.getId() == iconeSetaServicos.getId()) {
            abrirMenuLateral();
        } else if (view.getId() == textoBeneficios.getId()) {
            abrirModuloVantagensBeneficios();
        } else if (view.getId() == iconeSetaBeneficios.getId()) {
            abrirModuloVantagensBeneficios();
        }
    }

    /**
     * Routes the menu option's name by exact match, and an unmatched name does nothing. "Sair"
     * asks for confirmation before logging off.
     */
    public void abrirOpcaoMenuLateral(String tagOpcaoMenu) {
        try {
            if ("Meus Dados".contentEquals(tagOpcaoMenu)) {
                abrirModuloAssociado();
            } else if ("Documentos".contentEquals(tagOpcaoMenu)) {
                abrirModuloDocumentos();
            } else if ("Assistência 24h".contentEquals(tagOpcaoMenu)) {
                abrirModuloAssistencia24h();
            } else if ("Cartão Virtual".contentEquals(tagOpcaoMenu)) {
                abrirModuloCartaoVirtual();
            } else if ("Fale Conosco".contentEquals(tagOpcaoMenu)) {
                abrirModuloFaleConosco();
            } else if ("Financeiro".contentEquals(tagOpcaoMenu)) {
                abrirModuloFinanceiro();
            } else if ("Convide um Amigo".contentEquals(tagOpcaoMenu)) {
                abrirModuloIndicacao();
            } else if ("Oficinas Credenciadas".contentEquals(tagOpcaoMenu)) {
                abrirModuloOficinas();
            } else if ("Eventos".contentEquals(tagOpcaoMenu)) {
                abrirModuloEvento();
            } else if ("Clube de Descontos".contentEquals(tagOpcaoMenu)) {
                abrirModuloClubeDeDesconto();
            } else if ("Vantagens e Benefícios".contentEquals(tagOpcaoMenu)) {
                abrirModuloVantagensBeneficios();
            } else if ("Furto e Roubo".contentEquals(tagOpcaoMenu)) {
                abrirModuloFurtoRoubo();
            } else if ("Rastreamento".contentEquals(tagOpcaoMenu)) {
                abrirModuloRastreamento();
            } else if ("Chat Online".contentEquals(tagOpcaoMenu)) {
                abrirModuloChatOnline();
            } else if ("Nova Cotação".contentEquals(tagOpcaoMenu)) {
                abrirModuloAdesaoOnline();
            } else if ("Promoção".contentEquals(tagOpcaoMenu)) {
                abrirModuloPromocao();
            } else if ("WhatsApp".contentEquals(tagOpcaoMenu)) {
                abrirWhatsapp();
            } else if ("Sair".contentEquals(tagOpcaoMenu)) {
                sairLogoff();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the platform AlertDialog, not the AndroidX one used elsewhere. Confirming shows the
     * spinner, clears the session with efetuarLogoff, opens the login screen and finishes this
     * activity; "Voltar" only dismisses.
     */
    public void sairLogoff() {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Deseja realmente sair do aplicativo?");
            builder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mostrarProgress(R.id.progress_principal);
                    // Logoff runs before the navigation, and finish runs even when no login screen
                    // could be opened.
                    _globals.efetuarLogoff();
                    navegarParaTelaDeLogin();
                    finish();
                }
            });
            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the login activity by the class name saved from the "PathLogin" extra, and opens
     * nothing when no name is saved. A name that is not a class makes Class.forName throw, which
     * ends in the toast. With CLEAR_TOP, if that activity is already in the task, the screens
     * above it are closed.
     */
    private void navegarParaTelaDeLogin() {
        try {
            String pathLogin = _globals.consultarPathLogin();
            if (pathLogin != null && !pathLogin.isEmpty()) {
                Intent intent = new Intent(this, Class.forName(pathLogin));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao navegar para tela de login.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the vehicle as a Gson JSON string in the "veiculo" extra.
     */
    public void abrirDetalhesVeiculo(ClasseVeiculo veiculo) {
        try {
            Intent intent = new Intent(this, DetalhesVeiculoActivity.class);
            intent.putExtra("veiculo", _gson.toJson(veiculo));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings object from the key, secret and link strings in the controlador module's
     * resources plus the stored user's CPF, and passes it to PrincipalLecuponActivity as the
     * "Configuracoes" extra.
     */
    @Override
    public void onAutenticacaoSucesso() {
        try {
            ConfiguracoesLecuponDto configuracoesLecupon = new ConfiguracoesLecuponDto();
            configuracoesLecupon.setApi_key(getResources().getString(br.com.norvolin.controlador.R.string.CLUBE_DE_DESCONTO_LECUPON_API_KEY));
            configuracoesLecupon.setApi_secret(getResources().getString(br.com.norvolin.controlador.R.string.CLUBE_DE_DESCONTO_LECUPON_API_SECRET));
            configuracoesLecupon.setUrlConnection(getResources().getString(br.com.norvolin.controlador.R.string.CLUBE_DE_DESCONTO_LECUPON_LINK));
            configuracoesLecupon.setCpf(_globals.consultarDadosUsuario().getCpf());
            Intent intent = new Intent(this, PrincipalLecuponActivity.class);
            intent.putExtra("Configuracoes", configuracoesLecupon);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the error text it receives and shows a fixed "Acesso não permitido." toast.
     */
    @Override
    public void onAutenticacaoErro(String error) {
        try {
            Toast.makeText(this, "Acesso não permitido.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
