/*
 * Shows a placeholder notifications screen: onCreate inflates the layout, tints the status bar
 * with the primary color and then configures the views. The collapsing toolbar becomes the action
 * bar with a back icon that calls onBackPressed. The custom button is hidden, and the title text
 * always says there are no notifications yet.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.modulolecuponbeneficios.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class NotificacaoLecuponActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoCustom;
    private AppCompatTextView txtNotificacaotitulo, endereco;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacao);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        configurarItenTela();
    }

    private void configurarItenTela() {
        // Every view lookup and setup step sits in one try block. A missing view id throws a
        // NullPointerException, which is printed, and the remaining steps are skipped, including
        // the action bar, the title and the back handling.
        try {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            botaoCustom = findViewById(R.id.botaoCustom);
            botaoCustom.setVisibility(View.GONE);
            txtNotificacaotitulo = findViewById(R.id.txtNotificacaotitulo);
            if (endereco != null) {
                endereco.setVisibility(View.GONE);
            }
            txtNotificacaotitulo.setText("Você ainda não possui notificações.");
            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_notificacao));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            // The navigation icon goes through onBackPressed, the same path as the hardware back
            // button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
