/*
 * Runs the password-reminder screen. It reads a CPF/CNPJ and an e-mail, and takes an association
 * code either from a spinner, when the LOGIN_SELECAO_DE_BASES resource is true, or from the stored
 * default. It validates these fields and sends them as a ClasseLembrarSenhaDTO through
 * RepositorioAssociado. The result comes back to retornoLembrarSenha through the BusProvider,
 * which is registered in onResume and before each request, and unregistered in onPause. When the
 * server reports failure and TENTATIVA_LOGIN_AUTOMATICO is true, the screen resends the request
 * with each later CODIGO_ASSOCIACAO entry before showing the error.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseLembrarSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.LembrarSenhaEvento;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class RecuperarSenhaActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private TextInputEditText txtCpfAssociado;
    private TextInputEditText txtEmailAssociado;
    private AppCompatButton botaoRecuperarSenha;
    private LinearLayoutCompat linearSelecaoDeBase;
    private AppCompatSpinner spinnerSelecaoDeBase;

    private String _cpfCnpj, _email;
    /**
     * The code sent with the request. -1 means none is chosen, and validarCampos rejects any value
     * of 0 or below.
     */
    private int _codigoAssociacao = -1;
    private boolean _selecaoDeBase;
    private Context _context;
    /**
     * Matched by position with arrayCodigoDaBase, so spinner position i shows name i and selects
     * code i. Both arrays are loaded only when base selection is enabled.
     */
    private String[] arrayNomeDaBase;
    private int[] arrayCodigoDaBase;
    private Globals _globals;
    private RepositorioAssociado _repositorio;
    /**
     * Counts server failures, and also serves as the index of the next CODIGO_ASSOCIACAO entry to
     * retry with.
     */
    private int tentativaLogin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recuperar_senha);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            _globals = new Globals(this);
            _context = getApplicationContext();
            _repositorio = new RepositorioAssociado(this);
            // Views must be captured before configuration, because configurarComponentesTela
            // dereferences them.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            txtCpfAssociado = findViewById(R.id.txtCpfCadastrado);
            txtEmailAssociado = findViewById(R.id.txtEmailCadastrado);

            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            botaoRecuperarSenha = findViewById(R.id.botaoRecuperarSenha);
            toolbar = findViewById(R.id.toolbar_modal);

            linearSelecaoDeBase = findViewById(R.id.linearSelecaoDeBase);
            spinnerSelecaoDeBase = findViewById(R.id.spinnerSelecaoDeBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_recuperarsenha));

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The default code is set first; when the spinner is shown, its selection callback
            // replaces it.
            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();

            _selecaoDeBase = getResources().getBoolean(R.bool.LOGIN_SELECAO_DE_BASES);
            if (_selecaoDeBase) {
                linearSelecaoDeBase.setVisibility(View.VISIBLE);

                arrayNomeDaBase = getResources().getStringArray(R.array.CODIGO_DESCRICAO);
                arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGO_ASSOCIACAO);

                // Definir Adapter para o Spinner
                ArrayAdapter<String> _adpAssociacao;
                _adpAssociacao = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayNomeDaBase);
                _adpAssociacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinnerSelecaoDeBase.setAdapter(_adpAssociacao);
                spinnerSelecaoDeBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                        _codigoAssociacao = arrayCodigoDaBase[posicao];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Falls back to the first code, which requires CODIGO_ASSOCIACAO to be
                        // non-empty.
                        _codigoAssociacao = arrayCodigoDaBase[0];
                    }
                });
            } else {
                linearSelecaoDeBase.setVisibility(View.GONE);
            }

            botaoRecuperarSenha.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recuperarSenha() {
        try {
            // The progress indicator is shown before validation runs.
            mostrarProgress(R.id.progress_recuperar_senha);
            if (validarCampos()) {
                ClasseLembrarSenhaDTO recuperarSenhaDto = new ClasseLembrarSenhaDTO();
                recuperarSenhaDto.setCodigoAssociacao(_codigoAssociacao);
                recuperarSenhaDto.setLogin(_cpfCnpj);
                recuperarSenhaDto.setEmailCelular(_email);
                recuperarSenhaDto.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
                // Registers this activity on the bus before the repository call, so the reply
                // event can reach retornoLembrarSenha.
                BusProvider.registrar(this);
                _repositorio.lembrarSenha(recuperarSenhaDto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoLembrarSenha(LembrarSenhaEvento event) {
        try {
            esconderProgress(R.id.progress_recuperar_senha);

            // The response is read by the keys "Sucesso", "Msg" and "RetornoErro". If a lookup or
            // conversion throws, the catch block shows event.mensagemErro instead.
            boolean sucesso = event.retornoLembrarSenha.get("Sucesso").getAsBoolean();
            if (sucesso) {
                String msg = event.retornoLembrarSenha.get("Msg").getAsString();
                Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
                // On success the message is shown through the application context, so the toast
                // outlives the finished activity.
                finish();
            } else {
                // The number of configured codes caps the automatic retries.
                int qtdAssociacoes = getBaseContext().getResources().getIntArray(R.array.CODIGO_ASSOCIACAO).length;
                // This counter is not reset here; it is reset when the user submits again, so it
                // counts failures within a single submission.
                tentativaLogin++;
                if (getBaseContext().getResources().getBoolean(R.bool.TENTATIVA_LOGIN_AUTOMATICO) && tentativaLogin < qtdAssociacoes) {
                    // Retries take codes by counter index, whatever code the first attempt used.
                    // With three codes, failures 1 and 2 retry with indices 1 and 2, and failure 3
                    // gives 3 < 3 false, so RetornoErro is shown.
                    _codigoAssociacao = getBaseContext().getResources().getIntArray(R.array.CODIGO_ASSOCIACAO)[tentativaLogin];
                    recuperarSenha();
                } else {
                    String msgRetorno = event.retornoLembrarSenha.get("RetornoErro").getAsString();
                    Toast.makeText(_context, msgRetorno, Toast.LENGTH_LONG).show();
                }
            }
            // Runs after both outcomes, including after finish() or a retry.
            fecharTeclado();
        } catch (Exception e) {
            Toast.makeText(_context, event.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private boolean validarCampos() {
        try {
            // If getText() returns null, requireNonNull throws; the catch returns false without a
            // toast.
            _cpfCnpj = Objects.requireNonNull(txtCpfAssociado.getText()).toString();
            _email = Objects.requireNonNull(txtEmailAssociado.getText()).toString();

            // The association is checked first, so a missing code hides any CPF/CNPJ or e-mail
            // errors.
            if (_codigoAssociacao <= 0) {
                Toast.makeText(_context, "Favor selecionar o Tipo de Veículo!", Toast.LENGTH_LONG).show();
                return false;
            } else if (TextUtils.isEmpty(_cpfCnpj)) {
                Toast.makeText(_context, "Favor informar o CPF/CNPJ cadastrado!", Toast.LENGTH_LONG).show();
                return false;
            } else if (TextUtils.isEmpty(_email)) {
                Toast.makeText(_context, "Favor informar seu E-mail!", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Input of 11 characters is checked only as a CPF and input of 14 only as a CNPJ.
                // Any other length passes if either validator accepts it.
                if (_cpfCnpj.length() == 11) {
                    if (!UtilsMobile.cpfValido(_cpfCnpj)) {
                        Toast.makeText(_context, "CPF inválido ou sem permissão!", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else if (_cpfCnpj.length() == 14) {
                    if (!UtilsMobile.cnpjValido(_cpfCnpj)) {
                        Toast.makeText(_context, "Favor informar um CNPJ Válido", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    if (!UtilsMobile.cpfValido(_cpfCnpj) && !UtilsMobile.cnpjValido(_cpfCnpj)) {
                        Toast.makeText(_context, "Favor informar um CPF/CNPJ Válido", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.botaoRecuperarSenha) {
            tentativaLogin = 0;
            // The code is recomputed from the current spinner position or the stored default,
            // discarding any code left by earlier automatic retries.
            if (_selecaoDeBase) {
                // getSelectedItemPosition returns -1 when nothing is selected; Math.max maps that
                // to index 0.
                _codigoAssociacao = arrayCodigoDaBase[Math.max(0, spinnerSelecaoDeBase.getSelectedItemPosition())];
            } else {
                _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
            }
            // recuperarSenha validates again before sending. Both calls read the same fields, so
            // the second check gives the same result unless the text changes in between.
            if (validarCampos()) {
                recuperarSenha();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so bus delivery is tied to the foreground
        // period of the screen.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the slide-down exit animation to the activity being closed.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        fecharTeclado();
    }

    private void fecharTeclado() {
        View focus = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and the keyboard is then left as
        // is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
