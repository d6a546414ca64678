/*
 * Shows a success screen for a default-type benefit, where the customer presents a CPF at the
 * counter instead of a code. carregarItensTela binds the views and copies the coupon data from the
 * launching intent into fields, writing the "desconto" extra into txtCupomNumber. It then sets up
 * a minimize-icon toolbar and fills the store name, instructions, voucher image and today's date.
 * Both the finish button and the toolbar icon close the screen.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SucessoPadraoLecuponActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private AppCompatTextView txtCupomNumber;
    private AppCompatTextView txtdetalheNumberDefault;
    private AppCompatTextView txtdetalhesDataDefault;
    private AppCompatTextView txtdetalhesNomeDefault;
    private AppCompatTextView txtdetalhesDefaul;
    private AppCompatTextView txtNomeEstabelecimento;


    private AppCompatButton buttonFinalizarDefault;

    private AppCompatImageView imagemDefault;

    private Toolbar toolbar_simples;
    private AppCompatTextView text_title_activity;

    /**
     * Filled from intent extras and the configuration in carregarItensTela; nome feeds the store
     * name shown by carregarTelaDefault.
     */
    private String urlLogo, urlBackground, nome, idCupom, tipo, apiKey, apiSecret, cpfAssociado, categoriaName;

    private ConfiguracoesLecuponDto configuracoesDto;
    private ClasseHeader classeHeader;
    private String idOrganizacao;
    private BottomNavigationView navigationView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoCustom;

    private RepositorioLecupon repositorioLecupon;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_sucesso);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        carregarItensTela();
    }

    /**
     * Views are looked up before the intent is read because txtCupomNumber is written while the
     * extras are copied.
     */
    private void carregarItensTela() {
        try {
            txtCupomNumber = findViewById(R.id.txtCupomNumber);

            txtdetalheNumberDefault = findViewById(R.id.txtdetalheNumberDefault);
            txtdetalhesDataDefault = findViewById(R.id.txtdetalhesDataDefault);
            txtdetalhesNomeDefault = findViewById(R.id.txtdetalhesNomeDefault);
            txtdetalhesDefaul = findViewById(R.id.txtdetalhesDefaul);

            txtNomeEstabelecimento = findViewById(R.id.txtNomeEstabelecimento);
            imagemDefault = findViewById(R.id.imagemDefault);

            toolbar_simples = findViewById(R.id.toolbar_simples);
            text_title_activity = findViewById(R.id.text_title_activity);


            buttonFinalizarDefault = findViewById(R.id.buttonFinalizarDefault);

            Intent intent = getIntent();
            if (intent != null) {
                configuracoesDto = (ConfiguracoesLecuponDto) intent.getSerializableExtra("Configuracoes");
                // configuracoesDto must be non-null here. If the "Configuracoes" extra is missing,
                // getUrlConnection throws, the catch prints it, and the toolbar, layout text and
                // finish button are never set up.
                repositorioLecupon = new RepositorioLecupon(this, configuracoesDto.getUrlConnection());
                classeHeader = (ClasseHeader) intent.getSerializableExtra("headers");
                idOrganizacao = intent.getStringExtra("id_Organizacao");
                urlLogo = intent.getStringExtra("urlLogo");
                urlBackground = intent.getStringExtra("urlBackground");
                idCupom = intent.getStringExtra("idCupon");
                tipo = intent.getStringExtra("tipo");

                apiKey = configuracoesDto.getApi_key();
                apiSecret = configuracoesDto.getApi_secret();
                cpfAssociado = configuracoesDto.getCpf();

                categoriaName = intent.getStringExtra("categoriaName");
                // The discount text comes straight from the "desconto" extra.
                txtCupomNumber.setText(intent.getStringExtra("desconto"));
                // nome is stored before carregarTelaDefault runs, which puts it in
                // txtNomeEstabelecimento.
                nome = intent.getStringExtra("nome");
            }
            setaToolbar();

            carregarToolbar();
            carregarTelaDefault();

            // finish closes the screen directly, without going through onBackPressed.
            buttonFinalizarDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the fixed parts of the success layout: store name, the CPF instruction, the voucher
     * image and today's date. It depends on nome having been read from the intent first.
     */
    private void carregarTelaDefault() {
        try {
            txtNomeEstabelecimento.setText(nome);
            txtdetalheNumberDefault.setText("Apresente seu cpf no caixa \n" +
                    " para verificar o seu desconto!");
            imagemDefault.setBackgroundResource(R.drawable.ic_vouch);
            // SimpleDateFormat uses the device's default locale and time zone, so the text is the
            // current local day as two-digit day, two-digit month and four-digit year joined by
            // hyphens.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            final Date dataAtual = new Date();
            final String dataFormatada = sdf.format(dataAtual);
            txtdetalhesDataDefault.setText(dataFormatada);

            // Reads the store name back from the view set above, so a null nome yields "Loja: "
            // with nothing after it.
            txtdetalhesNomeDefault.setText("Loja: " + txtNomeEstabelecimento.getText());


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setaToolbar() {

    }

    /**
     * Makes toolbar_simples the action bar with its title text hidden and cleared, so only the
     * minimize icon shows.
     */
    private void carregarToolbar() {
        try {
            setSupportActionBar(toolbar_simples);
            toolbar_simples = findViewById(R.id.toolbar_simples);
            setSupportActionBar(toolbar_simples);
            text_title_activity = findViewById(R.id.text_title_activity);
            // INVISIBLE keeps the title's space in the toolbar layout while showing nothing.
            text_title_activity.setVisibility(View.INVISIBLE);
            text_title_activity.setText("");
            toolbar_simples.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_simples.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The minimize icon takes the same path as the hardware back button.
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs the default back handling and then finishes this activity explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Returning false tells BottomNavigationView not to mark the tapped item as selected.
        return false;
    }
}
