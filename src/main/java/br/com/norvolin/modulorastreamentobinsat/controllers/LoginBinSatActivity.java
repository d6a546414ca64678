/*
 * Runs the BinSat login screen: it builds the repository and views, then either authenticates at
 * once or waits for the user to press the access button. Credentials come from the logged-in user
 * when the automatic-authentication string resource is "true". Otherwise they come from BinSat
 * credentials saved earlier, and failing that from the two text fields. The answer is handled in
 * retornoAutenticacao, which receives an EventoAutenticacao and opens PrincipalBinSatActivity with
 * the returned token. The acessoAutomatico flag, set before each request, tells that handler
 * whether to check the token or save the typed credentials.
 */
package br.com.norvolin.modulorastreamentobinsat.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoAutenticacao;
import br.com.norvolin.modulorastreamentobinsat.repositorio.RepositorioBinSat;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Esta classe dá acesso a uma tela para usuário efetuar seu login no sistema da BinSat
 */
public class LoginBinSatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in capturarComponentesTela with the service address from the RASTREAMENTO_BINSAT_LINK
     * resource, and it must exist before consultarUsuarioLogado sends a request.
     */
    private RepositorioBinSat repositorioBinSat;

    private TextInputEditText textoSenha;
    private TextInputEditText textoLogin;
    private SwitchCompat switchLembrarSenha;

    private AppCompatButton botaoAcessoBinSat;

    private Globals globals;

    private Toolbar toolbar_modal;

    private AppCompatTextView text_title_activity_modal;
    private AppCompatImageView botaoCustom;

    /**
     * True when the pending request used stored or logged-in credentials and false for one typed
     * by the user. retornoAutenticacao reads it to decide between rejecting an empty token and
     * saving the typed credentials.
     */
    private boolean acessoAutomatico;

    /**
     * Token from the last successful authentication, handed to PrincipalBinSatActivity as the
     * "token" extra.
     */
    private String tokenRetornoAutenticao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login_binsat);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            globals = new Globals(this);

            // Order matters: consultarUsuarioLogado uses the repository and the fields and switch
            // set up by capturarComponentesTela. If any step throws, the later ones are skipped
            // and the exception is only printed.
            capturarComponentesTela();
            configurarToolbar();
            consultarUsuarioLogado();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Consulta o string.xml para definir se a autenticação vai ser automatica (feita com o login e senha do usuário logado),
     * se usa o login e senha BinSat salvos, ou deixa o usuário preencher login e senha.
     */
    private void consultarUsuarioLogado() {
        try {
            // The resource is compared as text, so only the exact value "true" selects automatic
            // access with the app's own login and password.
            if (getResources().getString(R.string.RASTREAMENTO_BINSAT_AUTENTICACAO_AUTOMATICA).equals("true")) {
                acessoAutomatico = true;
                mostrarProgress(R.id.progress_loginbinsat);
                repositorioBinSat.autenticarUsuarioBinSat(globals.consultarLogin(),
                                                          globals.consultarSenha(),
                                                          getResources().getString(R.string.RASTREAMENTO_BINSAT_TOKEN));
            } else {
                // Saved BinSat credentials are used only when both login and password are non-null
                // and non-empty; with either one missing, the screen waits for the button.
                if (globals.consultarLoginBinSat() != null && !globals.consultarLoginBinSat().isEmpty() && globals.consultarSenhaBinSat() != null && !globals.consultarSenhaBinSat().isEmpty()) {
                    acessoAutomatico = true;
                    mostrarProgress(R.id.progress_loginbinsat);
                    // The fields are filled with the saved values so they are already in place if
                    // the user has to retry by hand.
                    textoLogin.setText(globals.consultarLoginBinSat());
                    textoSenha.setText(globals.consultarSenhaBinSat());
                    repositorioBinSat.autenticarUsuarioBinSat(globals.consultarLoginBinSat(),
                                                              globals.consultarSenhaBinSat(),
                                                              getResources().getString(R.string.RASTREAMENTO_BINSAT_TOKEN));
                    // The switch is turned on so a later manual retry with these values keeps them
                    // saved.
                    switchLembrarSenha.setChecked(true);
                } else {
                    acessoAutomatico = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captura os componentes da tela
     */
    private void capturarComponentesTela() {
        try {
            repositorioBinSat = new RepositorioBinSat(this, getResources().getString(R.string.RASTREAMENTO_BINSAT_LINK));
            toolbar_modal = (Toolbar) findViewById(R.id.toolbar_modal);
            botaoCustom = (AppCompatImageView) findViewById(R.id.botaoCustom);
            text_title_activity_modal = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

            botaoAcessoBinSat = (AppCompatButton) findViewById(R.id.botaoAcessoBinSat);
            textoSenha = (TextInputEditText) findViewById(R.id.textoSenha);
            textoLogin = (TextInputEditText) findViewById(R.id.textoLogin);
            switchLembrarSenha = (SwitchCompat) findViewById(R.id.switchLembrarSenha);

            botaoAcessoBinSat.setOnClickListener(this);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * configura a Toolbar da tela
     **/
    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Acesso Rastreamento");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Inicia o processo de autenticação login BinSat
     */
    private void autenticarUsuario() {
        try {
            // Registers the screen before each manual request, in addition to the registration
            // done in onResume.
            BusProvider.registrar(this);

            // Marks the request as manual, so retornoAutenticacao saves the typed credentials when
            // the switch is on instead of checking for an empty token.
            acessoAutomatico = false;
            mostrarProgress(R.id.progress_loginbinsat);

            // Sends exactly what is in the fields; validarCampos has already refused empty ones.
            repositorioBinSat.autenticarUsuarioBinSat(textoLogin.getText().toString(),
                                                      textoSenha.getText().toString(),
                                                      getResources().getString(R.string.RASTREAMENTO_BINSAT_TOKEN));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Método retorno de processo de autenticação BinSat
     *
     * @param eventoAutenticacao evento com o retorno da autenticação
     */
    @Retorno
    public void retornoAutenticacao(EventoAutenticacao eventoAutenticacao) {
        // Progress is hidden first so it disappears on every outcome, including when reading the
        // response throws.
        esconderProgress(R.id.progress_loginbinsat);

        try {
            // A non-null mensagem means the request itself failed; otherwise retornoLogin holds
            // "logado", "token" and, on refusal, "mensagem". A missing key or wrong type throws
            // and is only printed, so the user sees no message.
            if (eventoAutenticacao.mensagem == null) {
                if (eventoAutenticacao.retornoLogin.get("logado").getAsBoolean()) {
                    tokenRetornoAutenticao = eventoAutenticacao.retornoLogin.get("token").getAsString();
                    if (acessoAutomatico) {
                        // Only the automatic path rejects an empty token. For example, logado true
                        // with token "" shows the retry toast and stays on this screen.
                        if ("".equals(tokenRetornoAutenticao)) {
                            Toast.makeText(this, "Falha na autenticação. Favor tentar novamente!", Toast.LENGTH_SHORT).show();
                        } else {
                            abrirTelaVeiculos();
                        }
                    } else {
                        // Credentials are written only after a successful manual login with the
                        // switch on; nothing here clears previously saved ones when it is off.
                        if (switchLembrarSenha.isChecked()) {
                            globals.gravarLoginBinSat(textoLogin.getText().toString());
                            globals.gravarSenhaBinSat(textoSenha.getText().toString());
                        }
                        abrirTelaVeiculos();
                    }
                } else {
                    Toast.makeText(this, eventoAutenticacao.retornoLogin.get("mensagem").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Ocorreu uma falha ao efetuar Login: " + eventoAutenticacao.mensagem, Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by abrirTelaVeiculos, so any return from the vehicle
        // screen closes this one too, whatever resultCode it set.
        if (requestCode == 1) {
            onBackPressed();
        }
    }

    /**
     * Abre a tela principal BinSat
     */
    private void abrirTelaVeiculos() {
        try {
            Intent intencao = new Intent(this, PrincipalBinSatActivity.class);
            intencao.putExtra("token", tokenRetornoAutenticao);
            // Started for a result so onActivityResult can close this login screen once the
            // vehicle screen finishes.
            startActivityForResult(intencao, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the access button uses this listener, and it validates both fields before starting
        // a manual request.
        if (view.getId() == botaoAcessoBinSat.getId()) {
            if (validarCampos()) {
                autenticarUsuario();
            }
        }

    }

    /**
     * Consulta se os campos login e senha estão com valores informados pelo usuário antes de executar o botão.
     *
     * @return retorna se usuário preencheu os campos corretamente
     */

    private boolean validarCampos() {

        // Only empty text is refused; a field holding just spaces passes and is sent as is.
        if (textoSenha.getText().toString().length() == 0 || textoLogin.getText().toString().length() == 0) {
            Toast.makeText(this, "Favor preencher os campos", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sobrepõe a função onBackPressed encerrando a tela
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens here, after onCreate has already sent any automatic request, and
        // lasts until onPause.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}
