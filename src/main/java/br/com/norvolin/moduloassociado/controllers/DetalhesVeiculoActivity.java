/*
 * Shows the details of one vehicle: text fields, an image, and a coloured marker for its
 * situation. It offers buttons to request assistance or to redo the inspection. onCreate parses
 * the vehicle from the JSON "veiculo" extra, binds the views, and runs configurarComponentesTela.
 * That method ends in verificarBotaoRevistoria, which decides whether to ask the server if
 * re-inspection is allowed. The server's answer arrives in
 * retornoPermitirRevistoriaNaHoraComVeiculo, which shows or hides the re-inspection button. The
 * activity registers on the bus in onResume and unregisters in onPause, and onClick routes the two
 * buttons to their screens.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class DetalhesVeiculoActivity extends BaseActivity implements View.OnClickListener {

    private ClasseVeiculo _veiculo;
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity;
    private AppCompatTextView txtModeloVeiculo;
    private AppCompatTextView txtMarcaVeiculo;
    private AppCompatTextView txtPlacaVeiculo;
    private AppCompatTextView txtAnoModeloVeiculo;
    private AppCompatTextView txtAnoFabricacaoVeiculo;
    private AppCompatTextView txtChassiVeiculo;
    private AppCompatTextView txtPlanoVeiculo;
    private AppCompatTextView txtSituacaoVeiculo;
    private AppCompatTextView txtDataContrato;
    private AppCompatButton botaoSolicitarAssistencia;
    private AppCompatButton botaoRefazerVistoria;

    private Controlador controlador;
    private Globals _globals;
    private Gson _gson;
    private Localizacao localizacaoLib;
    private Double latitude;
    private Double longitude;
    private RepositorioAssociado associadoRepositorio;
    private Context _context;
    private AppCompatImageView imagemVeiculoTelaDetalhes;
    private CardView marcadorSituacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_veiculo);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            controlador = new Controlador(this);
            localizacaoLib = new Localizacao(this);
            _globals = new Globals(this);
            _gson = new Gson();
            // The vehicle is read from a JSON string extra, unlike the object that onClick passes
            // on to RevistoriaActivity.
            String veiculoJson = getIntent().getStringExtra("veiculo");
            _veiculo = _gson.fromJson(veiculoJson, ClasseVeiculo.class);
            associadoRepositorio = new RepositorioAssociado(this);
            // Binding comes first because configurarComponentesTela uses every view field.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_detalhe_veiculo);
            text_title_activity = findViewById(R.id.text_title_activity);
            txtModeloVeiculo = findViewById(R.id.txtModeloVeiculo);
            txtMarcaVeiculo = findViewById(R.id.txtMarcaVeiculo);
            txtPlacaVeiculo = findViewById(R.id.txtPlacaVeiculo);
            txtAnoModeloVeiculo = findViewById(R.id.txtAnoModeloVeiculo);
            txtAnoFabricacaoVeiculo = findViewById(R.id.txtAnoFabricacaoVeiculo);
            txtChassiVeiculo = findViewById(R.id.txtChassiVeiculo);
            txtPlanoVeiculo = findViewById(R.id.txtPlanoVeiculo);
            txtSituacaoVeiculo = findViewById(R.id.txtSituacaoVeiculo);
            txtDataContrato = findViewById(R.id.txtDataContrato);
            botaoRefazerVistoria = findViewById(R.id.botaoRefazerVistoria);
            botaoSolicitarAssistencia = findViewById(R.id.botaoSolicitarAssistencia);
            imagemVeiculoTelaDetalhes = findViewById(R.id.imagemVeiculoTelaDetalhes);
            marcadorSituacao = findViewById(R.id.marcador_situacao);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            _veiculo.getId_Tipo_Veiculo();
            setSupportActionBar(toolbar);
            text_title_activity.setText(getResources().getText(R.string.titulo_activity_detalhes_veiculo));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            txtModeloVeiculo.setText(_veiculo.getModelo());
            txtMarcaVeiculo.setText(_veiculo.getMarca());
            txtPlacaVeiculo.setText(_veiculo.getPlaca());
            txtAnoModeloVeiculo.setText(_veiculo.getAno_modelo());
            txtAnoFabricacaoVeiculo.setText(_veiculo.getAno_fabricacao());
            txtChassiVeiculo.setText(_veiculo.getChassi());
            txtPlanoVeiculo.setText("Acesse os dados do seu plano");
            txtSituacaoVeiculo.setText(_veiculo.getSituacao());
            // A null situation makes the switch throw. The catch then skips the date, the image,
            // the button listeners and the re-inspection check that follow.
            switch (_veiculo.getSituacao()) {
                case "ATIVO":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_verde));
                    break;
                case "PENDENTE":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
                    break;
                case "INATIVO":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
                    break;
                // INADIMPLENTE falls through to NEGADO, so both get the red marker. PENDENTE,
                // INATIVO and any unlisted value get orange.
                case "INADIMPLENTE":
                case "NEGADO":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_vermelha));
                    break;
                default:
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
            }
            txtDataContrato.setText(UtilsMobile.formataData(_veiculo.getData_cadastro()));

            if (_veiculo.getImagem_Veiculo() != null && !_veiculo.getImagem_Veiculo().isEmpty()) {
                byte[] decodedString = Base64.decode(_veiculo.getImagem_Veiculo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagemVeiculoTelaDetalhes.setImageBitmap(bitmap);
            } else {
                imagemVeiculoTelaDetalhes.setImageDrawable(getResources().getDrawable(R.drawable.icone_logo));
            }


            botaoSolicitarAssistencia.setOnClickListener(this);
            botaoRefazerVistoria.setOnClickListener(this);

            // This runs last, after the listeners are set. It may start a server request whose
            // reply changes the re-inspection button.
            verificarBotaoRevistoria();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the vehicle's situation qualifies for re-inspection before asking the
     * server. A null or empty list from the association means every situation qualifies.
     */
    public void verificaSituacoesRevistoria() {
        try {
            mostrarProgress(R.id.progress_detalhes_veiculo);
            String situacoesVeiculoRevistoria = _globals.consultarDadosAssociacao().getSituacoesVeiculoRevistoria();
            List<String> listaRevistoriaSituacoes = null;
            if (situacoesVeiculoRevistoria != null) {
                try {
                    if (!situacoesVeiculoRevistoria.isEmpty()) {
                        // The list is split on bare commas with no trimming. For example,
                        // "ATIVO,PENDENTE" matches both ATIVO and PENDENTE, but "ATIVO, PENDENTE"
                        // stores " PENDENTE", which PENDENTE never equals.
                        listaRevistoriaSituacoes = Arrays.asList(situacoesVeiculoRevistoria.split(","));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listaRevistoriaSituacoes == null || listaRevistoriaSituacoes.contains(_veiculo.getSituacao())) {
                // The request body is assembled by string concatenation with single-quoted keys.
                // The session object is embedded as Gson JSON, and the association code is the
                // default one, not the login one.
                String json = "{'codigoAssociacao': " + _globals.consultarCodigoAssociacaoPadrao() + ","
                        + "'sessaoAplicativo': " + _gson.toJson(_globals.consultarEntradaSessaoAplicativo()) +
                        "}";
                associadoRepositorio.consultarPermissaoRevistoria(json);
            } else {
                // No request is sent on this path, so the progress shown above has to be hidden
                // here.
                botaoRefazerVistoria.setVisibility(View.GONE);
                esconderProgress(R.id.progress_detalhes_veiculo);
            }
        } catch (Exception e) {
            esconderProgress(R.id.progress_detalhes_veiculo);
            e.printStackTrace();
        }
    }

    /**
     * Receives the re-inspection permission reply and hides the progress indicator. The button is
     * visible only when "Sucesso" is true.
     */
    @Retorno
    public void retornoPermitirRevistoriaNaHoraComVeiculo(PermissaoRevistoriaEvento evento) {
        try {
            esconderProgress(R.id.progress_detalhes_veiculo);
            if (evento.mensagemErro == null) {
                if (evento.retornoPermissaoRevistoria.get("Sucesso").getAsBoolean()) {
                    botaoRefazerVistoria.setVisibility(View.VISIBLE);
                } else {
                    botaoRefazerVistoria.setVisibility(View.GONE);
                }
            } else {
                // On a transport error, only the message is shown and the button keeps its current
                // visibility.
                Toast.makeText(getApplicationContext(), evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Um erro foi encontrado ao processar a requisi\u00e7\u00e3o! Favor contactar a Associa\u00e7\u00e3o!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Re-inspection is checked only when the association has it enabled. Otherwise the button is
     * hidden without any request.
     */
    public void verificarBotaoRevistoria() {
        try {
            if (_globals.consultarDadosAssociacao().isUtilizaRevistoria()) {
                verificaSituacoesRevistoria();
            } else {
                botaoRefazerVistoria.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every finish, including the one in onBackPressed, plays the slide-left exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // A new Localizacao is created on every resume, replacing the one made in onCreate.
            localizacaoLib = new Localizacao(this);
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Buttons are told apart by comparing view ids. Assistance opens the Intent built by
     * Controlador with a slide-up animation, and re-inspection opens RevistoriaActivity.
     */
    @Override
    public void onClick(View view) {
        try {
            int idClicado = view.getId();
            if (idClicado == botaoSolicitarAssistencia.getId()) {
                startActivity(controlador.moduloAssistencia());
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            } else if(idClicado == botaoRefazerVistoria.getId()) {
                Intent intentRevistoria = new Intent(DetalhesVeiculoActivity.this,
                        RevistoriaActivity.class);
                // Passes the parsed ClasseVeiculo object itself under the key "Veiculo", not the
                // JSON string this activity received.
                intentRevistoria.putExtra("Veiculo",  _veiculo);
                startActivity(intentRevistoria);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
