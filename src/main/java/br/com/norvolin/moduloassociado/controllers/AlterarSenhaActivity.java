/*
 * Screen where a logged-in associate changes their password. onCreate binds the views and, when
 * the intent carries "ValidacaoSMS", fills and hides the old-password field. It then sets up the
 * optional extra-authentication field from the stored ClasseAutenticacaoExtra and wires the click
 * handlers. Pressing the button runs validarCampos against locally stored user data and builds a
 * ClasseNovaSenhaDTO for RepositorioAssociado.trocarSenhaAssociado. The reply comes back through
 * BusProvider as a NovaSenhaEvento to retornoTrocarSenha. The field autenticacaoExtra carries the
 * validated, possibly reformatted extra value from validarCampos to alterarSenha, so validation
 * must run first.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseNovaSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.NovaSenhaEvento;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements View.OnClickListener so the single onClick method serves the change button and the
 * three eye icons registered in configurarComponentesTela.
 */
public class AlterarSenhaActivity extends BaseActivity implements android.view.View.OnClickListener {
    //    region Variaveis Globais
    private Globals _globals;
    private ClasseAssociado _dadosAssociado;
    private RepositorioAssociado _repositorioAssociado;

    private Toolbar toolbar;
    private AppCompatTextView textTitleActivityModal;
    private TextInputEditText txtCpfCnpj;
    private TextInputEditText txtSenhaAntiga;
    private TextInputEditText txtNovaSenha;
    private TextInputEditText txtRepetirSenha;
    private AppCompatButton botaoAlterarSenha;
    private AppCompatImageView olhoSenhaAntiga;
    private AppCompatImageView olhoSenhaNova;
    private AppCompatImageView olhoRepetirSenha;
    private FrameLayout frameLayoutSenhaAntiga;

    //    Variaveis extra autenticacao
    private TextInputLayout layouAutenticacaoExtra;
    private TextInputEditText txtAutenticacaoExtra;
    /**
     * Null when no extra authentication is stored, which skips both the field setup and its
     * checks. It is loaded in configuraCampoAutenticacaoExtra and read again in alterarSenha
     * before the DTO is built.
     */
    private ClasseAutenticacaoExtra _autenticacaoExtra;
    /**
     * Filled by validarCampos from the extra field and sent as the DTO's extra data. For ids "2"
     * and "8" it is rewritten from dd/MM/yyyy to yyyy-MM-dd, e.g. "30/06/2002" becomes
     * "2002-06-30".
     */
    private String autenticacaoExtra;
    /**
     * Set to the extra-authentication field each time one of its checks fails in validarCampos.
     */
    private View focusView;

    /**
     * Each flag tracks whether one password field is shown in clear text. All start false, and
     * each flips on a tap of its own eye icon.
     */
    private boolean senhaVisivel = false;
    private boolean senhaNovaVisivel = false;
    private boolean senhaRepetidaVisivel = false;
    /**
     * True only when the activity was opened with the "ValidacaoSMS" extra. It changes how a
     * successful reply closes the screen in retornoTrocarSenha.
     */
    private boolean validacaoSMS = false;
    //endregion

    //region
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so the screen can open with the steps after
        // the failing one not done.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_trocar_senha);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);
            _repositorioAssociado = new RepositorioAssociado(this);

            _dadosAssociado = _globals.consultarDadosUsuario();

            // Must run before the SMS branch and before configuraCampoAutenticacaoExtra, because
            // both write to the views bound here.
            capturarComponentesTela();

            // quando o usuario ira realizar a troca da senha apos um envio de SMS aos dados de sua conta
            if (getIntent().hasExtra("ValidacaoSMS")) {
                // In this flow the old-password field is filled with the stored password and
                // hidden, so the equality check in validarCampos passes without the user typing
                // it.
                validacaoSMS = true;
                txtSenhaAntiga.setText(_globals.consultarSenha());
                frameLayoutSenhaAntiga.setVisibility(View.GONE);
            }
            configuraCampoAutenticacaoExtra();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Metodos de Toolbar
    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-down exit animation and then hides the soft keyboard.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        fecharTeclado();
    }

    private void fecharTeclado() {
        // The focused view's window token is needed to hide the keyboard. With no focused view
        // nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    //endregion

    //region Registro de Eventos de Backgound
    @Override
    protected void onStart() {
        super.onStart();
        // Registers with the bus while the screen is visible so retornoTrocarSenha can receive the
        // NovaSenhaEvento. onStop unregisters it.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
    //endregion

    //region Metodos
    public void capturarComponentesTela() {
        // Every other method assumes these views are bound. An exception here is only printed and
        // leaves the later fields null.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            textTitleActivityModal = findViewById(R.id.text_title_activity_modal);
            txtCpfCnpj = (TextInputEditText) findViewById(R.id.txt_cpf_cnpj);
            txtSenhaAntiga = (TextInputEditText) findViewById(R.id.txt_senha_antiga);
            txtNovaSenha = (TextInputEditText) findViewById(R.id.txt_nova_senha);
            txtRepetirSenha = (TextInputEditText) findViewById(R.id.txt_repetir_senha);
            layouAutenticacaoExtra = (TextInputLayout) findViewById(R.id.layout_autenticacao_extra);
            txtAutenticacaoExtra = (TextInputEditText) findViewById(R.id.txt_autenticacao_extra);
            botaoAlterarSenha = (AppCompatButton) findViewById(R.id.botao_alterar_senha);
            olhoSenhaAntiga = (AppCompatImageView) findViewById(R.id.iconeAlterarSenhaAntiga);
            olhoSenhaNova = (AppCompatImageView) findViewById(R.id.iconeNovaSenha);
            olhoRepetirSenha = (AppCompatImageView) findViewById(R.id.iconeRepetirSenha);
            frameLayoutSenhaAntiga = (FrameLayout) findViewById(R.id.frameLayoutSenhaAntiga);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shapes the extra field by the stored extra id. Id "1" hides it. Ids "2" and "8" take dates
     * with a ##/##/#### mask. Id "3" takes a numeric CEP with a #####-### mask. Ids "4" to "7"
     * take text. Any other id leaves the field visible and unchanged.
     */
    private void configuraCampoAutenticacaoExtra() {
        _autenticacaoExtra = _globals.consultarAutenticacaoExtra();
        if (_autenticacaoExtra != null) {
            layouAutenticacaoExtra.setVisibility(View.VISIBLE);
            // The switch needs a non-null id. A null id throws here, and the exception is caught
            // by onCreate.
            switch (_autenticacaoExtra.getExtra_id()) {
                case "1":
                    layouAutenticacaoExtra.setVisibility(View.GONE);
                    break;
                case "2":
                    //data de nascimento
                    layouAutenticacaoExtra.setHint("Insira sua data de Nascimento");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_DATETIME);
                    // The mask matches the dd/MM/yyyy pattern that validarCampos parses for this
                    // id.
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "##/##/####"));
                    break;
                case "3":
                    // cep
                    txtAutenticacaoExtra.setHint("Insira seu CEP");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_NUMBER);
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "#####-###"));
                    // só deixa que seja campos numericos
                    break;
                case "4":
                    txtAutenticacaoExtra.setHint("Insira seu E-mail");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                    break;
                case "5":
                    txtAutenticacaoExtra.setHint("Insira o nome da Mãe");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;
                case "6":
                    txtAutenticacaoExtra.setHint("Insira sua Placa");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "7":
                    txtAutenticacaoExtra.setHint("Insira o chassi do Veículo");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;
                case "8":
                    txtAutenticacaoExtra.setHint("Insira a data de Nascimento do Beneficiário");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "##/##/####"));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Makes the modal toolbar the action bar with a minimize icon that acts as back. It also
     * registers this activity as click listener for the button and the three eye icons.
     */
    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            textTitleActivityModal.setText(R.string.titulo_activity_alterar_senha);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            botaoAlterarSenha.setOnClickListener(this);
            olhoSenhaAntiga.setOnClickListener(this);
            olhoSenhaNova.setOnClickListener(this);
            olhoRepetirSenha.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id with one known view's id, and only the
        // matching handler runs.
        try {
            if (view.getId() == botaoAlterarSenha.getId()) {
                alterarSenha();
            }
            if (view.getId() == olhoSenhaAntiga.getId()) {
                onClickBtnAlternarSenhaAntiga();
            }
            if (view.getId() == olhoSenhaNova.getId()) {
                onClickBtnAlternarSenhaNova();
            }
            if (view.getId() == olhoRepetirSenha.getId()) {
                onClickBtnAlternarNovaSenhaRepetida();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the old-password field between clear text and masked input and swaps the eye
     * drawable to match. The two methods below do the same for the new and repeated fields, each
     * with its own flag.
     */
    private void onClickBtnAlternarSenhaAntiga() {
        boolean isPwdShown;
        try {
            // Flipping the stored flag first means each tap alternates, e.g. false → shown, then
            // true → hidden.
            isPwdShown = !senhaVisivel;
            senhaVisivel = isPwdShown;
            if (isPwdShown) {
                // exibe a senha
                txtSenhaAntiga.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoSenhaAntiga.setImageDrawable(icone);
            } else {
                // oculta a senha
                txtSenhaAntiga.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoSenhaAntiga.setImageDrawable(icone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private void onClickBtnAlternarSenhaNova() {
        boolean isPwdShown;
        try {
            isPwdShown = !senhaNovaVisivel;
            senhaNovaVisivel = isPwdShown;
            if (isPwdShown) {
                // exibe a senha
                txtNovaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoSenhaNova.setImageDrawable(icone);
            } else {
                // oculta a senha
                txtNovaSenha.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoSenhaNova.setImageDrawable(icone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private void onClickBtnAlternarNovaSenhaRepetida() {
        boolean isPwdShown;
        try {
            isPwdShown = !senhaRepetidaVisivel;
            senhaRepetidaVisivel = isPwdShown;
            if (isPwdShown) {
                // exibe a senha
                txtRepetirSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoRepetirSenha.setImageDrawable(icone);
            } else {
                // oculta a senha
                txtRepetirSenha.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                Drawable icone = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoRepetirSenha.setImageDrawable(icone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends the request only when validarCampos returns true. On failure no progress is shown and
     * the toast from validation is the only feedback. The progress shown here is hidden in
     * retornoTrocarSenha.
     */
    public void alterarSenha() {
        try {
            if (validarCampos()) {
                mostrarProgress(R.id.progress_trocar_senha);
                // Re-read here so the DTO reflects the stored setting at the time of sending.
                _autenticacaoExtra = _globals.consultarAutenticacaoExtra();

                ClasseNovaSenhaDTO novaSenhaDTO = new ClasseNovaSenhaDTO();
                // A null setting or id "1" sends empty extra id and extra data. Otherwise the
                // value left in autenticacaoExtra by validarCampos is sent, already converted to
                // yyyy-MM-dd for date ids.
                if (_autenticacaoExtra != null && !_autenticacaoExtra.getExtra_id().equals("1")) {
                    novaSenhaDTO.setExtraId(_autenticacaoExtra.getExtra_id());
                    novaSenhaDTO.setExtraDado(autenticacaoExtra);
                } else {
                    novaSenhaDTO.setExtraId("");
                    novaSenhaDTO.setExtraDado("");
                }
                // The "%s" format turns the stored association code into a string whatever its
                // type.
                novaSenhaDTO.setCodigoAssociacao(String.format("%s", _globals.consultarCodigoAssociacaoLoginUsuario()));
                novaSenhaDTO.setLogin(_globals.consultarLogin());
                // The current password comes from stored data, not from the screen. The new one
                // comes from the repeat field, which validation required to equal the new-password
                // field.
                novaSenhaDTO.setSenha(_globals.consultarSenha());
                novaSenhaDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                novaSenhaDTO.setNovaSenha(txtRepetirSenha.getText().toString());
                novaSenhaDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                // Registers again before the request so the reply event has a subscriber.
                BusProvider.registrar(this);
                _repositorioAssociado.trocarSenhaAssociado(novaSenhaDTO);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the reply. It first hides the progress. A non-null mensagemErro is shown as a
     * toast. Otherwise the "Sucesso" flag and "Msg" text of retornoNovaSenha decide between an
     * error toast and success. Any exception, such as a missing key, shows a generic failure
     * toast.
     */
    @Retorno
    public void retornoTrocarSenha(NovaSenhaEvento evento) {
        try {

            esconderProgress(R.id.progress_trocar_senha);
            if (evento.mensagemErro == null) {
                if (!evento.retornoNovaSenha.get("Sucesso").getAsBoolean()) {
                    Log.d("TrocarSenha", "Houve algum problema na requisição");
                    Toast.makeText(this, evento.retornoNovaSenha.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                } else {
                    // In the SMS flow, result code 1 with an empty intent is returned to the
                    // caller before closing.
                    if (validacaoSMS) {
                        setResult(1, new Intent());
                        finish();
                        // finish only schedules the close, so the new password is still stored and
                        // the toast shown after it.
                        _globals.gravarSenha(txtRepetirSenha.getText().toString());
                        Toast.makeText(this, evento.retornoNovaSenha.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                    } else {
                        // Outside the SMS flow the keyboard is kept hidden, the new password is
                        // stored, and the screen closes with the slide-down animation.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        Toast.makeText(this, evento.retornoNovaSenha.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                        _globals.gravarSenha(txtRepetirSenha.getText().toString());
                        finish();
                        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
                    }
                }
            } else {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Não foi possivel realizar a troca da senha, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in a fixed order: the extra field, then the old password, the new password and
     * the repeat. The first failure shows a toast and returns false. A side effect is that
     * autenticacaoExtra is filled, and converted to a date format for ids "2" and "8". Any
     * exception also yields false.
     */
    private boolean validarCampos() {
        try {
            String senhaAntiga = txtSenhaAntiga.getText().toString();
            String novaSenha = txtNovaSenha.getText().toString();
            String senhaRepetida = txtRepetirSenha.getText().toString();
            autenticacaoExtra = txtAutenticacaoExtra.getText().toString();
            // Without an extra-authentication setting no extra check is made.
            if (_autenticacaoExtra == null) {
                // sem autenticacao extra
            } else if (!_autenticacaoExtra.getExtra_id().equals("2") && !_autenticacaoExtra.getExtra_id().equals("8")) {
                if (_autenticacaoExtra.getExtra_id().equals("3")) {
                    if (autenticacaoExtra.isEmpty()) {
                        Toast.makeText(this, "Informe seu CEP.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                    // The comparison is an exact String.equals against the stored CEP.
                    if (!_globals.consultarDadosUsuario().getCep().equals(autenticacaoExtra)) {
                        Toast.makeText(this, "Informe seu CEP corretamente - Somente os números.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                } else if (_autenticacaoExtra.getExtra_id().equals("4")) {
                    if (autenticacaoExtra.isEmpty()) {
                        Toast.makeText(this, "Informe seu Email.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                    if (!_globals.consultarDadosUsuario().getEmail().equals(autenticacaoExtra)) {
                        Toast.makeText(this, "Email diferente do cadastro.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                } else if (_autenticacaoExtra.getExtra_id().equals("5")) {
                    if (autenticacaoExtra.isEmpty()) {
                        Toast.makeText(this, "Informe o nome da Mãe.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                } else if (_autenticacaoExtra.getExtra_id().equals("6")) {
                    if (autenticacaoExtra.isEmpty()) {
                        Toast.makeText(this, "Informe a PLACA do seu veículo.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                } else if (_autenticacaoExtra.getExtra_id().equals("7")) {
                    if (autenticacaoExtra.isEmpty()) {
                        Toast.makeText(this, "Informe o Chassi do seu veículo.", Toast.LENGTH_SHORT).show();
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                }
            } else {
                // Date ids "2" and "8": the text is parsed as dd/MM/yyyy and re-formatted as
                // yyyy-MM-dd for comparison with the stored birth date. Empty or unparsable text
                // gives the format toast.
                try {
                    // SimpleDateFormat is lenient by default, so an input like "31/02/2002" parses
                    // and rolls over to "2002-03-03" instead of failing.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = sdf.parse(autenticacaoExtra);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    autenticacaoExtra = sdf.format(date);
                } catch (Exception e) {
                    Toast.makeText(this, "Informe sua data de nascimento corretamente - Ex: 30/06/2002", Toast.LENGTH_SHORT).show();
                    focusView = txtAutenticacaoExtra;
                    return false;
                }

                // Matches only when the stored birth date string is exactly in yyyy-MM-dd form,
                // e.g. "2002-06-30".
                if (!_globals.consultarDadosUsuario().getData_nascimento().equals(autenticacaoExtra)) {
                    Toast.makeText(this, "Data de nascimento diferente do cadastro.", Toast.LENGTH_SHORT).show();
                    focusView = txtAutenticacaoExtra;
                    return false;
                }
            }
            //region Validando Senha Antiga
            if (TextUtils.isEmpty(senhaAntiga)) {
                Toast.makeText(this, "Informe sua senha antiga.", Toast.LENGTH_SHORT).show();
                return false;
            }
            // checando a senha atual
            if (!senhaAntiga.equals(_globals.consultarSenha())) {
                Toast.makeText(this, "Senha antiga incorreta.", Toast.LENGTH_SHORT).show();
                return false;
            }
            //endregion

            //region Validando Nova Senha
            if (TextUtils.isEmpty(novaSenha)) {
                Toast.makeText(this, "Informe sua nova senha.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (novaSenha.length() < 6) {
                Toast.makeText(this, "Sua senha deve conter pelo menos 6 caracteres!", Toast.LENGTH_SHORT).show();
                return false;
            }
            //endregion

            //region Validando Senha Repetida
            if (TextUtils.isEmpty(senhaRepetida)) {
                Toast.makeText(this, "Repita a nova senha.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!novaSenha.equals(senhaRepetida)) {
                Toast.makeText(this, "As senhas digitadas não são iguais.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (senhaRepetida.length() < 6) {
                Toast.makeText(this, "Sua senha deve conter pelo menos 6 caracteres!", Toast.LENGTH_SHORT).show();
                return false;
            } else if (senhaRepetida.equals(_globals.consultarDadosUsuario().getCpf())) {
                Toast.makeText(this, "Sua senha não pode ser igual ao CPF!", Toast.LENGTH_SHORT).show();
                return false;
            }
            //endregion

        } catch (
                Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when every check above passed.
        return true;
    }
    //endregion
}
