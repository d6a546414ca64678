/*
 * Activity screen that lists up to three assistance phone numbers and a messaging button, all
 * taken from the association data that Globals returns. onCreate inflates the layout, then
 * capturarComponentesTela stores the views and configurarComponentesTela fills them. That order is
 * required, because configuring dereferences the stored fields. Each phone row is shown, and given
 * a click listener, only when its number is non-empty. All clicks go through a single onClick that
 * compares view ids and either raises a call prompt or starts a messaging VIEW intent.
 */
package br.com.norvolin.moduloassistencia.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia24hprovisorio.R;

public class AssistenciaPadrao extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtMensagemAssistenciaPadrao;
    private AppCompatTextView txtTelefoneAssistencia1;
    private AppCompatTextView txtTelefoneAssistencia2;
    private AppCompatTextView txtTelefoneAssistencia3;
    private AppCompatTextView txtTituloAssistenciaPadrao1;
    private LinearLayoutCompat linearLigarAssistencia1;
    private LinearLayoutCompat linearLigarAssistencia2;
    private LinearLayoutCompat linearLigarAssistencia3;
    private LinearLayoutCompat linearLayoutRodape;
    private ConstraintLayout layoutAssistencia1;
    private ConstraintLayout layoutAssistencia2;
    private ConstraintLayout layoutAssistencia3;
    private LinearLayoutCompat linearBotaoWhatsApp;
    private Globals _globals;

    /**
     * Any setup exception is only logged, so the screen can stay open partly configured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_assistencia_padrao);
            // Window.setStatusBarColor requires API 21 or higher.
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            _globals = new Globals(this);
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The exit uses slide_down while the screen underneath gets no animation, giving the modal
        // a downward dismissal.
        super.onBackPressed();
        this.finish();

        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    /**
     * Each id must exist in activity_assistencia_padrao. A missing one leaves its field null, and
     * the NullPointerException then surfaces in configurarComponentesTela, where it is caught and
     * logged.
     */
    public void capturarComponentesTela() {
        try {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            this.txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            this.txtTituloAssistenciaPadrao1 = (AppCompatTextView) findViewById(R.id.txt_titulo_assistencia_padrao);
            this.txtMensagemAssistenciaPadrao = (AppCompatTextView) findViewById(R.id.txt_mensagem_assistencia_padrao);
            this.txtTelefoneAssistencia1 = (AppCompatTextView) findViewById(R.id.txt_telefone_assistencia1);
            this.txtTelefoneAssistencia2 = (AppCompatTextView) findViewById(R.id.txt_telefone_assistencia2);
            this.txtTelefoneAssistencia3 = (AppCompatTextView) findViewById(R.id.txt_telefone_assistencia3);
            this.linearLigarAssistencia1 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_assistencia1);
            this.linearLigarAssistencia2 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_assistencia2);
            this.linearLigarAssistencia3 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_assistencia3);
            this.linearLayoutRodape = (LinearLayoutCompat) findViewById(R.id.linearLayoutRodape);
            this.layoutAssistencia1 = (ConstraintLayout) findViewById(R.id.layout_assistencia1);
            this.layoutAssistencia2 = (ConstraintLayout) findViewById(R.id.layout_assistencia2);
            this.layoutAssistencia3 = (ConstraintLayout) findViewById(R.id.layout_assistencia3);
            this.linearBotaoWhatsApp = (LinearLayoutCompat) findViewById(R.id.linearBotaoWhatsApp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            this.txtTituloActivity.setText(this.getResources().getString(R.string.titulo_activity_assistencia24h));

            // The navigation icon acts as the back action, so it closes the screen with the same
            // slide-down transition.
            this.toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.icone_minimizar));
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The footer is always clickable and leads to a call prompt for a fixed number.
            this.linearLayoutRodape.setOnClickListener(this);

            this.txtTituloAssistenciaPadrao1.setText(this.getResources().getString(R.string.TEXTO_TITULO_ASSISTENCIA_PADRAO));
            this.txtMensagemAssistenciaPadrao.setText(this.getResources().getString(R.string.TEXTO_SERVICOS_ASSISTENCIA_PADRAO));

            // Listeners are attached only to visible rows, so onClick can fire for a phone row
            // only when its number is non-empty.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia())) {
                this.txtTelefoneAssistencia1.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia());

                linearLigarAssistencia1.setOnClickListener(this);

                this.layoutAssistencia1.setVisibility(View.VISIBLE);

            } else {
                this.layoutAssistencia1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia2())) {
                this.txtTelefoneAssistencia2.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia2());

                linearLigarAssistencia2.setOnClickListener(this);

                this.layoutAssistencia2.setVisibility(View.VISIBLE);

            } else {
                this.layoutAssistencia2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia3())) {
                this.txtTelefoneAssistencia3.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia3());

                linearLigarAssistencia3.setOnClickListener(this);

                this.layoutAssistencia3.setVisibility(View.VISIBLE);

            } else {
                this.layoutAssistencia3.setVisibility(View.GONE);
            }

            // The button depends on the second association phone, not on any assistance number.
            // When that phone is empty the button is hidden and gets no listener.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssociacao2())) {
                linearBotaoWhatsApp.setOnClickListener(this);

            } else {
                this.linearBotaoWhatsApp.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ACTION_VIEW intent whose data is a send address followed by the trimmed
     * association phone, leaving the choice of handler app to the system. On any exception it
     * returns an empty Intent, which makes startActivity throw inside onClick.
     */
    private Intent moduloWhatsApps() {
        try {
            PackageManager packageManager = getBaseContext().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            // Only leading and trailing spaces are trimmed, so any other characters in the stored
            // number go into the address as they are, after the fixed prefix.
            String url = "https://api.whatsapp.com/send?phone=+55" + _globals.consultarDadosAssociacao().getTelefoneAssociacao2().trim();

            if(UtilsMobile.isPacoteInstalado("com.whatsapp",packageManager)){
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            } else if(UtilsMobile.isPacoteInstalado("com.whatsapp.w4b",packageManager)){
                packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
            }

            i.setData(Uri.parse(url));

            return i;

        } catch (Exception e) {
            e.printStackTrace();
            return new Intent();
        }
    }

    /**
     * The checks are independent ifs rather than else-ifs, but the views have distinct ids, so one
     * click runs at most one branch. Failures such as no app handling the intent are caught and
     * logged.
     */
    @Override
    public void onClick(View v) {
        try {
            int onclickId = v.getId();

            if (onclickId == this.linearLigarAssistencia1.getId()) {
                UtilsMobile.alertaLigarTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia(), this);

            }

            if (onclickId == this.linearLigarAssistencia2.getId()) {
                UtilsMobile.alertaLigarTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia2(), this);

            }

            if (onclickId == this.linearLigarAssistencia3.getId()) {
                UtilsMobile.alertaLigarTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia3(), this);

            }

            if(onclickId == this.linearBotaoWhatsApp.getId()){
                startActivity(moduloWhatsApps());
            }

            if (onclickId == this.linearLayoutRodape.getId()) {
                // A fixed number rather than one from the association data, so it is offered even
                // when all three rows are hidden.
                UtilsMobile.alertaLigarTelefone("193", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
