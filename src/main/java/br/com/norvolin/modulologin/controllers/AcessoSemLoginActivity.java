/*
 * Sets up a menu of four buttons in onCreate, with this activity as their shared click listener.
 * onClick asks Controlador for the Intent of the matching module and starts it.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulologin.R;

/**
 * Access without login: the association's screens that need no member (contact, branches,
 * documents and the online sign-up), opened through Controlador.
 */
public class AcessoSemLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the Intents for the other modules; it is created in onCreate, before any button can
     * be clicked.
     */
    private Controlador _controlador;

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatButton botaoFaleConosco;
    private AppCompatButton botaoOndeEstamos;
    private AppCompatButton botaoDocumentos;
    private AppCompatButton botaoAdesao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acesso_sem_login);

        // One try covers the whole setup: if a step throws, the steps after it are skipped and the
        // exception is printed.
        try {
            _controlador = new Controlador(this);

            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            botaoFaleConosco = findViewById(R.id.botaoFaleConoscoSemLogin);
            botaoOndeEstamos = findViewById(R.id.botaoOndeEstamosSemLogin);
            botaoDocumentos = findViewById(R.id.botaoDocumentosSemLogin);
            botaoAdesao = findViewById(R.id.botaoAdesaoSemLogin);

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.texto_acesso_sem_login));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Only these four buttons use this listener, which is what lets onClick treat any
            // other view as the sign-up button.
            botaoFaleConosco.setOnClickListener(this);
            botaoOndeEstamos.setOnClickListener(this);
            botaoDocumentos.setOnClickListener(this);
            botaoAdesao.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            // Views are compared by reference with the fields stored in onCreate.
            if (v == botaoFaleConosco) {
                intent = _controlador.moduloFaleConosco();
            } else if (v == botaoOndeEstamos) {
                intent = _controlador.moduloOndeEstamos();
            } else if (v == botaoDocumentos) {
                intent = _controlador.moduloAssociacaoDocumentos();
            } else {
                // The fallback branch covers botaoAdesao.
                intent = _controlador.moduloAdesaoOline();
            }
            // Errors from Controlador and a failed startActivity, such as
            // ActivityNotFoundException, are caught below and only printed.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
