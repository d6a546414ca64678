/*
 * Collects the contact name and phone for an assistance request and passes them on with the chosen
 * vehicle. onCreate binds the views and attaches the listeners in capturarComponentesTela, then
 * fills the fields from the associate inside the ConfiguracaoMck extra in configurarItensTela.
 * This order matters because the second method writes into views the first one binds. The next
 * button runs validarCampos before starting LocalizacaoMckActivity for a result. When that screen
 * returns result code 1, this screen also returns 1 and closes, so the code passes back up the
 * chain.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;

public class InformacoesMckActivity extends AppCompatActivity implements View.OnClickListener {

    private Globals globals;
    private ConfiguracaoMck configuracaoMck;
    private ClasseAssociacao associacao;
    private AlertDialog.Builder _alert;
    private ProgressDialog progressDialog;

    private AppCompatImageView botaoCustom;
    private AppCompatImageView botaoHistorico;
    private AppCompatButton botaoAnterior;
    private AppCompatButton botaoProximoEtapaPressionado;
    private TextWatcher format;

    private AppCompatEditText editeTelefone;
    private AppCompatImageView imagem_ok_nome, imagem_ok_telefone;
    private AppCompatEditText edit_nome;
    private Toolbar toolbar_modal;
    private AppCompatTextView text_title_activity_modal, txtTelefoneAssistencia;

    private String modeloSelecionado;
    private String chassiSelecionado;
    private String placaSelecionada;
    private ClasseAssociado associado;
    private String cpfAssociado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_informacoes);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        capturarComponentesTela();
        configurarItensTela();

    }

    /**
     * Everything runs inside one try. An exception at any step is only printed, and the views and
     * listeners after it stay unbound or unattached.
     */
    private void capturarComponentesTela() {
        try {
            globals = new Globals(this);
            associacao = new ClasseAssociacao();
            _alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            edit_nome = findViewById(R.id.edit_nome);
            imagem_ok_nome = findViewById(R.id.imagem_ok_nome);
            imagem_ok_telefone = findViewById(R.id.imagem_ok_telefone);
            botaoProximoEtapaPressionado = findViewById(R.id.btn3_proxima_etapa);
            editeTelefone = findViewById(R.id.editeTelefone);
            // The mask watcher is registered before the validity watcher added further down.
            // Watchers are called in the order they were added, so the mask sees each change
            // first.
            editeTelefone.addTextChangedListener(UtilsMobile.formatarMascara(editeTelefone, "(##)#####-####"));
            botaoAnterior = findViewById(R.id.btn3_etapa_anterior);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            txtTelefoneAssistencia = findViewById(R.id.txtTelefoneAssistenciaMenuInferior);
            text_title_activity_modal.setText("Contato");
            // Toolbar
            toolbar_modal = findViewById(R.id.toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            // The toolbar arrow takes the same path as botaoAnterior. Both go through
            // onBackPressed.
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            edit_nome.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the whole field length, so the icon is green while the name field
                    // still has text and grey only when it is empty.
                    if (s.length() > 0) {
                        imagem_ok_nome.setColorFilter(getResources().getColor(R.color.cor_verde));
                    } else {
                        imagem_ok_nome.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Runs on every edit, including the programmatic setText in configurarItensTela. The
            // icon therefore shows the right colour as soon as the screen opens.
            editeTelefone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole field length, like the name watcher.
                    int tamanhoCampo = editeTelefone.getText().length();
                    // The masked text "(##)#####-####" is 14 characters long. The icon turns green
                    // only at 13 or more characters, the same length validarCampos requires.
                    if (tamanhoCampo > 12)
                        imagem_ok_telefone.setColorFilter(getResources().getColor(R.color.cor_verde));
                    else
                        imagem_ok_telefone.setColorFilter(getResources().getColor(R.color.cor_cinza));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            txtTelefoneAssistencia.setOnClickListener(this);
            botaoAnterior.setOnClickListener(this);
            botaoProximoEtapaPressionado.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without extras, nothing is filled in and configuracaoMck stays null. The next button then
     * stops at the name check with "Campo nome inválido", because the name field is empty.
     */
    private void configurarItensTela() {

        Bundle params = getIntent().getExtras();
        if (params != null) {
            // Read under the key "configuracao", the same key PrincipalMckActivity uses when it
            // starts this screen.
            configuracaoMck = (ConfiguracaoMck) getIntent().getSerializableExtra("configuracao");
            chassiSelecionado = params.getString("chassi");
            modeloSelecionado = params.getString("modelo");
            placaSelecionada = params.getString("placa");
            associado = configuracaoMck.getDadosAssociado();
            edit_nome.setText(associado.getNome());
            // Kept in a field rather than a view. validarCampos checks this value, not any text
            // the user typed.
            cpfAssociado = associado.getCpf();
            // If the mobile DDD is null, both are set to "00". Otherwise the concatenation below
            // would produce the text "null" in front of the number.
            if (associado.getDdd_celular() == null) {
                try {
                    associado.setDdd("00");
                    associado.setDdd_celular("00");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Strips dashes from the mobile number and puts the DDD in front before masking. For
            // example, DDD "11" and "98765-4321" become "11987654321". If the DDD was null,
            // "00987654321" is used instead.
            editeTelefone.setText(UtilsMobile.mascaraTelefoneBR(associado.getDdd_celular() + associado.getTelefone_celular().replace("-", "")));
        }

    }

    /**
     * Opens the default assistance-phone modal from UtilsMobile. It is reached by tapping the
     * bottom-menu phone text.
     */
    public void mostrarTelaTelefonesAssistencia() {
        try {
            UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with "tel:" plus the number already filled in, and the user
     * still places the call. The "Voltar" button only closes the dialog.
     */
    private void alertaTelefone(String telefone) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Deseja fazer a ligação?");
            alert.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(intent);
                }
            });
            alert.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the phone text exactly as displayed, mask characters included, together with the typed
     * name. Request code 1 is used, and onActivityResult answers it.
     */
    private void chamaTelaMapaOrigemDestino() {
        if (validarCampos()) {
            Intent newIntent = new Intent(InformacoesMckActivity.this, LocalizacaoMckActivity.class);
            newIntent.putExtra("configuracao", configuracaoMck);
            newIntent.putExtra("placa", placaSelecionada);
            newIntent.putExtra("telefonelocal", editeTelefone.getText().toString());
            newIntent.putExtra("nomeLocal", edit_nome.getText().toString());
            newIntent.putExtra("chassi", chassiSelecionado);
            newIntent.putExtra("modelo", modeloSelecionado);
            startActivityForResult(newIntent, 1);
        }
    }

    /**
     * The switch is on resultCode, not requestCode. Only a returned 1 closes this screen. Any
     * other code, such as a cancel from the back button, leaves it open for editing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 1:
                Intent i = new Intent();
                setResult(1, i);
                finish();
                break;
        }
    }

    /**
     * Checks run in order name, CPF, phone, and the first failure shows its own toast. cpfAssociado
     * comes from the associate data, not from a field. If it is null, the length call throws and
     * the catch shows the generic message.
     */
    private boolean validarCampos() {
        try {
            if (edit_nome.getText().length() == 0) {
                Toast.makeText(this, "Campo nome inválido", Toast.LENGTH_SHORT).show();
                return false;
            } else if (cpfAssociado.length() == 0) {
                Toast.makeText(this, "Campo cpf inválido", Toast.LENGTH_SHORT).show();

                return false;

            } else if (editeTelefone.getText().length() < 13) {
                // Example: "(11)9876-543" has 12 characters and is rejected. "(11)9876-5432" has
                // 13 and passes, as does the full 14-character "(11)98765-4321".
                Toast.makeText(this, "Campo telefone inválido", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Campos inválidos", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Only the three views registered with this listener reach here. Their ids are distinct, so at
     * most one branch runs per click.
     */
    @Override
    public void onClick(View view) {
        int idClicado = view.getId();
        if (idClicado == botaoProximoEtapaPressionado.getId()) {
            chamaTelaMapaOrigemDestino();
        }
        if (idClicado == botaoAnterior.getId()) {
            onBackPressed();

        }
        if (idClicado == txtTelefoneAssistencia.getId()) {
            mostrarTelaTelefonesAssistencia();
        }
    }
}
