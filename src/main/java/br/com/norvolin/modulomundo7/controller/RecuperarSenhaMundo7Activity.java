/*
 * Sends the e-mail the user typed to RepositorioMundo7.recuperarSenha with a progress indicator
 * shown. It displays the reply in a text view when the matching event comes back through
 * BusProvider. Registration with BusProvider lasts from onResume to onPause.
 */
package br.com.norvolin.modulomundo7.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.evento.EventoRecuperarSenhaMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;

/**
 * Mundo7 password recovery: the provider sends the password to the account's e-mail, and its
 * answer is shown.
 */
public class RecuperarSenhaMundo7Activity extends BaseActivity {

    private TextInputEditText textoEmailRecuperarSenha;
    private AppCompatButton botaoRecuperarSenhaMundo7;
    private AppCompatTextView textoRetornoRecuperarSenha;
    private RepositorioMundo7 repositorioMundo7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recuperar_senha_mundo7);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        try {
            // The repository is bound to the Mundo7 base address from the string resources; each
            // request path is appended to it.
            repositorioMundo7 = new RepositorioMundo7(this, getResources().getString(R.string.RASTREAMENTO_MUNDO7_LINK));

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView txtTitulo = findViewById(R.id.text_title_activity_modal);
            textoEmailRecuperarSenha = findViewById(R.id.textoEmailRecuperarSenha);
            botaoRecuperarSenhaMundo7 = findViewById(R.id.botaoRecuperarSenhaMundo7);
            textoRetornoRecuperarSenha = findViewById(R.id.textoRetornoRecuperarSenha);

            setSupportActionBar(toolbar);
            txtTitulo.setText("Recuperar Senha");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoRecuperarSenhaMundo7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected; spaces or a malformed address are still
                    // sent to the provider.
                    if (textoEmailRecuperarSenha.getText().length() == 0) {
                        Toast.makeText(RecuperarSenhaMundo7Activity.this, "Favor informar o E-mail!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress view shown here is hidden again in retornoRecuperarSenha.
                        mostrarProgress(R.id.progress_recuperar_senha_mundo7);
                        repositorioMundo7.recuperarSenha(textoEmailRecuperarSenha.getText().toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the EventoRecuperarSenhaMundo7 posted by RepositorioMundo7.recuperarSenha. A
     * non-null mensagemErro takes precedence; otherwise the reply's "msg" field is shown as text.
     */
    @Retorno
    public void retornoRecuperarSenha(EventoRecuperarSenhaMundo7 evento) {
        esconderProgress(R.id.progress_recuperar_senha_mundo7);
        if (evento.mensagemErro != null) {
            textoRetornoRecuperarSenha.setText(evento.mensagemErro);
        } else {
            textoRetornoRecuperarSenha.setText(evento.retornoRecuperarSenha.get("msg").getAsString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with desRegistrar in onPause, so the screen is registered on the bus only while
        // it is resumed.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}
