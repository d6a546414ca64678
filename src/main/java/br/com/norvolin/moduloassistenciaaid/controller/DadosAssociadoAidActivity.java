/*
 * Collects a contact name and phone for a service request and forwards the request to
 * ProdutoEventoServicoAidActivity. onCreate loads the stored user data and reads the request DTO,
 * the configuration and the selected vehicle from Intent extras. It then looks up the views and
 * fills them, prefilling both fields and attaching watchers that colour check icons green or grey.
 * The next button runs validarCampos before proximaTela, which writes the masked phone and its
 * area code into the request and starts the next screen for a result. When result code 1 comes
 * back, this screen passes it to its own caller and closes.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

import com.google.gson.Gson;

public class DadosAssociadoAidActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloToolbar;
    private AppCompatEditText editNomeLocal;
    private AppCompatEditText editContatoLocal;
    private AppCompatButton botaoProximaEtapa;
    private AppCompatButton botaoEtapaAnterior;
    private Globals globals;
    private AppCompatImageView imagemCheckNome, imagemCheckTelefone;
    /**
     * Starts as an empty configuration and is replaced by the extra when present; it is passed on
     * to the next screen unchanged.
     */
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    private Context _context;
    private String resumoproduto;
    private String resumoservico;
    private String resumomotivo;
    /**
     * Set only from the extra; proximaTela writes the number and area code into this same object
     * and sends it on.
     */
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;
    private int _id_Tipo_veiculo;

    private ClasseAssociado _associado;
    private String _placa;
    private String _modelo;
    private String telefonelocal;
    private Gson _gson;
    private int _id_associado;
    private int _id_veiculo;
    private String validacao;
    private int _produto;
    private int _servico;
    private int _motivo;
    private ClasseVeiculoDTO veiculoSelecionado;

    private AidRepositorio _repositorioAid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dados_associado_aid);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            globals = new Globals(this);
            classeConfiguracaoAid = new ClasseConfiguracaoAid();
            _associado = new ClasseAssociado();
            // The stored user's data prefills the phone field in configurarComponentesTela.
            _associado = globals.consultarDadosUsuario();
            _gson = new Gson();

            if (getIntent().hasExtra("veiculoSelecionado")) {
                veiculoSelecionado = (ClasseVeiculoDTO) getIntent().getSerializableExtra("veiculoSelecionado");
            }


            if (getIntent().hasExtra("NovoAtendimento")) {
                novoAtendimentoDTO = (ClasseNovoAtendimentoDTO) getIntent().getSerializableExtra("NovoAtendimento");
            }

            if (getIntent().hasExtra("ConfiguracaoAssistencia")) {
                classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");

            }

            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloToolbar = findViewById(R.id.text_title_activity_modal);
            editNomeLocal = findViewById(R.id.editNomeLocalAid);
            editContatoLocal = (AppCompatEditText) findViewById(R.id.editContatoLocalAid);
            botaoProximaEtapa = findViewById(R.id.botaoProximaTelaDadosAssociado);
            imagemCheckNome = findViewById(R.id.imagem_ok_nome);
            imagemCheckTelefone = findViewById(R.id.imagem_ok_telefone);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloToolbar.setText("Dados Associado");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            editNomeLocal.setText(globals.consultarDadosUsuario().getNome());
            // Only the phone has its hyphen removed before the area code is prepended: DDD "31"
            // and phone "98765-4321" give "31987654321", which is then passed to
            // mascaraTelefoneBR.
            editContatoLocal.setText(UtilsMobile.mascaraTelefoneBR(_associado.getDdd_celular() + _associado.getTelefone_celular().replace("-", "")));
            // The mask watcher is attached after the prefill, so it reformats only what the user
            // types afterwards.
            editContatoLocal.addTextChangedListener(UtilsMobile.formatarMascara(editContatoLocal, "(##)#####-####"));


            // The watcher is attached after setText, so the icon keeps its layout colour until the
            // first edit.
            editNomeLocal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The check stays green while the field holds any text and turns grey once it
                    // is empty.
                    if (s.length() > 0) {
                        imagemCheckNome.setColorFilter(getResources().getColor(R.color.cor_verde));
                    } else {
                        imagemCheckNome.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            editContatoLocal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The threshold matches validarCampos: "(31)98765-4321" has 14 characters and
                    // "(31)8765-4321" has 13, so both turn green, and 12 or fewer turn grey. It
                    // reads the field itself rather than s.
                    if (editContatoLocal.getText().length() > 12) {
                        imagemCheckTelefone.setColorFilter(getResources().getColor(R.color.cor_verde));
                    } else {
                        imagemCheckTelefone.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            botaoProximaEtapa.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            // Only the next button has a listener here; back navigation goes through the toolbar
            // arrow.
            if (id == botaoProximaEtapa.getId()) {
                if (validarCampos()) {
                    proximaTela();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first failing check, showing its toast and returning false; an exception also
     * returns false.
     */
    private boolean validarCampos() {
        try {
            // Only an empty name is rejected, so text made only of spaces passes.
            if (editNomeLocal.getText().length() == 0) {
                Toast.makeText(DadosAssociadoAidActivity.this, "Favor preencher o seu nome.", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Masked text shorter than 13 characters is rejected. This also guarantees that the
            // area code substring in proximaTela is safe.
            if (editContatoLocal.getText().length() < 13) {
                Toast.makeText(DadosAssociadoAidActivity.this, "Favor preencher um telefone para contato.", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(DadosAssociadoAidActivity.this, "Campos inválidos", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void proximaTela() {
        try {
            // The number is stored with its mask, for example "(31)98765-4321".
            novoAtendimentoDTO.setNumero(editContatoLocal.getText().toString());
            // The first four characters of the masked number are "(DD)", so stripping the
            // parentheses leaves the area code. For example, "(31)98765-4321" gives "(31)" and
            // then "31". validarCampos has already required at least 13 characters, so the
            // substring cannot run past the end.
            String ddd = editContatoLocal.getText().toString().substring(0, 4);
            ddd = ddd.replace("(", "");
            ddd = ddd.replace(")", "");
            novoAtendimentoDTO.setDdd(ddd);

            Intent intent = new Intent(DadosAssociadoAidActivity.this, ProdutoEventoServicoAidActivity.class);
            intent.putExtra("NovoAtendimento", novoAtendimentoDTO);
            intent.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
            intent.putExtra("veiculoSelecionado", veiculoSelecionado);
            // The request code is 1, but onActivityResult checks only the result code.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 from the next screen is passed to this screen's caller with an empty
        // Intent, and this screen closes. Any other code keeps it open so the user can edit the
        // fields.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }
}
