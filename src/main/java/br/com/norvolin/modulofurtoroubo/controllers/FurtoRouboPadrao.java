/*
 * Shows the association's theft and robbery phone numbers, an emergency call option and a WhatsApp
 * button. onCreate finds the views, then configures them from the association data held by
 * Globals. Each of the three phone rows is hidden when its number is empty, and the WhatsApp
 * button is hidden when the second association phone is null or empty. The activity itself is the
 * click listener for all five targets. onClick matches the tapped view's id and either prompts a
 * call through UtilsMobile.alertaLigarTelefone or starts the intent built by moduloWhatsApps.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;

public class FurtoRouboPadrao extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView tituloFurtoRoubo;
    private AppCompatTextView mensagemFurtoRoubo;
    private AppCompatTextView linearEmergencia;

    private ConstraintLayout layoutTelefone1;
    private ConstraintLayout layoutTelefone2;
    private ConstraintLayout layoutTelefone3;

    private AppCompatTextView textoTelefone1;
    private AppCompatTextView textoTelefone2;
    private AppCompatTextView textoTelefone3;

    private LinearLayoutCompat linearLigarFurtoRoubo1;
    private LinearLayoutCompat linearLigarFurtoRoubo2;
    private LinearLayoutCompat linearLigarFurtoRoubo3;

    private LinearLayoutCompat linearBotaoWhatsApp;

    /**
     * Source of the association data; each check below calls consultarDadosAssociacao again
     * instead of caching the result.
     */
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_furto_roubo_padrao);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);

            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookups must come before configurarComponentesTela, which dereferences every field set here.
     */
    public void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            tituloFurtoRoubo = (AppCompatTextView) findViewById(R.id.txt_titulo_furto_roubo_padrao);
            mensagemFurtoRoubo = (AppCompatTextView) findViewById(R.id.txt_mensagem_furto_roubo_padrao);
            linearEmergencia = (AppCompatTextView) findViewById(R.id.linear_emergencia_furto_roubo_padrao);

            textoTelefone1 = (AppCompatTextView) findViewById(R.id.txt_telefone_furto_roubo1);
            textoTelefone2 = (AppCompatTextView) findViewById(R.id.txt_telefone_furto_roubo2);
            textoTelefone3 = (AppCompatTextView) findViewById(R.id.txt_telefone_furto_roubo3);

            linearLigarFurtoRoubo1 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_furto_roubo1);
            linearLigarFurtoRoubo2 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_furto_roubo2);
            linearLigarFurtoRoubo3 = (LinearLayoutCompat) findViewById(R.id.linear_ligar_furto_roubo3);

            layoutTelefone1 = (ConstraintLayout) findViewById(R.id.layout_furtoRoubo1);
            layoutTelefone2 = (ConstraintLayout) findViewById(R.id.layout_furtoRoubo2);
            layoutTelefone3 = (ConstraintLayout) findViewById(R.id.layout_furtoRoubo3);
            linearBotaoWhatsApp = findViewById(R.id.linearBotaoWhatsApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_furto_roubo));

            // The navigation icon closes the screen by delegating to onBackPressed.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            tituloFurtoRoubo.setText(getResources().getString(R.string.TEXTO_TITULO_FURTO_ROUBO_PADRAO));
            mensagemFurtoRoubo.setText(getResources().getString(R.string.TEXTO_SERVICOS_FURTO_ROUBO_PADRAO));

            // Listeners are attached before the visibility checks, so a row hidden below still has
            // its listener but cannot be tapped while GONE.
            linearLigarFurtoRoubo1.setOnClickListener(this);
            linearLigarFurtoRoubo2.setOnClickListener(this);
            linearLigarFurtoRoubo3.setOnClickListener(this);
            linearBotaoWhatsApp.setOnClickListener(this);
            linearEmergencia.setOnClickListener(this);

            // String.isEmpty is used here, so a null number throws into the catch. The remaining
            // rows and the WhatsApp button then keep their layout visibility.
            if (!_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo().isEmpty()) {
                textoTelefone1.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo());
            } else {
                layoutTelefone1.setVisibility(View.GONE);
            }

            if (!_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2().isEmpty()) {
                textoTelefone2.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2());
            } else {
                layoutTelefone2.setVisibility(View.GONE);
            }

            if (!_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3().isEmpty()) {
                textoTelefone3.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3());
            } else {
                layoutTelefone3.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats both null and "" as empty, so either value hides the
            // WhatsApp button.
            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssociacao2())) {
                linearBotaoWhatsApp.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent moduloWhatsApps(){
        try {
            PackageManager pm = getBaseContext().getPackageManager();
            String numeroTelefone = _globals.consultarDadosAssociacao().getTelefoneAssociacao2().trim();
            String urlWhatsApp = "https://api.whatsapp.com/send?phone=+55" + numeroTelefone;

            if (UtilsMobile.isPacoteInstalado("com.whatsapp", pm)) {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            } else if (UtilsMobile.isPacoteInstalado("com.whatsapp.w4b", pm)) {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
            }

            Intent iWhatsAppActivity = new Intent(Intent.ACTION_VIEW);
            iWhatsAppActivity.setData(Uri.parse(urlWhatsApp));
            return iWhatsAppActivity;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception; the empty Intent is still passed to startActivity by
        // onClick.
        return new Intent();
    }

    @Override
    public void onClick(View v) {
        try {

            // Every branch below compares against a different view's id, and the checks are
            // independent ifs rather than else-if.
            int id = v.getId();

            if (id == linearLigarFurtoRoubo1.getId()) {
                // Dials the number shown on screen, which is the value written into the text view
                // during configuration.
                UtilsMobile.alertaLigarTelefone(textoTelefone1.getText().toString(), this);
            }

            if (id == linearLigarFurtoRoubo2.getId()) {
                UtilsMobile.alertaLigarTelefone(textoTelefone2.getText().toString(), this);
            }

            if (id == linearLigarFurtoRoubo3.getId()) {
                UtilsMobile.alertaLigarTelefone(textoTelefone3.getText().toString(), this);
            }

            if (id == linearEmergencia.getId()) {
                // The emergency option always dials this fixed string, whatever the association
                // data holds.
                UtilsMobile.alertaLigarTelefone("190", this);
            }

            if (id == linearBotaoWhatsApp.getId()){
                startActivity(moduloWhatsApps());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
