/*
 * Builds the invite screen in onCreate. It reads the referral text once from the association data
 * held by Globals, shows it, and gives the same text to a share chooser when the button is tapped.
 */
package br.com.norvolin.moduloindicacao.controllers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.util.Globals;

/**
 * Convide um amigo: mostra o texto de indicação da associação (MensagemIndicado) e o compartilha
 * por qualquer aplicativo (ACTION_SEND).
 */
public class IndicacaoAmigoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicacao_amigo);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Convide um Amigo");
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The text is read once here and captured by the click lambda, so a change to the
        // association data while the screen is open does not change what is shared.
        final String mensagem = new Globals(this).consultarDadosAssociacao().getMensagemIndicado();
        ((AppCompatTextView) findViewById(R.id.textoMensagemIndicacao)).setText(mensagem);
        findViewById(R.id.botaoCompartilharIndicacao).setOnClickListener(v -> {
            Intent envio = new Intent(Intent.ACTION_SEND);
            envio.setType("text/plain");
            envio.putExtra(Intent.EXTRA_TEXT, mensagem);
            // createChooser makes Android show the app picker on every tap instead of reusing a
            // default sharing app.
            startActivity(Intent.createChooser(envio, "Convidar um amigo"));
        });
    }
}
