/*
 * Runs the login screen of the app. Creating the activity only fetches the association's data.
 * When that reply arrives, configurarComponentesTela prepares the form and, if a user is already
 * stored in Globals, logs in again with the saved login and password. Each repository request is
 * matched by an @Retorno method that handles its reply; the activity registers itself with
 * BusProvider in onStart and unregisters in onStop. A successful login reply leads to one of three
 * paths: store the associate and open PrincipalActivity; show a carousel of pending audit terms,
 * each accepted with location and IP; or run a password-change flow that sends a six-digit code by
 * SMS or email. Fields such as _login, _senha, _codigoAssociacao, tentativaLogin, listaAuditoria
 * and valorRandomicoSMSEmail carry state from each request to its reply.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewTermoRegulamento;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.dto.ClasseEntradaAuditoriaDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseTipoVeiculoBaseSGA;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.repositorio.RepositorioGenerico;
import br.com.norvolin.genericos.repositorio.evento.EventoRetornoEnderecoIP;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.CirclePagerIndicatorDecoration;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.dto.AssociacaoDTO;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaEmailDTO;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaSmsDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEmailEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaSMSEvento;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.adapter.AdapterListaAuditoria;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.FCMService;
import br.com.norvolin.modulopushnotification.dto.ClasseEntradaTokenPush;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Repositorio
     */
    private LoginRepositorio _loginRepositorio;
    private RepositorioAssociado _repositorioAssociado;
    private RepositorioAssociacao _repositorioAssociacao;
    private RepositorioGenerico _repositorioGenerico;

    /**
     * Dados inicial
     */
    private Gson _gson;
    private Globals _globals;

    /**
     * Filled by gravarDadosAssociado from the "Associado" object of the login reply and read by
     * the password-change modal to build its masked contact buttons; it stays null until a login
     * reply has been stored.
     */
    private ClasseAssociado _dadosAssociado;
    /**
     * The audit term being accepted. obterEnderecoIP fills it with location, platform and email,
     * and enviarAceiteAuditoria adds the IP once the separate IP reply arrives, so the field
     * carries the term across that asynchronous step.
     */
    private ClasseAuditoria _classeAuditoria;
    /**
     * Position in listaAuditoria of the term being accepted; retornoAceiteAuditoria removes
     * exactly this index when the server confirms acceptance.
     */
    private int posicaoTermo;
    /**
     * Raw login reply kept while audit terms are pending, so that gravarDadosAssociado can run on
     * it after the last term is accepted; obterEnderecoIP also reads the associate's email from
     * it.
     */
    private JsonObject retornoDadosAssociado;

    /**
     * String
     */
    private String _linkRegulamentoTermoUso;
    /**
     * Filled by validarCampos from the text fields, or from Globals for a stored user.
     * consultarDadosAssociado sends these two values, gravarDadosAssociado saves them and compares
     * them with each other, and abrirModuloPrincipal empties them again.
     */
    private String _login = "";
    private String _senha = "";
    /**
     * Set by compartilharLinkAuditoria just before the download task starts; the task's background
     * method reads it from here because it takes no parameters.
     */
    public String urlAuditoria;

    /**
     * Layout
     */
    private ConstraintLayout layoutLogin;
    private LinearLayoutCompat linearSelecaoDeBase;
    private ConstraintLayout layoutPrincipal;
    private LinearLayoutCompat linearCamposFormulario;
    private LinearLayoutCompat linearCamposEntrar;
    private AppCompatTextView txtTipoVeiculo;
    private AppCompatTextView versaoApp;
    private TextInputEditText txtLogin;
    private TextInputEditText txtSenha;
    private AppCompatButton botaoEntrar;
    private AppCompatButton botaoLogin;
    private AppCompatButton botaoVoltar;
    private AppCompatTextView botaoAdesao;
    private AppCompatTextView txtRecuperarSenha;
    private AppCompatTextView botaoAcessoSemLogin;
    private AppCompatTextView telefoneAssistenciaLogin;
    private AppCompatImageView iconeAlternarVisibilidadeSenha;
    private LinearLayoutCompat linearPrecisaAjuda;
    private AppCompatSpinner spinnerSelecaoDeBase;
    /**
     * Kept as a field so the SMS and email send methods can remove the selection modal after the
     * user has chosen a channel.
     */
    private View modalAlertaSelecaoOpcao;


    /**
     * Layout auditoria
     */

    private ViewGroup frameLayoutAuditoria;
    /**
     * The inflated audit carousel; it is removed from frameLayoutAuditoria and inflated again each
     * time the list changes.
     */
    private View telaAuditoria;

    /**
     * Adapter
     */
    private AdapterListaAuditoria adapterAuditoria;

    /**
     * Listas
     */
    private List<ClasseVeiculo> listaVeiculos;
    /**
     * Pending audit terms, held as a LinkedList so that remove(int) works after each acceptance.
     */
    private List<ClasseAuditoria> listaAuditoria;

    /**
     * RecyclerView
     */
    private RecyclerView.ItemDecoration _itemDecoration;

    /**
     * Booleans
     */
    private boolean _selecaoDeBase;
    /**
     * When true, a rejected login is retried automatically with each code in the CODIGO_ASSOCIACAO
     * resource array.
     */
    private boolean _tentativaLoginAutomatica;
    private boolean _utilizaAcessoSemLogin;
    /**
     * Tracks which of the two input types the password field currently has;
     * onClickBtnAlternarSenha flips it before applying the type.
     */
    private boolean senhaVisivel = false;

    /**
     * Outros
     */

    private AppCompatButton botaoEnviarCodigoNovamente;
    /**
     * Kept as a field because the confirm, resend and cancel handlers all need to remove this
     * modal.
     */
    private View modalAlertaValidacaoCodigoRecebido;

    /**
     * -1 fails the "<= 0" check in validarCampos until configurarComponentesTela sets a real code
     * from the default or from the spinner.
     */
    private int _codigoAssociacao = -1;
    private int tentativaLogin = 0; // Armazena a tentativa de login, utilzada para logar em outras bases automaticamente
    /**
     * Set by the SMS buttons and read by retornoRedefinirSenhaPorSMS to tell the user, in masked
     * form, which number got the code.
     */
    private String telefoneCelularComMascara;
    /**
     * Parallel arrays: the base name at spinner position i belongs to the association code at
     * index i of arrayCodigoDaBase.
     */
    private String[] arrayNomeDaBase;
    private int[] arrayCodigoDaBase;
    /**
     * Channel tags passed to mostrarAlertaAlteracaoSenhaCodigoRecebido; they choose the message
     * text and the channel used when the code is sent again.
     */
    private static final int TELEFONE = 1;
    private static final int EMAIL = 2;
    /**
     * Written by DownloadFilesTask on its worker thread and read by onPostExecute; a failed
     * download leaves the previous value here.
     */
    private File arquivoPDF;
    public Handler handler;
    /**
     * Set when a login error says the version is out of date; botaoLogin then opens the store page
     * instead of logging in.
     */
    private boolean atualizarAplicativo = false;

    /**
     * Last two characters of the main and the auxiliary cell phone, shown on the masked SMS
     * buttons.
     */
    private String finalCelular = "";
    private String finalCelularAux = "";
    /**
     * Masked email built for the email button and shown again in the code modal after the email
     * has been sent.
     */
    private String emailRefatorado = "";
    private String urlAvatar;
    /**
     * Six-digit verification code made on the device. It is sent as the SMS or email text and
     * later compared with what the user types.
     */
    private int valorRandomicoSMSEmail;
    /**
     * Full number (DDD plus phone) of the SMS channel the user picked, so that a resend goes to
     * the same number.
     */
    private String telefoneCelularEscolhido = "";
    /**
     * Location helper; solicitarPermissaoLocalizacao replaces it with a new instance.
     */
    private Localizacao localizacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this line has to stay
            // before it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_login);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            _gson = new Gson();
            _globals = new Globals(this);
            _loginRepositorio = new LoginRepositorio(this);
            _repositorioAssociado = new RepositorioAssociado(this);
            _repositorioAssociacao = new RepositorioAssociacao(this);
            _repositorioGenerico = new RepositorioGenerico(this);
            _itemDecoration = new CirclePagerIndicatorDecoration(this);
            localizacao = new Localizacao(this);

            // The version name is stored in Globals before any request is built, because every DTO
            // below reads it back through consultarVersaoApp.
            PackageInfo pInfo = null;

            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String versao = pInfo.versionName;
            _globals.gravarVersaoApp(versao);

            // Views must be captured first, since every later step touches them;
            // configurarComponentesTela is not called here but from the association-data reply.
            capturarComponentesTela();
            solicitarLocalizacao();
            // Starts the asynchronous chain: the reply lands in retornoDadosAssociacao, which
            // configures the widgets.
            consultarDadosAssociacao();

            // At this point _utilizaAcessoSemLogin still holds its default false, so the no-login
            // button stays hidden until configurarComponentesTela reads the resource flag.
            mostrarLayoutEntrar(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Makes the background buttons clickable again, since a modal may have disabled them
            // before the screen was left.
            modalEstaAberto(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registers for repository replies while visible; onStop undoes it, so replies are
            // handled through the @Retorno methods between these two calls.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field used by the activity; a view id missing from the layout leaves its
     * field null.
     */
    public void capturarComponentesTela() {
        try {
            layoutLogin = findViewById(R.id.layout_login);
            linearPrecisaAjuda = findViewById(R.id.linear_precisa_de_ajuda);
            linearSelecaoDeBase = findViewById(R.id.linearSelecaoDeBase);
            linearCamposFormulario = findViewById(R.id.linearCamposFormulario);
            linearCamposEntrar = findViewById(R.id.linearCamposEntrar);
            frameLayoutAuditoria = findViewById(R.id.frameLayoutAuditoria);
            layoutPrincipal = findViewById(R.id.layoutPrincipal);
            txtTipoVeiculo = findViewById(R.id.txtTipoVeiculo);
            txtLogin = findViewById(R.id.txtLogin);
            txtSenha = findViewById(R.id.txtSenhaLogin);
            botaoEntrar = findViewById(R.id.botaoEntrar);
            botaoLogin = findViewById(R.id.botaoLogin);
            botaoVoltar = findViewById(R.id.botaoVoltar);
            botaoAdesao = findViewById(R.id.botaoAdesao);
            txtRecuperarSenha = findViewById(R.id.txtRecuperarSenha);
            versaoApp = findViewById(R.id.txtVersao);
            botaoAcessoSemLogin = findViewById(R.id.botaoAcessoSemLogin);
            telefoneAssistenciaLogin = findViewById(R.id.txtTelefoneAssistenciaDoLogin);
            spinnerSelecaoDeBase = findViewById(R.id.spinnerSelecaoDeBase);
            iconeAlternarVisibilidadeSenha = findViewById(R.id.icn_alternar_visibilidade_senha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every branch of retornoDadosAssociacao and from the timeout branch of
     * validarErroLogin, so it can run more than once; the click listeners set each time replace
     * the earlier ones.
     */
    private void configurarComponentesTela() {
        try {
            // Prefills the form with the saved credentials; for a stored user, validarCampos later
            // reads these same values back.
            txtLogin.setText(_globals.consultarLogin());
            txtSenha.setText(_globals.consultarSenha());
            /**
             * Inicia com o codigo da associacao padrao do aplicativo.
             */
            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
            // Three resource flags choose the screen variant: base selection spinner, automatic
            // retry over the other association codes, and access without login.
            _selecaoDeBase = getResources().getBoolean(R.bool.LOGIN_SELECAO_DE_BASES);
            _tentativaLoginAutomatica = getResources().getBoolean(R.bool.TENTATIVA_LOGIN_AUTOMATICO);
            _utilizaAcessoSemLogin = getResources().getBoolean(R.bool.UTILIZA_ACESSO_SEM_LOGIN);

            mostrarLayoutEntrar(true);

            linearPrecisaAjuda.setVisibility(View.INVISIBLE);

            // With base selection on, the spinner sets _codigoAssociacao whenever the user picks
            // an entry.
            if (_selecaoDeBase) {
                //base
                linearSelecaoDeBase.setVisibility(View.VISIBLE);

                arrayNomeDaBase = getResources().getStringArray(R.array.CODIGO_DESCRICAO);
                arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGO_ASSOCIACAO);

                ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayNomeDaBase);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSelecaoDeBase.setAdapter(adapter);
                spinnerSelecaoDeBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Maps the chosen position to its code, e.g. position 2 selects
                        // arrayCodigoDaBase[2].
                        _codigoAssociacao = arrayCodigoDaBase[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // With nothing selected, falls back to the first code in the array.
                        _codigoAssociacao = arrayCodigoDaBase[0];
                    }
                });
            } else {
                //sem base
                linearSelecaoDeBase.setVisibility(View.GONE);
            }

            versaoApp.setText(_globals.consultarVersaoApp());

            // Shows the help row with the association phone only when association data is stored
            // and its phone is not null or empty.
            String telefoneAssociacao = _globals.consultarDadosAssociacao() != null ? _globals.consultarDadosAssociacao().getTelefoneAssociacao() : null;
            if (telefoneAssociacao != null && !telefoneAssociacao.equals("")) {
                linearPrecisaAjuda.setVisibility(View.VISIBLE);
                telefoneAssistenciaLogin.setText(telefoneAssociacao);
            }

            // A stored session restores the login, the password and the association code used at
            // that login, then logs in again at once without the user tapping anything.
            if (_globals.isUsuarioLogado()) {
                _login = _globals.consultarLogin();
                _senha = _globals.consultarSenha();
                _codigoAssociacao = _globals.consultarCodigoAssociacaoLoginUsuario();

                if (validarCampos()) {
                    consultarDadosAssociado();
                    mostrarLayoutEntrar(true);
                }
            } else {
                mostrarLayoutEntrar(true);
            }
            botaoEntrar.setOnClickListener(this);
            botaoLogin.setOnClickListener(this);
            botaoAdesao.setOnClickListener(this);
            botaoVoltar.setOnClickListener(this);
            txtRecuperarSenha.setOnClickListener(this);
            botaoAcessoSemLogin.setOnClickListener(this);

            iconeAlternarVisibilidadeSenha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBtnAlternarSenha();
                }
            });

            // Gives the keyboard a Go action; the key listener below handles only a hardware-style
            // Enter key release.
            txtSenha.setImeOptions(EditorInfo.IME_ACTION_GO);
            txtSenha.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only an Enter key-up is handled: it hides the keyboard, validates, hides the
                    // form and sends the login. Returning true consumes that key; every other key
                    // returns false and is left to the field.
                    if ((event != null && (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        InputMethodManager imm = (InputMethodManager) LoginActivity.this.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        if (validarCampos()) {
                            // INVISIBLE rather than GONE keeps the form's space in the layout
                            // while the request is running.
                            linearCamposFormulario.setVisibility(View.INVISIBLE);

                            consultarDadosAssociado();
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*  Metodo para mostrar o layout de login com os botoes para entrar e acesso sem login
     * @param mostrar define se o layout tem que ser mostrado ou escondido
     */
    private void mostrarLayoutEntrar(boolean mostrar) {
        try {
            // true shows the entry panel and shows the no-login button only when that flag is on;
            // false shows the login form and hides the no-login button.
            if (mostrar) {
                if (_utilizaAcessoSemLogin) {
                    botaoAcessoSemLogin.setVisibility(View.VISIBLE);
                } else {
                    botaoAcessoSemLogin.setVisibility(View.GONE);
                }
                linearCamposFormulario.setVisibility(View.GONE);
                linearCamposEntrar.setVisibility(View.VISIBLE);

            } else {
                botaoAcessoSemLogin.setVisibility(View.GONE);
                linearCamposFormulario.setVisibility(View.VISIBLE);
                linearCamposEntrar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can act as a click handler (the view is not used); it asks to call the
     * association's phone number.
     */
    public void abrirTelefoneLogin(View v) {
        try {
            UtilsMobile.alertaLigarTelefone(_globals.consultarDadosAssociacao().getTelefoneAssociacao(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a snackbar: association code, login,
     * password, then the document number. An 11-character login such as a bare CPF goes through
     * cpfValido, and a 14-character login goes through cnpjValido. Logins of 12, 13 or more than
     * 14 characters pass with no document check.
     */
    private boolean validarCampos() {
        try {

            // Copies the current field text into _login and _senha as a side effect;
            // consultarDadosAssociado sends exactly these values.
            _login = Objects.requireNonNull(txtLogin.getText()).toString();
            _senha = Objects.requireNonNull(txtSenha.getText()).toString();

            if (_codigoAssociacao <= 0) {
                _snackBar("Favor selecionar o Tipo de Veículo!");
                return false;
            }else if (TextUtils.isEmpty(_login)) {
                _snackBar("Favor informar seu Login de Associado!");
                return false;
            }
            if (TextUtils.isEmpty(_senha)) {
                _snackBar("Favor informar sua Senha!!");
                return false;
            }
            if (_login.length() <= 11) {
                if (!UtilsMobile.cpfValido(_login)) {
                    _snackBar("Favor informar um CPF válido!");
                    return false;
                }
            } else if (_login.length() == 14) {
                if (!UtilsMobile.cnpjValido(_login)) {
                    _snackBar("Favor informar um CNPJ válido!");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception thrown while checking counts as invalid input.
        return false;
    }

    private void onClickBtnAlternarSenha() {
        try {

            // Flips the flag first, then applies the input type and icon of the new state; the
            // drawable shown is the one for the other state.
            senhaVisivel = (!senhaVisivel);

            if (senhaVisivel) {
                txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Drawable iconeSenhaVisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(iconeSenhaVisivel);
            } else {
                txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Drawable iconeSenhaVisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(iconeSenhaVisivel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Opens the no-login screen with a slide-in transition.
     */
    public void acessarAcessoSemLogin() {
        try {
            Intent intent = new Intent(this, AcessoSemLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AutenticacaoDTO from the current code, login, password and app version, with
     * dadosCompletos set to true, and sends it as JSON. The reply goes to
     * retornoConsultarDadosAssociado, which also hides the progress shown here. The automatic
     * retry calls this method again after changing _codigoAssociacao.
     */
    public void consultarDadosAssociado() {
        try {
            mostrarProgress(R.id.progress_login);

            ClasseEntradaSessaoAplicativo _sessaoAplicativoDTO = _globals.consultarEntradaSessaoAplicativo();

            AutenticacaoDTO _autenticacaoDTO = new AutenticacaoDTO();
            _autenticacaoDTO.setCodigoAssociacao(_codigoAssociacao);
            _autenticacaoDTO.setLogin(_login);
            _autenticacaoDTO.setSenha(_senha);
            _autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            _autenticacaoDTO.setDadosCompletos(true);
            _autenticacaoDTO.setSessaoAplicativo(_sessaoAplicativoDTO);

            String _json = _gson.toJson(_autenticacaoDTO);

            _loginRepositorio.consultarAssociado(_json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("login", "Erro : " + e.getMessage());
            // A failure while building or sending the request goes through the same error handling
            // as a server rejection.
            validarErroLogin(e.getMessage());
        }

    }

    /**
     * Objetivo do metodo é usar o BusProvider para informar o resultado da consulta ao banco de dados.
     *
     * @param eventoLogin informa os dados consultados no banco.
     */
    @Retorno
    public void retornoConsultarDadosAssociado(LoginEvento eventoLogin) {
        // Hides the progress first, so every branch below starts without it.
        try {
            esconderProgress(R.id.progress_login);

            // mensagemErro null means a reply arrived; the "Sucesso" flag then decides between
            // accepted and rejected credentials.
            if (eventoLogin.mensagemErro == null) {
                boolean _sucesso = eventoLogin.retornoLogin.get("Sucesso").getAsBoolean();
                // Kept for later: after all audit terms are accepted, this same reply is passed to
                // gravarDadosAssociado.
                retornoDadosAssociado = eventoLogin.retornoLogin;
                if (_sucesso) {
                    // A missing or JSON-null pending-audit list means nothing to accept, so the
                    // associate is stored right away.
                    if (eventoLogin.retornoLogin.get("ListaAuditoriasPendentes") == null || eventoLogin.retornoLogin.get("ListaAuditoriasPendentes").isJsonNull()) {
                        gravarDadosAssociado(eventoLogin.retornoLogin);

                    } else {
                        // Arrays.asList returns a fixed-size list, so it is copied into a
                        // LinkedList; otherwise listaAuditoria.remove in retornoAceiteAuditoria
                        // would throw UnsupportedOperationException.
                        listaAuditoria = Arrays.asList(_gson.fromJson(eventoLogin.retornoLogin.get("ListaAuditoriasPendentes"), ClasseAuditoria[].class));
                        listaAuditoria = new LinkedList<>(listaAuditoria);
                        if (listaAuditoria.size() > 0) {
                            // Finds the regulation link before the carousel is built, so it is
                            // ready when a term asks for it.
                            obterRegulamentoInterno();
                            montarListaAuditoria(listaAuditoria);
                        } else {
                            gravarDadosAssociado(eventoLogin.retornoLogin);
                        }
                    }
                } else {
                    // Retry over the configured codes. Example with 3 codes: the first try uses
                    // the current code and fails, tentativaLogin becomes 1, which is less than 3,
                    // so code[1] is tried; on failure it becomes 2 and code[2] is tried; on
                    // failure it becomes 3, the retries stop and the server error is shown.
                    int qtdAssociacoes = getBaseContext().getResources().getIntArray(R.array.CODIGO_ASSOCIACAO).length;
                    tentativaLogin++;
                    if (_tentativaLoginAutomatica && tentativaLogin < qtdAssociacoes) {
                        /**
                         * Percorre da posicao 0 ate a quantidade maxima na lista do .xml
                         */
                        _codigoAssociacao = getBaseContext().getResources().getIntArray(R.array.CODIGO_ASSOCIACAO)[tentativaLogin];
                        consultarDadosAssociado();
                    } else {
                        String _versaoApp = eventoLogin.retornoLogin.get("VersaoApp").getAsString();
                        String _retornoErro = eventoLogin.retornoLogin.get("RetornoErro").getAsString();

                        // After the last try, the server's RetornoErro text is shown and the
                        // counter is reset, so the next manual login retries from the start.
                        validarErroLogin(_retornoErro);
                        tentativaLogin = 0;

                        if (_tentativaLoginAutomatica) {
                            // Restores the default code, because the retries moved
                            // _codigoAssociacao to the last code in the array.
                            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
                        }
                        _globals.efetuarLogoff();
                    }
                }
            } else {
                // No reply at all: shows the failure message and goes back to the entry panel.
                String _mensagem = String.format("Ocorreu uma falha ao efetuar Login: %s", eventoLogin.mensagemErro);
                mostrarLayoutEntrar(true);
                Toast.makeText(this, _mensagem, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // A reply that cannot be parsed, such as one missing a key read above, is treated like
            // a rejected login and the user is logged off.
            e.printStackTrace();
            validarErroLogin(e.getMessage());
            _globals.efetuarLogoff();
        }
    }

    /**
     * Builds the modal that lets the user choose where the password-change code goes: main cell
     * phone, auxiliary cell phone or email. It hides each channel that has no usable data and
     * shows a notice when none is usable.
     */
    private void mostrarAlertaAlteracaoSenhaSelecionarOpcao() {
        try {
            modalAlertaSelecaoOpcao = getLayoutInflater().inflate(R.layout.modal_alerta_alteracao_senha_selecao_opcao, layoutLogin, false);

            AppCompatButton botao_alterar_senha_sms = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_sms);
            AppCompatButton botao_alterar_senha_sms_aux = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_sms_dois);
            AppCompatButton botao_alterar_senha_email = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_email);
            AppCompatTextView btnCancelarNoPopUp = modalAlertaSelecaoOpcao.findViewById(R.id.txtCancelarPopUp);
            AppCompatTextView txtDadosIncompletos = modalAlertaSelecaoOpcao.findViewById(R.id.txtDadosIncompletos);

            // The code is made once when the modal opens, so whichever button is tapped sends this
            // same value.
            gerarCodigoRandomico();

            // String.format with "%s" turns null into the text "null", so a missing DDD plus a
            // missing number gives "nullnull", 8 characters, and the length check below hides that
            // button.
            String primaryCelPhoneDDD = String.format("%s", _dadosAssociado.getDdd_celular());
            String primaryCelPhoneNumber = String.format("%s", _dadosAssociado.getTelefone_celular());

            String auxCelPhoneDDD = String.format("%s", _dadosAssociado.getDdd_celular_aux());
            String auxCelPhoneNumber = String.format("%s", _dadosAssociado.getTelefone_celular_aux());

            String finalPrimaryCelPhone = String.format("%s%s", primaryCelPhoneDDD, primaryCelPhoneNumber);
            String finalAuxCelPhone = String.format("%s%s", auxCelPhoneDDD, auxCelPhoneNumber);

            // A usable phone needs more than 10 characters. For example DDD "11" plus "987654321"
            // gives "11987654321", 11 characters, and the button shows "(**)*******21".
            if (finalPrimaryCelPhone.isEmpty() || finalPrimaryCelPhone.length() <= 10) {
                botao_alterar_senha_sms.setVisibility(View.GONE);
            } else {
                //botao padrao
                finalCelular = finalPrimaryCelPhone.substring(finalPrimaryCelPhone.length() - 2, finalPrimaryCelPhone.length());
                botao_alterar_senha_sms.setText(String.format("(**)*******%s", finalCelular));

            }
            if (finalAuxCelPhone.isEmpty() || finalAuxCelPhone.length() <= 10) {
                botao_alterar_senha_sms_aux.setVisibility(View.GONE);
            } else {
                finalCelularAux = finalAuxCelPhone.substring(finalAuxCelPhone.length() - 2, finalAuxCelPhone.length());
                botao_alterar_senha_sms_aux.setText(String.format("(**)*******%s", finalCelularAux));
            }

            // The email button is shown only for a non-null, non-empty address that contains "@".
            if (_dadosAssociado.getEmail() == null || _dadosAssociado.getEmail().isEmpty() || !_dadosAssociado.getEmail().contains("@")) {
                botao_alterar_senha_email.setVisibility(View.GONE);
            } else {
                try {
                    String usernameEmail = _dadosAssociado.getEmail().split("@")[0];
                    String domainEmail = _dadosAssociado.getEmail().split("@")[1];

                    // A limit of 1 means no split at all, so splitedStringEmail[0] is the whole
                    // domain; the dot handling below works on that text.
                    String[] splitedStringEmail = domainEmail.split("\\.", 1);

                    String usernameEmailAux = usernameEmail.substring(0, Math.min(3, usernameEmail.length()));
                    for (int i = 0; i < usernameEmail.length() - 3; i++) {
                        usernameEmailAux = usernameEmailAux + "*";
                    }

                    String domainEmailAux = splitedStringEmail[0].substring(0, 1);

                    for (int i = 0; i < splitedStringEmail[0].split("\\.", 2)[0].length() - 1; i++) {
                        domainEmailAux = domainEmailAux + "*";
                    }

                    if (splitedStringEmail[0].contains(".")) {
                        domainEmailAux = domainEmailAux + "." + splitedStringEmail[0].split("\\.", 2)[1];
                    }

                    emailRefatorado = String.format("%s@%s", usernameEmailAux, domainEmailAux);
                    botao_alterar_senha_email.setText(String.format("%s@%s", usernameEmailAux, domainEmailAux));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When neither phone nor the email is usable, the modal tells the user to contact the
            // association.
            if ((finalPrimaryCelPhone.isEmpty() || finalPrimaryCelPhone.length() < 10) &&
                    (finalAuxCelPhone.isEmpty() || finalAuxCelPhone.length() < 10) &&
                    (_dadosAssociado.getEmail() == null || _dadosAssociado.getEmail().isEmpty() || !_dadosAssociado.getEmail().contains("@"))) {
                txtDadosIncompletos.setText("Dados incompletos, favor entrar em contato com a Associação.");
            }

            // Sends the code to the main number, then records the masked text and full number: the
            // reply handler reads the first and a resend reads the second.
            botao_alterar_senha_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), primaryCelPhoneDDD + primaryCelPhoneNumber);
                    telefoneCelularComMascara = String.format("(**)*******%s", finalCelular);
                    telefoneCelularEscolhido = primaryCelPhoneDDD + primaryCelPhoneNumber;
                }
            });

            botao_alterar_senha_sms_aux.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), auxCelPhoneDDD + auxCelPhoneNumber);
                    telefoneCelularComMascara = String.format("(**)*******%s", finalCelularAux);
                    telefoneCelularEscolhido = auxCelPhoneDDD + auxCelPhoneNumber;
                }
            });

            botao_alterar_senha_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redefinirSenhaPorEmail(String.valueOf(valorRandomicoSMSEmail));
                }
            });

            // Cancelling this modal also logs the user off, so when the password change is
            // required the user cannot go on without it.
            btnCancelarNoPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removerView(modalAlertaSelecaoOpcao);
                    _globals.efetuarLogoff();
                }
            });

            // Adding the modal through adicionarView also disables the background buttons until it
            // is removed.
            adicionarView(modalAlertaSelecaoOpcao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the six-box code entry for the chosen channel. It has a 60-second countdown before a
     * resend is allowed, paste support that spreads a six-character clipboard text over the boxes,
     * and a confirm button that compares the input with valorRandomicoSMSEmail.
     */
    private void mostrarAlertaAlteracaoSenhaCodigoRecebido(int _tipoMensagem, String destinatario) {
        try {
            modalAlertaValidacaoCodigoRecebido = getLayoutInflater().inflate(R.layout.modal_alerta_alteracao_senha_codigo_recebido, layoutLogin, false);

            AppCompatButton botaoConfirmarCodigo = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.botao_confirmar_codigo);
            botaoEnviarCodigoNovamente = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.botao_enviar_novamente);
            AppCompatEditText txtCodigo1 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo1);
            AppCompatEditText txtCodigo2 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo2);
            AppCompatEditText txtCodigo3 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo3);
            AppCompatEditText txtCodigo4 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo4);
            AppCompatEditText txtCodigo5 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo5);
            AppCompatEditText txtCodigo6 = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo6);
            AppCompatTextView textoMensagemSeguranca = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.textoMensagemSeguranca);
            AppCompatTextView btnCancelarNoPopUp = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCancelarPopUpCodigoRecebido);

            // Starts the confirm button grey; the text watchers switch it to the primary color
            // when all six boxes hold text.
            botaoConfirmarCodigo.setClickable(false);
            botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.cor_cinza), PorterDuff.Mode.SRC);

            modalAlertaValidacaoCodigoRecebido.setEnabled(false);
            modalEstaAberto(true);

            // 60 s with a 1 s tick. Each tick shows the whole seconds left, e.g. 42 500 ms shows
            // "Reenviar 42", and keeps the resend button unclickable; onFinish makes it clickable
            // again.
            CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long l) {
                    botaoEnviarCodigoNovamente.setClickable(false);
                    botaoEnviarCodigoNovamente.setText("Reenviar " + l / 1000);
                    botaoEnviarCodigoNovamente.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_transparente), PorterDuff.Mode.SRC);
                    botaoEnviarCodigoNovamente.setTextColor(getResources().getColor(R.color.cor_cinza_texto));
                }

                @Override
                public void onFinish() {
                    botaoEnviarCodigoNovamente.setClickable(true);
                    botaoEnviarCodigoNovamente.setText("Reenviar");
                    botaoEnviarCodigoNovamente.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_secundaria), PorterDuff.Mode.SRC);
                    botaoEnviarCodigoNovamente.setTextColor(getResources().getColor(R.color.cor_branca));
                }
            };

            //CODIGO CRIADO PARA FUNCIONAR O COPIAR E COLAR
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


            // A phone destination is masked again by mascararTelefoneSMS; the email text was
            // already masked when the selection modal was built.
            if (_tipoMensagem == LoginActivity.TELEFONE) {

                textoMensagemSeguranca.setText(String.format("%s número %s", "Uma mensagem de segurança foi enviada para o", mascararTelefoneSMS(destinatario)));

            } else if (_tipoMensagem == LoginActivity.EMAIL) {

                textoMensagemSeguranca.setText(String.format("%s email %s", "Uma mensagem de segurança foi enviada para o", destinatario));

            }

            // The first box also handles paste. For a clipboard text "483920", the boxes 2 to 6
            // get 8, 3, 9, 2 and 0, and the clipboard is then replaced with empty text.
            txtCodigo1.addTextChangedListener(new TextWatcher() {
                String clipboardTexto = "";


                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


                    // Testa se tem algo na memória e se é texto

                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                        // É um texto normal, vamos obter.

                        clipboardTexto = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

                    }

                    // count is the number of characters just inserted; one typed digit moves focus
                    // to the next box.
                    if (count == 1) {
                        txtCodigo2.requestFocus();
                    }

                    if (clipboardTexto.length() == 6) {
                        txtCodigo2.setText(clipboardTexto.subSequence(1, 2));
                        txtCodigo2.setSelection(1);
                        txtCodigo3.setText(clipboardTexto.subSequence(2, 3));
                        txtCodigo3.setSelection(1);
                        txtCodigo4.setText(clipboardTexto.subSequence(3, 4));
                        txtCodigo4.setSelection(1);
                        txtCodigo5.setText(clipboardTexto.subSequence(4, 5));
                        txtCodigo5.setSelection(1);
                        txtCodigo6.setText(clipboardTexto.subSequence(5, 6));
                        txtCodigo6.setSelection(1);
                        // Overwrites the clipboard with empty text, so later edits do not spread
                        // the same code again.
                        ClipData clip = ClipData.newPlainText("", "");

                        clipboard.setPrimaryClip(clip);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Every watcher joins all six boxes after each edit. The confirm button turns
                    // the primary color only at exactly 6 characters, so deleting any digit turns
                    // it grey again.
                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });

            // Boxes 2 to 5 follow one pattern: an edit that inserts nothing (a deletion) moves
            // focus back one box, a one-character insert moves it forward, then the same
            // six-character check runs.
            txtCodigo2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // i2 is the count of inserted characters: 0 for a deletion, 1 for a typed
                    // digit.
                    if (i2 == 0) {
                        txtCodigo1.requestFocus();
                    }

                    if (i2 == 1) {
                        txtCodigo3.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });

            txtCodigo3.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (i2 == 0) {
                        txtCodigo2.requestFocus();
                    }

                    if (i2 == 1) {
                        txtCodigo4.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });

            txtCodigo4.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (i2 == 0) {
                        txtCodigo3.requestFocus();
                    }

                    if (i2 == 1) {
                        txtCodigo5.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });

            txtCodigo5.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (i2 == 0) {
                        txtCodigo4.requestFocus();
                    }

                    if (i2 == 1) {
                        txtCodigo6.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });

            txtCodigo6.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // The last box has no next box, so it only moves focus back on deletion.
                    if (i2 == 0) {
                        txtCodigo5.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String codigoConcatenado = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    if (codigoConcatenado.length() == 6) {
                        botaoConfirmarCodigo.setClickable(true);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_primaria), PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmarCodigo.setClickable(false);
                        botaoConfirmarCodigo.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    }
                }
            });


            // On a matching code it opens AlterarSenhaActivity with request code 1, stops the
            // countdown and removes this modal. onActivityResult opens the main screen when that
            // activity returns result code 1.
            botaoConfirmarCodigo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String valorDigitadoTotal = txtCodigo1.getText().toString() +
                            txtCodigo2.getText().toString() +
                            txtCodigo3.getText().toString() +
                            txtCodigo4.getText().toString() +
                            txtCodigo5.getText().toString() +
                            txtCodigo6.getText().toString();

                    // A wrong code shows a toast and leaves the modal open, so the user can
                    // correct it.
                    if (validarNumeroSMSEmail(valorDigitadoTotal)) {
                        Intent intentAlterarSenha = new Intent(getApplicationContext(), AlterarSenhaActivity.class);
                        intentAlterarSenha.putExtra("ValidacaoSMS", 0);
                        startActivityForResult(intentAlterarSenha, 1);
                        modalEstaAberto(false);
                        countDownTimer.cancel();
                        layoutLogin.removeView(modalAlertaValidacaoCodigoRecebido);
                    }
                }
            });

            // Resending makes a new code, which makes the old one useless, and sends it on the
            // same channel. The send reply opens a fresh modal with a new countdown.
            botaoEnviarCodigoNovamente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gerarCodigoRandomico();
                    countDownTimer.cancel();
                    removerView(modalAlertaValidacaoCodigoRecebido);
                    if (_tipoMensagem == LoginActivity.TELEFONE) {
                        redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), telefoneCelularEscolhido);
                    } else if (_tipoMensagem == LoginActivity.EMAIL) {
                        redefinirSenhaPorEmail(String.valueOf(valorRandomicoSMSEmail));
                    } else {
                        Toast.makeText(LoginActivity.this, "Não foi possível reenviar o código, tente mais tarde!", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Unlike the selection modal, cancelling here only closes the modal and does not log
            // off.
            btnCancelarNoPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    removerView(modalAlertaValidacaoCodigoRecebido);

                }
            });

            // The timer starts before the modal is attached, so the first tick already shows the
            // countdown text.
            countDownTimer.start();

            adicionarView(modalAlertaValidacaoCodigoRecebido);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modals are attached to layoutLogin through this method and removerView, which keep the
     * background buttons in step with whether a modal is showing.
     */
    public void adicionarView(View v) {
        try {
            layoutLogin.addView(v);
            modalEstaAberto(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removerView(View v) {
        try {
            layoutLogin.removeView(v);
            modalEstaAberto(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares as text, which works because gerarCodigoRandomico always makes six digits, so no
     * leading zero is ever needed.
     */
    public boolean validarNumeroSMSEmail(String codigoDigitado) {
        if (!codigoDigitado.equals(String.valueOf(valorRandomicoSMSEmail))) {
            Toast.makeText(this, "Código de verificação incorreto!", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Closes the selection modal, shows progress and sends the code as the SMS text. The number
     * gets the "55" prefix, e.g. "11987654321" becomes "5511987654321". The reply arrives in
     * retornoRedefinirSenhaPorSMS.
     */
    private void redefinirSenhaPorSMS(String smsMensagem, String telefoneCelular) {
        try {

            removerView(modalAlertaSelecaoOpcao);
            mostrarProgress(R.id.progress_login);

            ClasseEnviarSenhaSmsDTO classeEnviarSenhaSmsDTO = new ClasseEnviarSenhaSmsDTO();
            classeEnviarSenhaSmsDTO.setCodigoAssociacao(_codigoAssociacao);
            classeEnviarSenhaSmsDTO.setDestinatario("55" + telefoneCelular);
            classeEnviarSenhaSmsDTO.setMensagem(smsMensagem);
            classeEnviarSenhaSmsDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            _repositorioAssociado.enviarSmsParaTrocaSenha(classeEnviarSenhaSmsDTO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRedefinirSenhaPorSMS(AlterarSenhaSMSEvento alterarSenhaSMSEvento) {
        try {
            esconderProgress(R.id.progress_login);
            // On success the code modal opens with the masked number; otherwise the server's "Msg"
            // text is shown and no modal opens.
            if (alterarSenhaSMSEvento.retornoSms.get("Sucesso").getAsBoolean()) {
                mostrarAlertaAlteracaoSenhaCodigoRecebido(TELEFONE, telefoneCelularComMascara);
            } else {
                Toast.makeText(this, alterarSenhaSMSEvento.retornoSms.get("Msg").getAsString()
                        , Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            // If the reply cannot be read, the event's own error message is shown instead.
            Toast.makeText(this, alterarSenhaSMSEvento.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The address and name come from the user stored in Globals, which gravarDadosAssociado wrote
     * just before the password-change modal appeared; the reply arrives in
     * retornoRedefinirSenhaPorEmail.
     */
    private void redefinirSenhaPorEmail(String emailMensagem) {
        try {
            removerView(modalAlertaSelecaoOpcao);
            mostrarProgress(R.id.progress_login);

            ClasseEnviarSenhaEmailDTO classeEnviarSenhaEmailDTO = new ClasseEnviarSenhaEmailDTO();
            classeEnviarSenhaEmailDTO.setCodigoAssociacao(_codigoAssociacao);
            classeEnviarSenhaEmailDTO.setDestinatario(_globals.consultarDadosUsuario().getEmail());
            classeEnviarSenhaEmailDTO.setMensagem(emailMensagem);
            classeEnviarSenhaEmailDTO.setNomeDestinatario(_globals.consultarDadosUsuario().getNome());
            classeEnviarSenhaEmailDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            _repositorioAssociado.enviarEmailParaTrocaSenha(classeEnviarSenhaEmailDTO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRedefinirSenhaPorEmail(AlterarSenhaEmailEvento alterarSenhaEmailEvento) {
        try {
            esconderProgress(R.id.progress_login);
            // On success the code modal shows the same masked email that was on the button;
            // otherwise the server's "Msg" text is shown.
            if (alterarSenhaEmailEvento.retornoEmail.get("Sucesso").getAsBoolean()) {
                mostrarAlertaAlteracaoSenhaCodigoRecebido(EMAIL, emailRefatorado);
            } else {
                Toast.makeText(this, alterarSenhaEmailEvento.retornoEmail.get("Msg").getAsString()
                        , Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(this, alterarSenhaEmailEvento.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Saves the accepted login reply into Globals: extra authentication, associate, keys, the
     * association code used, credentials and vehicles. It then registers the push token and
     * chooses where to go next, based on the association's password rule and on whether the
     * password equals the login.
     */
    private void gravarDadosAssociado(JsonObject retornoAutenticacao) {
        try {
            mostrarProgress(R.id.progress_login);

            ClasseAutenticacaoExtra autenticacao = _gson.fromJson(retornoAutenticacao.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class);
            _globals.gravarAutenticacaoExtra(autenticacao);

            _dadosAssociado = _gson.fromJson(retornoAutenticacao.get("Associado"), ClasseAssociado.class);
            // Each of these keys must be present: get returns null for a missing key, the call
            // throws, and the catch skips everything that follows.
            _globals.gravarChavePrivadaUsuario(retornoAutenticacao.get("ChavePrivadaUsuario").getAsString());
            _globals.gravarChavePrivadaV2Usuario(retornoAutenticacao.get("ChavePrivadaV2Usuario").getAsString());
            _globals.gravarChavePayments(retornoAutenticacao.get("ChavePaymentsUsuario").getAsString());
            _globals.gravarCodigoAssociacaoLoginUsuario(retornoAutenticacao.get("CodigoAssociacao").getAsInt());
            _dadosAssociado.setLogin(_login);
            _dadosAssociado.setSenha(_senha);
            _globals.gravarLogin(_login);
            _globals.gravarSenha(_senha);

            // "ListaVeiculos" must be present; a JSON null there means the associate has no
            // vehicle list.
            if (retornoAutenticacao.get("ListaVeiculos").isJsonNull()) {
                _dadosAssociado.setListaVeiculos(null);
            } else {
                listaVeiculos = Arrays.asList(_gson.fromJson(retornoAutenticacao.get("ListaVeiculos"), ClasseVeiculo[].class));
                _dadosAssociado.setListaVeiculos(listaVeiculos);
            }

            // Gives each vehicle the image of the vehicle type with the same id. Vehicles with no
            // matching type are still added, unchanged.
            List<ClasseVeiculo> listaVeiculosAtualizada = new ArrayList<>();
            if (_dadosAssociado.getListaVeiculos() != null) {
                for (ClasseVeiculo veiculo : _dadosAssociado.getListaVeiculos()) {
                    // When the association has no vehicle-type list, no vehicle is added here, the
                    // new list stays empty and the check below keeps the original list.
                    if (_globals.consultarDadosAssociacao().getRetornoFotoGuiaRevistoria().getTipoVeiculoBaseSga() != null) {
                        for (ClasseTipoVeiculoBaseSGA tipoVeiculoBaseSGA : _globals.consultarDadosAssociacao().getRetornoFotoGuiaRevistoria().getTipoVeiculoBaseSga()) {
                            if (tipoVeiculoBaseSGA.getId_TipoVeiculoBaseSga() == veiculo.getId_Tipo_Veiculo()) {
                                veiculo.setImagem_Veiculo(tipoVeiculoBaseSGA.getImagemTipoVeiculo());
                            }
                        }
                        listaVeiculosAtualizada.add(veiculo);
                    }
                }
            }

            if (!listaVeiculosAtualizada.isEmpty()) {
                _dadosAssociado.setListaVeiculos(listaVeiculosAtualizada);
            }


            _globals.gravarDadosUsuario(_dadosAssociado);

            // Runs after the login has been saved, because it reads the login back from Globals.
            atualizarTokenPushServer();
            /*
             * Se a associação obrigar o associado a mudar a senha
             * */
            if (_globals.consultarDadosAssociacao().isValidarSenhaAppAssociado()) {
                if (_senha.equals(_login)) {
                    esconderProgress(R.id.progress_login);
                    mostrarAlertaAlteracaoSenhaSelecionarOpcao();
                    // Puts the entry panel back behind the modal, so cancelling the modal leaves
                    // the screen ready for a new login.
                    mostrarLayoutEntrar(true);
                } else {
                    abrirModuloPrincipal();
                }
                /*
                 * Se a associação apenas avisar
                 **/
            } else {
                if (_senha.equals(_login)) {
                    abrirAlertaInformarTrocaSenhaParaCPFeSenhaIguais();
                } else {
                    abrirModuloPrincipal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the main layout for the audit frame and shows the pending terms in a horizontal
     * RecyclerView with the page-dot decoration. The adapter receives this activity and the list.
     * It runs again after each accepted term.
     */
    private void montarListaAuditoria(List<ClasseAuditoria> listaAuditoria) {
        try {

            RecyclerView recyclerView;

            layoutPrincipal.setVisibility(View.GONE);
            frameLayoutAuditoria.setVisibility(View.VISIBLE);

            telaAuditoria = getLayoutInflater().inflate(R.layout.frame_termo_auditoria, frameLayoutAuditoria, false);

            recyclerView = telaAuditoria.findViewById(R.id.recycleAuditoria);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(_itemDecoration);

            adapterAuditoria = new AdapterListaAuditoria(this, listaAuditoria);
            recyclerView.setAdapter(adapterAuditoria);

            frameLayoutAuditoria.addView(telaAuditoria);

            esconderProgress(R.id.progress_login);

            // Accepting a term needs the device location, so the location prompt appears at once
            // when none is known.
            if (localizacao.getLocalizacao() == null) {
                abreAlertaLocalizacao();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the tapped view 0 to 180 degrees for 1.5 s; a repeat count of 1 plays it twice. It
     * does so only while terms are pending.
     */
    public void btnAtualizarDocumento(View view) {
        if (listaAuditoria.size() > 0) {
            RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(1);
            rotate.setDuration(1500);
            view.startAnimation(rotate);
            frameLayoutAuditoria.refreshDrawableState();
        }
    }

    /**
     * Declining a term goes back to the login screen, logs off and empties both fields, so the
     * declined credentials are not filled in again.
     */
    public void retornoNaoAceitoTermo() {
        try {
            frameLayoutAuditoria.removeView(telaAuditoria);
            layoutPrincipal.setVisibility(View.VISIBLE);
            mostrarLayoutEntrar(true);

            _globals.efetuarLogoff();
            txtLogin.setText("");
            txtSenha.setText("");
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao nao concordar com a auditoria.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts accepting the term at posicao. Without a known location it only shows the location
     * prompt. Otherwise it fills in latitude, longitude, device name and the email from the kept
     * login reply, then asks for the public IP; the reply arrives in retornoObterEnderecoIP.
     */
    public void obterEnderecoIP(ClasseAuditoria auditoria, int posicao) {
        try {
            // Hides any leftover progress, then shows it again only when the request is actually
            // sent.
            esconderProgress(R.id.progress_login);
            posicaoTermo = posicao;
            if (localizacao.getLocalizacao() != null) {
                mostrarProgress(R.id.progress_login);
                _classeAuditoria = auditoria;
                JsonElement retorno = retornoDadosAssociado.get("Associado");
                ClasseAssociado classeassociado = new Gson().fromJson(retorno, ClasseAssociado.class);
                _classeAuditoria.setLatitudeAceite(String.valueOf(localizacao.getLocalizacao().getLatitude()));
                _classeAuditoria.setLongitudeAceite(String.valueOf(localizacao.getLocalizacao().getLongitude()));
                _classeAuditoria.setPlataformaAceite(_globals.consultarNomeDispositivo());
                _classeAuditoria.setEmail(classeassociado.getEmail());
                _repositorioGenerico.obterEnderecoIP();
            } else {
                abreAlertaLocalizacao();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoObterEnderecoIP(EventoRetornoEnderecoIP eventoRetornoEnderecoIP) {
        try {
            if (eventoRetornoEnderecoIP.mensagemErro == null) {
                // Only a non-empty IP moves on to sending the acceptance; a null or empty IP with
                // no error message does nothing.
                if (eventoRetornoEnderecoIP.retornoIP != null && !eventoRetornoEnderecoIP.retornoIP.isEmpty()) {
                    enviarAceiteAuditoria(eventoRetornoEnderecoIP.retornoIP);
                }
            } else {
                Toast.makeText(this, "Falha ao obter IP, favor verifique a conexão com a internet.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the IP to the term and sends it with the session entry. Before that, the session's
     * login is set to the term's CPF. The sender is the association's main email and the copy list
     * is empty. The reply arrives in retornoAceiteAuditoria.
     */
    public void enviarAceiteAuditoria(String ip) {
        try {

            _classeAuditoria.setIPOrigem(ip);

            ClasseEntradaAuditoriaDTO dto = new ClasseEntradaAuditoriaDTO();

            dto.setAuditoria(_classeAuditoria);

            _globals.consultarEntradaSessaoAplicativo().setLogin(_classeAuditoria.getCpf());
            dto.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            dto.setRemetente(_globals.consultarDadosAssociacao().getEmailPrincipal());
            dto.setCopias(new String[]{});
            _loginRepositorio.enviarAceiteAuditoria(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoAceiteAuditoria(AuditoriaEvento eventoEnviarAuditoria) {
        // Hides progress before the try block, so it is hidden even when the reply cannot be
        // parsed.
        esconderProgress(R.id.progress_login);
        try {
            boolean sucesso = eventoEnviarAuditoria.retornoAuditoriaEvento.get("Sucesso").getAsBoolean();
            String mensagemErro = eventoEnviarAuditoria.mensagemErro;

            if (sucesso) {
                // Drops the accepted term. Example: with 3 pending terms, accepting position 1
                // leaves 2 and the carousel is rebuilt; after the last one the kept login reply is
                // stored and login goes on.
                listaAuditoria.remove(posicaoTermo);
                if (listaAuditoria.size() > 0) {
                    mostrarProgress(R.id.progress_login);
                    frameLayoutAuditoria.removeView(telaAuditoria);
                    montarListaAuditoria(listaAuditoria);
                } else {
                    frameLayoutAuditoria.removeView(telaAuditoria);
                    gravarDadosAssociado(retornoDadosAssociado);
                }
            } else {
                // A rejected acceptance shows the server's RetornoErro text and keeps the
                // carousel, so the user can try the same term again.
                String mensagemRetornoErro = eventoEnviarAuditoria.retornoAuditoriaEvento.get("RetornoErro").getAsString();
                if (mensagemRetornoErro != null) {
                    Toast.makeText(this, mensagemRetornoErro, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Não foi possível aceitar seu contrato, verifique a localização do seu dispositivo, e tente novamente!" + mensagemErro, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no regulation link was found, _linkRegulamentoTermoUso is null, Uri.parse throws and the
     * catch shows the format warning.
     */
    public void abrirLinkTermoDeUso() {
        try {
            Intent intent = new Intent(this, WebViewTermoRegulamento.class);
            intent.putExtra(String.valueOf(this), Uri.parse(_linkRegulamentoTermoUso));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Alerta: Link do Termo de Uso / Regulamento com formato incorreto.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void obterRegulamentoInterno() {
        try {
            // Scans the association's document links; if more than one is marked as the
            // regulation/terms link, the last one wins.
            if (_globals.consultarDadosAssociacao().getListaLinkDocumento().size() > 0) {
                for (ClasseDocumento classeDocumento : _globals.consultarDadosAssociacao().getListaLinkDocumento()) {
                    if (classeDocumento.isRegulamentoTermoUso()) {
                        _linkRegulamentoTermoUso = classeDocumento.getLink();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo utilizado para consultar os dados da associção atraves do codigo padrao
     */
    private void consultarDadosAssociacao() {
        // Always asks with the default association code from Globals, not the one picked in the
        // spinner; the reply arrives in retornoDadosAssociacao.
        try {
            mostrarProgress(R.id.progress_login);

            ClasseEntradaSessaoAplicativo sessaoAplicativoDTO = _globals.consultarEntradaSessaoAplicativo();

            AssociacaoDTO associacaoDTO = new AssociacaoDTO();
            associacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            associacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            associacaoDTO.setSessaoAplicativo(sessaoAplicativoDTO);

            String json = _gson.toJson(associacaoDTO);

            _repositorioAssociacao.consultarDadosAssociacao(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoDadosAssociacao(AssociacaoEvento associacaoEvento) {
        try {
            // Whatever the outcome, except a parse exception, configurarComponentesTela runs
            // below, so the form is always set up.
            esconderProgress(R.id.progress_login);
            if (associacaoEvento.mensagemErro == null) {
                boolean sucessoConsultaDadosAssociacao = associacaoEvento.retornoAssociacao.get("Sucesso").getAsBoolean();
                if (sucessoConsultaDadosAssociacao) {
                    ClasseAssociacao retornoDadosAssociacao = _gson.fromJson(associacaoEvento.retornoAssociacao.get("Associacao"), ClasseAssociacao.class);
                    if (retornoDadosAssociacao != null) {
                        // Stored before the widgets are configured, because
                        // configurarComponentesTela reads the association phone from Globals.
                        _globals.gravarDadosAssociacao(retornoDadosAssociacao);
                        // Also logs in a stored user, once.
                        configurarComponentesTela();

                    } else {
                        Toast.makeText(this, "Falha ao gravar dados!", Toast.LENGTH_LONG).show();
                        configurarComponentesTela();
                    }
                } else {
                    configurarComponentesTela();
                    Toast.makeText(getBaseContext(), associacaoEvento.retornoAssociacao.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, associacaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
                mostrarLayoutEntrar(true);
                configurarComponentesTela();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar os dados, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Este metodo utiliza a classe de parametros (Dados necessarios para o envio do servidor) ClasseEntradaTokenPush
     * e cadastra o token push no servidor.
     */
    public void atualizarTokenPushServer() {
        // Sends the device token with the stored login, the default association code, the app
        // version and device details, all read from Globals; it is called after
        // gravarDadosAssociado has saved the login.
        try {
            new FCMService(this);

            try {
                ClasseEntradaTokenPush push = new ClasseEntradaTokenPush();
                push.setUsuario(_globals.consultarLogin());
                push.setToken(_globals.consultarDeviceToken());
                push.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
                push.setVersaoApp(_globals.consultarVersaoApp());
                push.setNomeDispositivo(_globals.consultarNomeDispositivo());
                push.setSistemaOperacional(_globals.consultarSistemaOperacional());

                String json = _gson.toJson(push);
                _repositorioAssociacao.cadastrarTokenPushServer(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL goes into a field for the task to read. The progress shown here is hidden in
     * chamarIntentEmail once the download ends.
     */
    public void compartilharLinkAuditoria(String urlAuditoria) {
        try {
            mostrarProgress(R.id.progress_login);

            this.urlAuditoria = urlAuditoria;
            new DownloadFilesTask().execute();
        } catch (Exception e) {
            esconderProgress(R.id.progress_login);
            Toast.makeText(this, "Erro ao montar arquivo PDF na auditoria. Favor tentar novamente!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves to the app cache directory under the given name, replacing any earlier file with that
     * name; mkdir does nothing when the directory already exists. Both timeouts passed to
     * copyURLToFile are 120000 ms, i.e. 2 minutes.
     */
    public File realizarDownloadArquivoPelaUrl(String urlStringArquivo, String mNomeArquivoSalvar) throws IOException, Exception {
        URL url = new URL(urlStringArquivo);
        File file;
        String path = getApplicationContext().getCacheDir().toString();
        File diretorio = new File(path);
        diretorio.mkdir();
        file = new File(diretorio, mNomeArquivoSalvar);
        FileUtils.copyURLToFile(url, file, 120000, 120000);
        return file;
    }

    /**
     * Shares the PDF through an ACTION_SEND intent. FileProvider uses the package name as its
     * authority, so a provider with that authority must be declared for the app. If the download
     * failed, arquivoPDF holds its earlier value; null on first use, which lands in the catch.
     */
    public void chamarIntentEmail(File file) {
        try {
            esconderProgress(R.id.progress_login);
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/pdf");
            email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName(), new File(file.getAbsolutePath())));
            startActivity(email);
        } catch (Exception e) {
            esconderProgress(R.id.progress_login);
            Toast.makeText(this, "Erro ao chamar Intent de abrir Email. Favor tentar novamente!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Abre a tela principal, informando no extra "PathLogin" a tela de origem.
     */
    private void abrirModuloPrincipal() {
        // Clears the in-memory credentials, which are still saved in Globals, and tells
        // PrincipalActivity through "PathLogin" that it was opened from this class.
        try {
            esconderProgress(R.id.progress_login);
            _login = "";
            _senha = "";
            Intent intentPrincipal = new Intent(this, PrincipalActivity.class);
            intentPrincipal.putExtra("PathLogin", LoginActivity.class.getName());
            startActivity(intentPrincipal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a modal is shown, the adhesion button, the no-login button and the help row are made
     * unclickable, so taps behind the modal do nothing.
     */
    private void modalEstaAberto(boolean modalEstaAberto) {
        try {
            if (modalEstaAberto) {
                botaoAdesao.setClickable(false);
                botaoAcessoSemLogin.setClickable(false);
                linearPrecisaAjuda.setClickable(false);
            } else {
                botaoAdesao.setClickable(true);
                botaoAcessoSemLogin.setClickable(true);
                linearPrecisaAjuda.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the login form, then matches the lower-cased message in this order: "timed out",
     * "verifique", "desatualizada", "encontrado", empty, anything else; the first match wins.
     * Example: "Versão desatualizada" matches "desatualizada", is shown in upper case, sets
     * atualizarAplicativo and relabels botaoLogin as the update button.
     */
    public void validarErroLogin(String erro) {
        try {
            mostrarLayoutEntrar(false);
            erro = erro.toLowerCase();
            // A timeout sends the user back to the entry panel and sets up the widgets again
            // instead of leaving the form open.
            if (erro.contains("timed out")) {
                Toast.makeText(this, "Tempo limite esgotado. Tente novamente!", Toast.LENGTH_LONG)
                        .show();
                mostrarLayoutEntrar(true);
                configurarComponentesTela();

            } else if (erro.contains("verifique")) {
                Toast.makeText(this, erro.toUpperCase(), Toast.LENGTH_LONG)
                        .show();
            } else if (erro.contains("desatualizada")) {
                Toast.makeText(this, erro.toUpperCase(), Toast.LENGTH_LONG)
                        .show();
                atualizarAplicativo = true;
                botaoLogin.setText("Atualizar versão");
            } else if (erro.contains("encontrado")) {
                Toast.makeText(this, erro.toUpperCase(), Toast.LENGTH_LONG)
                        .show();
            } else if (erro.isEmpty()) {
                Toast.makeText(this, "Falha ao consultar informações do Associado. Favor notificar nossa equipe!", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, erro.toUpperCase(), Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            // Returning to this activity always shows the entry panel again, not the login form.
            mostrarLayoutEntrar(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirModuloAdesaoOnline() {
        try {
            // The progress is shown and then hidden right after startActivity, so it only covers
            // launching the intent.
            mostrarProgress(R.id.progress_login);

            Intent intentAdesao = new Intent(this, AdesaoOnlineActivity.class);
            intentAdesao.putExtra("url", _globals.consultarDadosAssociacao().getLinkAdesaoOnline());
            startActivity(intentAdesao);

            esconderProgress(R.id.progress_login);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirModuloRecuperarSenha() {
        try {
            Intent intentRecuperarSenha = new Intent(this, RecuperarSenhaActivity.class);
            // Uses request code 1, the same as AlterarSenhaActivity; onActivityResult checks only
            // the result code, so both screens end in the same way.
            startActivityForResult(intentRecuperarSenha, 1);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 opens the main screen, whatever the request code; any other result
        // leaves the login screen as it is.
        if (resultCode == 1) {
            abrirModuloPrincipal();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The Entrar button opens the login form only when location permission is already granted;
        // otherwise solicitarLocalizacao asks for it and the entry panel stays.
        if (id == botaoEntrar.getId()) {
            if (solicitarLocalizacao()) {
                mostrarLayoutEntrar(false);
            }
        } else if (id == botaoLogin.getId()) {
            // After an out-of-date version error, the same button opens the store page instead of
            // logging in.
            if (!atualizarAplicativo) {
                if (validarCampos()) {
                    linearCamposFormulario.setVisibility(View.INVISIBLE);

                    consultarDadosAssociado();
                }
            } else {
                atualizarAplicativo();
            }
        } else if (id == txtRecuperarSenha.getId()) {
            abrirModuloRecuperarSenha();
        } else if (id == botaoAdesao.getId()) {
            abrirModuloAdesaoOnline();
        } else if (id == botaoVoltar.getId()) {
            mostrarLayoutEntrar(true);
        } else if (id == botaoAcessoSemLogin.getId()) {
            acessarAcessoSemLogin();
        }
    }

    private void abreAlertaLocalizacao() {
        try {
            // Sim opens the system location settings; Não only closes the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Atenção");
            dialog.setMessage("Sua localização atual será utilizada para cálculo de distâncias, obtenção de rotas para navegação entre as oficinas, onde estamos, dentre outros recursos do aplicativo. \nPermitir?");
            dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way on is its OK button, which opens the main
     * screen.
     */
    public void abrirAlertaInformarTrocaSenhaParaCPFeSenhaIguais() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Para sua segurança aconselhamos que realize a alteração da sua senha.");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    abrirModuloPrincipal();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void atualizarAplicativo() {
        final String packageName = this.getPackageName();
        try {
            // Tries the store app's market link first and uses the store's web page when no app
            // can open it.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /*
     * criado para mascarar o número do celular na mensagem exibida.
     * */
    public static String mascararTelefoneSMS(String telefoneCelularCompleto) {
        // Replaces the first 8 non-whitespace characters with '*' and keeps all whitespace, e.g.
        // "11 98765-4321" becomes "** ******4321"; a null input returns null through the catch.
        try {
            char[] splittedCelPhone = telefoneCelularCompleto.toCharArray();
            int digitsReplaced = 0;
            for (int i = 0; i < splittedCelPhone.length; i++) {
                if (digitsReplaced < 8 && !Character.isWhitespace(splittedCelPhone[i])) {
                    splittedCelPhone[i] = '*';
                    digitsReplaced++;
                }
            }
            telefoneCelularCompleto = new String(splittedCelPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telefoneCelularCompleto;
    }

    public void gerarCodigoRandomico() {
        try {
            SecureRandom r = new SecureRandom();
            // nextInt(899999) gives 0 to 899998, so the code ranges from 100000 to 999998 and
            // always has six digits.
            valorRandomicoSMSEmail = r.nextInt(899999) + 100000;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when location permission is already granted; otherwise it shows the
     * permission request dialog and returns false.
     */
    private boolean solicitarLocalizacao() {
        try {
            if (verificarPermissaoParaLocalizacao()) {
                return true;
            } else {
                if (!verificarPermissaoParaLocalizacao()) {
                    solicitarPermissaoLocalizacao();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean verificarPermissaoParaLocalizacao() throws Exception {
        return this.localizacao.verificarPermissaoDeLocalizacaoFinal(this);
    }

    /**
     * Creates a new Localizacao, then shows the permission dialog only while permission is
     * missing; Sim asks for it through obterPermissaoDeLocalizacaoFinal.
     */
    public void solicitarPermissaoLocalizacao() {
        this.localizacao = new Localizacao(this);
        if (!this.localizacao.verificarPermissaoDeLocalizacaoFinal(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("O Aplicativo precisa do acesso a sua Localização . \nPermitir?").setTitle("Permissão de Localização").setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    localizacao.obterPermissaoDeLocalizacaoFinal(LoginActivity.this);
                }
            }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            dialog.show();
        }
    }

    public void _snackBar(String mensagem) {
        try {
            // Anchored on layoutLogin, so validation messages show over the whole login screen.
            Snackbar.make(layoutLogin, mensagem, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the audit PDF off the UI thread and then shares it. doInBackground runs on a
     * worker thread and onPostExecute on the UI thread, which is why the intent is started there.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        File arquivo = null;

        protected Void doInBackground(Void... dontuse) {
            try {
                //AUDITORIA
                arquivoPDF = realizarDownloadArquivoPelaUrl(urlAuditoria, "auditoria.pdf");

            } catch (Exception erro) {
                erro.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after the download finishes or fails; chamarIntentEmail also hides the progress
            // shown by compartilharLinkAuditoria.
            chamarIntentEmail(arquivoPDF);
        }

        private void exibirMensagemThreadInterface(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
