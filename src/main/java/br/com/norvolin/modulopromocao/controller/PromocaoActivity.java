/*
 * Shows a promotion-entry form, prefilled from the stored user data, and submits the user's answer
 * with the association's main email as sender and copy. onCreate binds the views and then
 * configures them. A click on the send button runs validarCampos, which copies each field's text
 * into the matching String field; only when that succeeds does enviarPromocao read those fields to
 * build a ClassePromocao and the JSON body. The request goes through PromocaoRepositorio, and its
 * answer comes back as a PromocaoEvento in retornoRepositorio, which hides the progress indicator
 * and either shows the error or closes the screen.
 */
package br.com.norvolin.modulopromocao.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopromocao.R;
import br.com.norvolin.modulopromocao.controller.objetodominio.ClassePromocao;
import br.com.norvolin.modulopromocao.controller.repositorio.PromocaoRepositorio;
import br.com.norvolin.modulopromocao.controller.repositorio.evento.PromocaoEvento;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class PromocaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the user's answer; validarCampos sets it and enviarPromocao sends it.
     */
    private String resposta;
    private PromocaoRepositorio promocaoRepositorio;
    private Toolbar toolbar;

    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView titulodaPromocao;

    private Button botaoEnviarPromocao;

    private TextInputEditText txtNomeAssociado;
    private TextInputEditText txtTelefoneAssociado;
    private TextInputEditText txtEmailAssociado;
    private TextInputEditText txtCpfAssociado;
    private TextInputEditText txtLogradouro;
    private TextInputEditText txtNumero;
    private TextInputEditText txtBairro;
    private TextInputEditText txtEstado;
    private TextInputEditText txtCidade;
    private TextInputEditText txtComplemento;
    private TextInputEditText txtCep;
    private TextInputEditText txtResposta;

    private Globals _globals;
    private Gson _gson;

    /**
     * Snapshot of the form, filled by validarCampos and read by enviarPromocao, so a send must
     * follow a successful validation, as onClick ensures.
     */
    private String nome;
    private String telefone;
    private String email;
    private String logradouro;
    private String numero;
    private String cpf;
    private String cidade;
    private String estado;
    private String cep;
    private String complemento;
    private String bairro;
    /**
     * Filled once in configurarElementosTela from string resources and sent with every entry.
     */
    private String pergunta;
    private String tituloPromocao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocao);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // Capture must come before configuration, because configurarElementosTela uses every view
        // found here.
        capturarElementosTela();
        configurarElementosTela();

    }

    public void capturarElementosTela() {
        // An exception here is only printed, and any view not yet assigned stays null for the
        // later steps.
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);

            txtNomeAssociado = findViewById(R.id.txtNomeUsuarioPromocao);
            txtEmailAssociado = findViewById(R.id.txtEmailUsuarioPromocao);
            txtCpfAssociado = findViewById(R.id.txtCpfUsuarioPromocao);
            txtTelefoneAssociado = findViewById(R.id.txtTelefoneUsuarioPromocao);
            txtLogradouro = findViewById(R.id.txtLogradouroUsuarioPromocao);
            txtNumero = findViewById(R.id.txtNumeroUsuarioPromocao);
            txtComplemento = findViewById(R.id.txtComplementoUsuarioPromocao);
            txtBairro = findViewById(R.id.txtBairroUsuarioPromocao);
            txtCep = findViewById(R.id.txtCepUsuarioPromocao);
            txtEstado = findViewById(R.id.txtEstadoUsuarioPromocao);
            txtCidade = findViewById(R.id.txtCidadeUsuarioPromocao);
            txtResposta = findViewById(R.id.txtPerguntaPromocao);

            botaoEnviarPromocao = findViewById(R.id.botaoEnviarPromocao);
            titulodaPromocao = findViewById(R.id.titulodaPromocao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarElementosTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.TITULO_PROMOCAO));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // These helpers take the activity as context, so they are created here rather than in
            // field initializers.
            _globals = new Globals(this);
            _gson = new Gson();
            new UtilsMobile();
            promocaoRepositorio = new PromocaoRepositorio(PromocaoActivity.this);

            // Name and CPF come from the stored user data and are locked. validarCampos re-enables
            // CPF only when it comes out empty.
            txtNomeAssociado.setText(_globals.consultarDadosUsuario().getNome());
            txtNomeAssociado.setEnabled(false);
            txtEmailAssociado.setText(_globals.consultarDadosUsuario().getEmail());
            txtCpfAssociado.setText(_globals.consultarDadosUsuario().getCpf());
            txtCpfAssociado.setEnabled(false);

            // The mask listener is attached before the next setText, so the stored DDD and number,
            // joined as one string, already pass through the mask.
            txtTelefoneAssociado.addTextChangedListener(UtilsMobile.formatarMascara(txtTelefoneAssociado, "(##)#####-####"));
            txtTelefoneAssociado.setText(_globals.consultarDadosUsuario().getDdd_celular() + _globals.consultarDadosUsuario().getTelefone_celular());
            txtLogradouro.setText(_globals.consultarDadosUsuario().getLogradouro());
            txtNumero.setText(_globals.consultarDadosUsuario().getNumero());
            txtComplemento.setText(_globals.consultarDadosUsuario().getComplemento());
            txtBairro.setText(_globals.consultarDadosUsuario().getBairro());
            txtCep.setText(_globals.consultarDadosUsuario().getCep());
            txtEstado.setText(_globals.consultarDadosUsuario().getEstado());
            txtCidade.setText(_globals.consultarDadosUsuario().getCidade());
            txtResposta.setHint(getResources().getString(R.string.PERGUNTA_PROMOCAO));
            titulodaPromocao.setText(getResources().getString(R.string.TITULO_PROMOCAO));
            // The text used as the answer field's hint is also kept as the question sent with the
            // answer.
            pergunta = getResources().getString(R.string.PERGUNTA_PROMOCAO);
            tituloPromocao = getResources().getString(R.string.TITULO_PROMOCAO);

            // The activity itself is the listener, so onClick tells buttons apart by id.
            botaoEnviarPromocao.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every field before checking any, so the snapshot fields are refreshed even when a
     * check fails. The checks run in a fixed order and stop at the first empty field, with a toast
     * naming it. complemento is read but not required, so true means all eleven checked fields are
     * non-empty.
     */
    public boolean validarCampos() {

        nome = txtNomeAssociado.getText().toString();
        email = txtEmailAssociado.getText().toString();
        telefone = txtTelefoneAssociado.getText().toString();
        logradouro = txtLogradouro.getText().toString();
        numero = txtNumero.getText().toString();
        complemento = txtComplemento.getText().toString();
        cpf = txtCpfAssociado.getText().toString();
        bairro = txtBairro.getText().toString();
        cep = txtCep.getText().toString();
        cidade = txtCidade.getText().toString();
        estado = txtEstado.getText().toString();
        resposta = txtResposta.getText().toString();

        // TextUtils.isEmpty only rejects zero length, so a field holding just spaces passes.
        if (TextUtils.isEmpty(nome)) {
            Toast.makeText(this, "Favor preencher o campo NOME", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(telefone)) {
            Toast.makeText(this, "Favor preencher o campo TELEFONE", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "Favor preencher o campo EMAIL", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(logradouro)) {
            Toast.makeText(this, "Favor preencher o campo LOGRADOURO", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(numero)) {
            Toast.makeText(this, "Favor preencher o campo NUMERO", Toast.LENGTH_SHORT).show();
            return false;
        }
        // CPF was disabled during configuration; it is enabled here so the user can type it when
        // the stored data had none.
        if (TextUtils.isEmpty(cpf)) {
            Toast.makeText(this, "Favor preencher o campo CPF", Toast.LENGTH_SHORT).show();
            txtCpfAssociado.setEnabled(true);
            return false;
        }
        if (TextUtils.isEmpty(bairro)) {
            Toast.makeText(this, "Favor preencher o campo BAIRRO", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(cep)) {
            Toast.makeText(this, "Favor preencher o campo CEP", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(cidade)) {
            Toast.makeText(this, "Favor preencher o campo CIDADE", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(estado)) {
            Toast.makeText(this, "Favor preencher o campo ESTADO", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(resposta)) {
            Toast.makeText(this, "Favor preencher a RESPOSTA", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Uses the values captured by the last validarCampos call, not the current text of the fields.
     */
    public void enviarPromocao() {
        try {

            ClassePromocao promocao = new ClassePromocao();
            promocao.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            promocao.setNomeAssociado(nome);
            promocao.setCpfAssociado(cpf);
            promocao.setEmailAssociado(email);
            promocao.setTelefoneAssociado(telefone);
            promocao.setLogradouro(logradouro);
            promocao.setNumero(numero);
            promocao.setComplemento(complemento);
            promocao.setBairro(bairro);
            promocao.setCidade(cidade);
            promocao.setEstado(estado);
            promocao.setCep(cep);
            promocao.setPergunta(pergunta);
            promocao.setTituloPromocao(tituloPromocao);
            promocao.setResposta(resposta);

            // The association's main email is both the Remetente and the only entry of the Copias
            // array.
            String[] emails = {_globals.consultarDadosAssociacao().getEmailPrincipal()};
            // Only the inner values are serialized by Gson. The outer object, with keys Promocao,
            // Remetente, Copias and SessaoAplicativo, is put together as text with single-quoted
            // keys and values.
            String json = "{'Promocao' : " + _gson.toJson(promocao) +
                    ",'Remetente':'" + _globals.consultarDadosAssociacao().getEmailPrincipal() + "'" +
                    ",'Copias':" + _gson.toJson(emails) +
                    ",'SessaoAplicativo':" + _gson.toJson(_globals.consultarEntradaSessaoAplicativo()) + "}";

            // The progress indicator is shown and the activity registered before the request
            // starts, so the result event has a receiver. retornoRepositorio hides the indicator
            // again.
            mostrarProgress(R.id.progress_promocao);
            BusProvider.registrar(this);
            promocaoRepositorio.enviarPromocao(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the event posted by PromocaoRepositorio. A non-null mensagemErro means the request
     * failed. Otherwise the server's JSON is read: Sucesso as a boolean, and RetornoErro as the
     * message shown when Sucesso is false. Only success closes the screen.
     */
    @Retorno
    public void retornoRepositorio(PromocaoEvento promocaoEvento) {

        try {
            esconderProgress(R.id.progress_promocao);
            if (promocaoEvento.mensagemErro == null) {

                // JsonObject.get returns null for a missing key, so a reply without these keys
                // throws below and ends in the generic failure toast.
                JsonElement sucesso = promocaoEvento.retornoPromocao.get("Sucesso");
                JsonElement erro = promocaoEvento.retornoPromocao.get("RetornoErro");

                if (!sucesso.getAsBoolean()) {
                    Toast.makeText(getBaseContext(), erro.getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "Solicitaçao enviada com sucesso!!", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(this, promocaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Reached by any failure while reading the reply, such as a missing or non-boolean
            // Sucesso.
            Toast.makeText(this, "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the send button is handled, and sending happens only after validation passes.
        if (v.getId() == botaoEnviarPromocao.getId()) {
            if (validarCampos() == true) {
                enviarPromocao();
            }
        }
    }

    /**
     * Registration here is paired with the de-registration in onStop, so events are only handled
     * while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }


}
