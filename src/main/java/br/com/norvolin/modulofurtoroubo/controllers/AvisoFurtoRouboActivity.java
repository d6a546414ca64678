/*
 * Collects an account of a theft or robbery for the vehicle passed in the Intent and submits it.
 * onCreate reads the vehicle and wires the toolbar and the send button. onClick validates the
 * text, builds the request DTO with the member's data from Globals, registers on BusProvider and
 * calls FurtoERouboRepositorio. retornoAviso receives the reply event and shows the outcome; on
 * success it returns result code 1 and finishes.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaAvisoFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboAvisoEvento;

/**
 * Formulário do aviso de furto ou roubo do veículo escolhido (extra "Veiculo"). Enviado o aviso,
 * devolve 1 para que a tela de seleção de placa também feche.
 */
public class AvisoFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the Intent extra. Both the title line and the submitted aviso read
     * its plate, so the screen needs that extra to start.
     */
    private ClasseVeiculo _veiculo;
    private Globals _globals;
    private RadioButton radioRoubo;
    private AppCompatEditText editRelato;
    private AppCompatButton botaoEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aviso_furto_roubo);
        _globals = new Globals(this);
        _veiculo = (ClasseVeiculo) getIntent().getSerializableExtra("Veiculo");

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(getString(R.string.titulo_activity_furto_roubo));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.txtPlacaAvisoFurtoRoubo)).setText(_veiculo.getPlaca() + " - " + _veiculo.getModelo());
        // Only the robbery option is read; when it is unchecked, the aviso is sent as FURTO.
        radioRoubo = findViewById(R.id.radioRoubo);
        editRelato = findViewById(R.id.editRelatoFurtoRoubo);
        botaoEnviar = findViewById(R.id.botaoEnviarAvisoFurtoRoubo);
        botaoEnviar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so text made only of spaces counts as empty and no request is sent.
        String relato = editRelato.getText().toString().trim();
        if (relato.isEmpty()) {
            Toast.makeText(this, "Favor descrever a ocorrência.", Toast.LENGTH_SHORT).show();
            return;
        }

        ClasseFurtoRoubo furtoRoubo = new ClasseFurtoRoubo();
        furtoRoubo.setPlaca(_veiculo.getPlaca());
        furtoRoubo.setTipoOcorrencia(radioRoubo.isChecked() ? "ROUBO" : "FURTO");
        furtoRoubo.setRelato(relato);

        ClasseEntradaAvisoFurtoRouboDTO entrada = new ClasseEntradaAvisoFurtoRouboDTO();
        // The member is identified by the default association code, the stored user's CPF and the
        // current app session, all read from Globals at send time.
        entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entrada.setCpfAssociado(_globals.consultarDadosUsuario().getCpf());
        entrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        entrada.setFurtoRoubo(furtoRoubo);

        mostrarProgress(R.id.progress_aviso_furto_roubo);
        // Registered before the request so the reply event cannot arrive with no subscriber; the
        // progress shown just above is hidden again in retornoAviso.
        BusProvider.registrar(this);
        // Gson writes the DTO's private fields, including those inherited from
        // ClasseEntradaHistoricoAvisoFurtoRouboDTO, under their capitalized names.
        new FurtoERouboRepositorio(this).enviarAvisoFurtoRoubo(new Gson().toJson(entrada));
    }

    @Retorno
    public void retornoAviso(FurtoRouboAvisoEvento evento) {
        // Hidden first so that every outcome, including the catch branch, clears the spinner.
        esconderProgress(R.id.progress_aviso_furto_roubo);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoAviso.get("Sucesso").getAsBoolean()) {
                Toast.makeText(this, "Aviso enviado. Protocolo: " + evento.retornoAviso.get("Protocolo").getAsString(), Toast.LENGTH_LONG).show();
                // Result code 1 tells the launching screen that the aviso went through.
                setResult(1);
                finish();
            } else {
                Toast.makeText(this, evento.retornoAviso.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possível enviar o aviso, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening on stop; onResume registers again when the screen comes back.
        BusProvider.desRegistrar();
    }
}
