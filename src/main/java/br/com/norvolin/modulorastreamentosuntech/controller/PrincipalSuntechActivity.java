/*
 * Login screen for the tracking service, which validates the typed login and password and then
 * asks RepositorioSuntech for the user's vehicles, sending the password as an MD5 hash. The reply
 * comes back as an EventoLoginSuntech in retornoFazerLogin, and the activity is registered with
 * BusProvider only between onStart and onStop. On success the vehicle list, login and password go
 * into a ConfiguracaoSuntechDTO, which is serialized to JSON and passed to the plate selection
 * screen. When a user and password were saved earlier, onCreate fills the fields and logs in
 * automatically.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoLoginSuntech;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.repositorio.RepositorioSuntech;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

public class PrincipalSuntechActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private TextInputEditText textoLoginSuntech;
    private TextInputEditText textoSenhaSuntech;
    private AppCompatTextView txtTituloActivity;
    private SwitchCompat switchLembrarSenhaSuntech;
    private AppCompatImageView iconeOlhoSenhaSuntech;
    private AppCompatButton botaoAcessarSuntech;

    /**
     * True while the password field shows plain text; it is flipped before each change, so the
     * first tap on the eye icon makes the text visible.
     */
    private boolean senhaVisivel = false;
    private Gson gson;
    private RepositorioSuntech repositorioSuntech;
    /**
     * Filled only after a successful login, then sent as JSON to the plate selection screen.
     */
    private ConfiguracaoSuntechDTO configuracaoSuntechDTO;
    private GlobalsSuntech globalsSuntech;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_suntech);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            capturarComponentesTela();
            configurarComponentesTela();
            // The order matters: fields must be found and the repository created before
            // verificarUsuarioLogado writes into the fields and calls fazerLogin. Because each
            // step only prints its exception, a failure inside one step does not stop the next.
            verificarUsuarioLogado();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            textoLoginSuntech = findViewById(R.id.textoLoginSuntech);
            textoSenhaSuntech = findViewById(R.id.textoSenhaSuntech);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            switchLembrarSenhaSuntech = findViewById(R.id.switchLembrarSenhaSuntech);
            iconeOlhoSenhaSuntech = findViewById(R.id.iconeOlhoSenhaSuntech);
            botaoAcessarSuntech = findViewById(R.id.botaoAcessarSuntech);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            inicializarVariaveis();
            configurarToolbar();
            configurarOnClickListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void inicializarVariaveis() {
        try {
            gson = new Gson();
            configuracaoSuntechDTO = new ConfiguracaoSuntechDTO();
            globalsSuntech = new GlobalsSuntech(PrincipalSuntechActivity.this);
            // The repository receives the service link and key from string resources, and all
            // vehicle requests go through it.
            repositorioSuntech = new RepositorioSuntech(this,
                    getResources().getString(R.string.RASTREAMENTO_SUNTECH_LINK), getString(R.string.RASTREAMENTO_SUNTECH_KEY));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarToolbar() {
        try {
            setSupportActionBar(toolbar);
            // Tapping the navigation icon behaves like the back button.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloActivity.setText("Acesso Rastreamento");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarOnClickListeners() {
        try {
            botaoAcessarSuntech.setOnClickListener(this);
            iconeOlhoSenhaSuntech.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void verificarUsuarioLogado() {
        try {
            // Auto-login runs only when both the saved user and the saved password are non-null
            // and non-empty, and each getter is called again for every check.
            if (globalsSuntech.consultarUsuario() != null
                    && !globalsSuntech.consultarUsuario().equals("")
                    && globalsSuntech.consultarSenha() != null
                    && !globalsSuntech.consultarSenha().equals("")) {
                // The progress indicator is shown here because the success and failure paths hide
                // it later, in retornoFazerLogin or in fazerLogin.
                mostrarProgress(R.id.progressPrincipalSuntech);
                // The saved plain password goes back into the field, and fazerLogin hashes it from
                // there in the same way as typed input.
                textoSenhaSuntech.setText(globalsSuntech.consultarSenha());
                textoLoginSuntech.setText(globalsSuntech.consultarUsuario());
                // The switch is turned on so that a successful auto-login saves the credentials
                // again.
                switchLembrarSenhaSuntech.setChecked(true);
                fazerLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterarVisibilidadeSenha() {
        try {
            // The flag is toggled before branching: false becomes true on the first click, so the
            // field switches to visible.
            senhaVisivel = !senhaVisivel;
            if (senhaVisivel) {
                alterarParaVisivel();
            } else {
                alterarParaNaoVisivel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private void alterarParaVisivel() {
        try {
            // The VISIBLE_PASSWORD variation shows the characters, and the icon changes to the
            // "invisible" drawable, which offers to hide them again.
            textoSenhaSuntech.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Drawable iconeOlhoSenha = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
            iconeOlhoSenhaSuntech.setImageDrawable(iconeOlhoSenha);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterarParaNaoVisivel() {
        try {
            // The PASSWORD variation masks the characters again, and the icon goes back to the
            // "visible" drawable.
            textoSenhaSuntech.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Drawable iconeOlhoSenha = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
            iconeOlhoSenhaSuntech.setImageDrawable(iconeOlhoSenha);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fazerLogin() {
        try {

            if (validarDadosLogin()) {
                // Only the MD5 of the password is sent. The plain text stays in the field, and
                // that plain text is what gets saved and put in the DTO later.
                repositorioSuntech.obterVeiculos(textoLoginSuntech.getText().toString(), UtilsMobile.md5(textoSenhaSuntech.getText().toString()));
            } else {
                // No request is sent here, so no reply event will arrive to hide the progress
                // indicator; it is hidden now instead.
                esconderProgress(R.id.progressPrincipalSuntech);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the login reply on the main screen and hides the progress indicator before anything
     * else. There are three outcomes: "success" true with no mensagemErro continues to the next
     * screen; "success" true with an error message, or "success" false with the server's "msg",
     * shows a toast and clears the saved credentials. A failed auto-login therefore forgets the
     * stored user and password.
     */
    @Retorno
    public void retornoFazerLogin(final EventoLoginSuntech eventoLoginSuntech) {
        esconderProgress(R.id.progressPrincipalSuntech);
        try {
            // If the reply has no "success" member, Gson's get returns null, and the exception is
            // printed after the progress indicator is already hidden.
            if (eventoLoginSuntech.retornoLogin.get("success").getAsBoolean()) {
                if (eventoLoginSuntech.mensagemErro == null) {
                    if (switchLembrarSenhaSuntech.isChecked()) {
                        // Credentials are saved before the next screen opens, and only when the
                        // remember switch is on.
                        salvarDadosDeAcesso();
                    }
                    preencherConfiguracaoSuntechDTO(eventoLoginSuntech);
                } else {
                    Toast.makeText(this, eventoLoginSuntech.mensagemErro, Toast.LENGTH_LONG).show();
                    globalsSuntech.limparRegistrosSalvos();
                }
            } else {
                Toast.makeText(this, eventoLoginSuntech.retornoLogin.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                globalsSuntech.limparRegistrosSalvos();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void preencherConfiguracaoSuntechDTO(final EventoLoginSuntech eventoLoginSuntech) {
        try {
            // The "data" array of the reply is mapped directly to DadosVeiculoSuntech objects.
            configuracaoSuntechDTO.setListaDeVeiculosSuntech(gson.fromJson(
                    eventoLoginSuntech.retornoLogin.get("data").getAsJsonArray(), DadosVeiculoSuntech[].class));
            configuracaoSuntechDTO.setUsuario(textoLoginSuntech.getText().toString());
            // The DTO receives the password as typed, not its hash.
            configuracaoSuntechDTO.setSenha(textoSenhaSuntech.getText().toString());
            abrirTelaSelecaoDePlacas();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void salvarDadosDeAcesso() {
        try {
            globalsSuntech.gravarUsuario(textoLoginSuntech.getText().toString());
            globalsSuntech.gravarSenha(textoSenhaSuntech.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void abrirTelaSelecaoDePlacas() {
        try {
            Intent intent = new Intent(this, SelecaoPlacaSuntechActivity.class);
            // The DTO travels as a JSON string under the key "configuracaoSuntechDTO", with
            // request code 1 so that onActivityResult can react.
            intent.putExtra("configuracaoSuntechDTO", gson.toJson(configuracaoSuntechDTO));
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the login first and then the password. Each check shows a toast, moves focus to the
     * empty field and returns false. For example, login "abc" with an empty password gives the
     * password toast and false.
     */
    private boolean validarDadosLogin() {
        try {
            if (textoLoginSuntech.getText().toString() == null || textoLoginSuntech.getText().toString().isEmpty()) {
                Toast.makeText(this, "Por favor inserir login!", Toast.LENGTH_LONG).show();
                textoLoginSuntech.requestFocus();
                return false;
            } else if (textoSenhaSuntech.getText().toString() == null || textoSenhaSuntech.getText().toString().isEmpty()) {
                Toast.makeText(this, "Por favor inserir  senha!", Toast.LENGTH_LONG).show();
                textoSenhaSuntech.requestFocus();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This line is also reached when an exception was caught above, so an error here counts as
        // valid.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the selection screen closes this screen as well. The request
        // code is not checked.
        if (resultCode == 1) {
            onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registering here lets retornoFazerLogin receive events while the screen is started.
            BusProvider.registrar(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering stops event delivery once the screen is no longer visible.
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int idClicado = view.getId();
            // Two separate if statements compare the clicked view's id against each listener
            // target.
            if (botaoAcessarSuntech.getId() == idClicado) {
                // The progress indicator is shown before fazerLogin, as in the auto-login path,
                // because fazerLogin only ever hides it.
                mostrarProgress(R.id.progressPrincipalSuntech);
                fazerLogin();
            }

            if (iconeOlhoSenhaSuntech.getId() == idClicado) {
                alterarVisibilidadeSenha();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
