/*
 * Logs the member into the tracking service and opens PrincipalMundo7Activity with the member's
 * vehicle list. The configuration DTO and repository come from the intent. If a user and password
 * are stored, onCreate logs in with them at once; otherwise the access button checks the fields
 * and sends them. The reply arrives on the event bus in retornoLoginMundo7, which fills the DTO
 * with user, password and vehicles, saves the credentials when the remember switch is on, and
 * starts the main screen for a result. GlobalsMundo7 keeps the saved user and password, which
 * onResume copies into the fields.
 */
package br.com.norvolin.modulomundo7.controller;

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
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.evento.EventoLoginMundo7;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;
import br.com.norvolin.modulomundo7.utils.GlobalsMundo7;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class LoginMundo7Activity extends BaseActivity implements View.OnClickListener {


    private AppCompatTextView

            textoLembrarSenha,
            text_title_activity_modal;

    private SwitchCompat
            switchLembrarSenha;

    private AppCompatButton

            botaoAcessarMundo7;

    private TextInputEditText

            textoSenhaMundo7,
            textoLoginMundo7;

    private ConfiguracaoMundo7DTO
            configuracaoMundo7DTO;

    private RepositorioMundo7
            repositorioMundo7;

    private Globals
            globals;

    private GlobalsMundo7
            globalsMundo7;

    private Toolbar
            toolbar;

    private AppCompatImageView
            iconeOlhoSenha;

    /**
     * False means the password field is masked; alterarVisibilidadeSenha flips it.
     */
    private boolean
            senhaVisivel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_login_mundo7);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            capturarComponentesTela();
            configurarItensTela();
            carregarToolbar();
            // Runs after configurarItensTela because it writes into configuracaoMundo7DTO, which
            // that method reads from the intent.
            verificarUsuarioLogado();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void capturarComponentesTela() {

        try {

            globals = new Globals(this);

            globalsMundo7 = new GlobalsMundo7(this);

            textoLembrarSenha = findViewById(R.id.textoLembrarSenha);

            botaoAcessarMundo7 = findViewById(R.id.botaoAcessarMundo7);

            textoSenhaMundo7 = findViewById(R.id.textoSenhaMundo7);

            textoLoginMundo7 = findViewById(R.id.textoLoginMundo7);

            switchLembrarSenha = findViewById(R.id.switchLembrarSenha);

            toolbar = findViewById(R.id.toolbar_modal);

            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);

            iconeOlhoSenha = findViewById(R.id.iconeOlhoSenhaMundo7);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    private void configurarItensTela() {

        // The eye icon and the remember text both go to onClick below, which tells them apart by
        // view id.
        iconeOlhoSenha.setOnClickListener(this);

        textoLembrarSenha.setOnClickListener(this);

        Intent i = getIntent();

        // Without extras, the DTO and the repository stay null, and the login calls below throw
        // inside their try blocks.
        if (i.getExtras() != null) {

            configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) i.getSerializableExtra("configuracoes");

            repositorioMundo7 = new RepositorioMundo7(this, configuracaoMundo7DTO.getUrl());

        }

        botaoAcessarMundo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress is shown only when both fields are filled; validarCampos reports
                // the first empty one with a toast.
                if (validarCampos()) {

                    mostrarProgress(R.id.progress_login_mundo7);
                    acessarMundo7();

                }
            }
        });

    }

    private void verificarUsuarioLogado() {
        try {

            // Auto-login needs both a saved password and a saved user that are non-null and
            // non-empty.
            if (!(globalsMundo7.consultarSenha() == null || globalsMundo7.consultarSenha().isEmpty())
                    && !(globalsMundo7.consultarUsuario() == null || globalsMundo7.consultarUsuario().isEmpty())) {

                mostrarProgress(R.id.progress_login_mundo7);

                // retornoLoginMundo7 later replaces both values with the text of the fields.
                configuracaoMundo7DTO.setSenha(globalsMundo7.consultarSenha());

                configuracaoMundo7DTO.setUsuario(globalsMundo7.consultarUsuario());

                switchLembrarSenha.setChecked(true);

                // Sends the login without validarCampos; acessarMundo7 falls back to the saved
                // values for any field that is empty.
                acessarMundo7();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void carregarToolbar() {

        try {

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));

            text_title_activity_modal.setText("Acesso Rastreamento");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Leaving with the switch off stores empty strings, which
                    // verificarUsuarioLogado treats as having no saved login.
                    if (!switchLembrarSenha.isChecked()) {
                        globalsMundo7.gravarUsuario("");
                        globalsMundo7.gravarSenha("");
                    }

                    onBackPressed();

                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void acessarMundo7() {

        try {

            String textLogin = textoLoginMundo7.getText().toString();

            String textSenha = textoSenhaMundo7.getText().toString();

            // An empty field falls back to the stored value; for example, an empty login with a
            // saved user "ana" sends "ana".
            String usuario = textLogin.isEmpty() ? globalsMundo7.consultarUsuario() : textLogin;

            String senha = textSenha.isEmpty() ? globalsMundo7.consultarSenha() : textSenha;

            repositorioMundo7.loginUsuarioRastreamento(usuario, senha);

        } catch (Exception e) {

            e.printStackTrace();

            // The progress is hidden here only when this method throws; on the normal path it is
            // hidden when the reply event arrives.
            esconderProgress(R.id.progress_login_mundo7);

        }

    }

    @Retorno
    public void retornoLoginMundo7(EventoLoginMundo7 eventoLoginMundo7) {


        try {

            esconderProgress(R.id.progress_login_mundo7);

            // A non-null mensagemErro means the request itself failed, and its text is shown as
            // is.
            if (eventoLoginMundo7.mensagemErro == null) {

                // Only the literal "Sucess" is treated as success; in any other case msg is read
                // as a plain string and shown in a toast.
                if (eventoLoginMundo7.retornoLogin.get("status").getAsString().equals("Sucess")) {

                    Gson gson = new Gson();

                    // On success msg holds an array of vehicles; Arrays.asList wraps it in a
                    // fixed-size list backed by that array.
                    List<ClasseVeiculoMundo7> listaVeiculoMundo7 = Arrays.asList(gson.fromJson(eventoLoginMundo7.retornoLogin.get("msg"), ClasseVeiculoMundo7[].class));

                    // User and password are taken from the text fields as they are when the reply
                    // arrives.
                    configuracaoMundo7DTO.setUsuario(textoLoginMundo7.getText().toString());

                    configuracaoMundo7DTO.setSenha(textoSenhaMundo7.getText().toString());

                    configuracaoMundo7DTO.setListaVeiculos((listaVeiculoMundo7));

                    // Saved only when the switch is on, so the next launch can log in
                    // automatically through verificarUsuarioLogado.
                    if (switchLembrarSenha.isChecked()) {

                        globalsMundo7.gravarUsuario(configuracaoMundo7DTO.getUsuario());

                        globalsMundo7.gravarSenha(configuracaoMundo7DTO.getSenha());

                    }

                    abreTelaPrincipal();

                } else {

                    Toast.makeText(this, eventoLoginMundo7.retornoLogin.get("msg").getAsString(), Toast.LENGTH_LONG).show();

                }

            } else {

                Toast.makeText(this, eventoLoginMundo7.mensagemErro, Toast.LENGTH_LONG).show();


            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void abreTelaPrincipal() {

        try {

            Intent i = new Intent(this, PrincipalMundo7Activity.class);

            i.putExtra("configuracoes", configuracaoMundo7DTO);

            // Request code 1; onActivityResult turns the switch off when the main screen returns
            // result code 1.
            startActivityForResult(i, 1);

            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);


        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

    private void abrirTelaRecuperarSenha() {

        try {

            startActivity(new Intent(this, RecuperarSenhaMundo7Activity.class));

            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void alterarVisibilidadeSenha() {
        try {
            // Flips the flag first, then sets the input type and icon to match the new state.
            senhaVisivel = !senhaVisivel;

            if (senhaVisivel) {
                // Mostra a senha
                textoSenhaMundo7.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Drawable iconeSenhaInvisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                iconeOlhoSenha.setImageDrawable(iconeSenhaInvisivel);
            } else {
                // Oculta a senha
                textoSenhaMundo7.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Drawable iconeSenhaVisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                iconeOlhoSenha.setImageDrawable(iconeSenhaVisivel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }


    private boolean validarCampos() {

        boolean retorno = true;

        // Checks only for empty fields, login first, so at most one toast appears per tap.
        if (textoLoginMundo7.getText().length() == 0) {

            Toast.makeText(this, "Favor informar o E-mail!", Toast.LENGTH_SHORT).show();

            retorno = false;

        } else if (textoSenhaMundo7.getText().length() == 0) {

            Toast.makeText(this, "Favor informar a senha!", Toast.LENGTH_SHORT).show();

            retorno = false;

        }

        return retorno;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Compares resultCode, not requestCode; with the switch off, leaving by the toolbar
        // afterwards erases the saved credentials.
        if (resultCode == 1) {

            switchLembrarSenha.setChecked(false);

        }

    }

    @Override
    public void onClick(View v) {
        try {
            int idClicado = v.getId();

            if (idClicado == iconeOlhoSenha.getId()) {

                alterarVisibilidadeSenha();

            } else if (idClicado == textoLembrarSenha.getId()) {

                abrirTelaRecuperarSenha();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    @Override
    protected void onResume() {

        try {

            super.onResume();

            // Registered here and dropped in onStop, so login replies are delivered only between
            // those two points.
            BusProvider.registrar(this);

            // Copies the saved credentials into the fields when both are non-null, which includes
            // the empty strings stored by the toolbar's back action.
            if ((globalsMundo7.consultarSenha() != null && globalsMundo7.consultarUsuario() != null)) {

                textoLoginMundo7.setText(globalsMundo7.consultarUsuario());

                textoSenhaMundo7.setText(globalsMundo7.consultarSenha());

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    protected void onStop() {

        try {

            super.onStop();

            // Pairs with the registration in onResume.
            BusProvider.desRegistrar();

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

}
