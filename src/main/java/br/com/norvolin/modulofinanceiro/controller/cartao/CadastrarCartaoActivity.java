/*
 * Collects a credit card's number, holder, expiry and security code, sends them to the server with
 * the stored login, password, association code and session, and shows the server's verdict in a
 * dialog. A tap on the button runs cadastrar, which validates the fields and sends the request
 * through RepositorioFinanceiro. retornoCadastroCartao handles the CadastroCartaoEvento that comes
 * back. The screen closes only after a successful answer, when the user presses OK.
 */
package br.com.norvolin.modulofinanceiro.controller.cartao;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.CadastroCartaoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Cadastro do cartão de crédito do associado na associação (para as cobranças no cartão).
 */
public class CadastrarCartaoActivity extends BaseActivity implements View.OnClickListener {

    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;

    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal;
    private AppCompatEditText edtNumeroCartao, edtNomeTitular, edtValidade, edtCodigoSeguranca;
    private AppCompatButton botaoCadastrarCartao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_cartao);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        _globals = new Globals(this);
        _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());

        toolbar = findViewById(R.id.toolbar_modal);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        edtNumeroCartao = findViewById(R.id.edtNumeroCartao);
        edtNomeTitular = findViewById(R.id.edtNomeTitular);
        edtValidade = findViewById(R.id.edtValidade);
        edtCodigoSeguranca = findViewById(R.id.edtCodigoSeguranca);
        botaoCadastrarCartao = findViewById(R.id.botaoCadastrarCartao);

        setSupportActionBar(toolbar);
        text_title_activity_modal.setText(R.string.titulo_activity_cadastrar_cartao);
        toolbar.setNavigationIcon(R.drawable.icone_minimizar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The activity is its own click listener. onClick tells this button apart by view id.
        botaoCadastrarCartao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == botaoCadastrarCartao.getId()) {
            cadastrar();
        }
    }

    private void cadastrar() {
        // TextUtils.isEmpty accepts null or zero length only, so a field holding just spaces
        // passes this check and is sent as is.
        if (TextUtils.isEmpty(edtNumeroCartao.getText()) || TextUtils.isEmpty(edtNomeTitular.getText())
                || TextUtils.isEmpty(edtValidade.getText()) || TextUtils.isEmpty(edtCodigoSeguranca.getText())) {
            Toast.makeText(getBaseContext(), "Favor preencher os dados do cartão", Toast.LENGTH_SHORT).show();
            return;
        }
        ClasseCartao cartao = new ClasseCartao();
        cartao.setNumeroCartao(edtNumeroCartao.getText().toString());
        cartao.setNomeTitular(edtNomeTitular.getText().toString());
        cartao.setValidade(edtValidade.getText().toString());
        cartao.setCodigoSeguranca(edtCodigoSeguranca.getText().toString());

        Gson gson = new Gson();
        JsonObject entrada = new JsonObject();
        entrada.addProperty("Login", _globals.consultarLogin());
        entrada.addProperty("Senha", _globals.consultarSenha());
        entrada.addProperty("CodigoAssociacao", _globals.consultarCodigoAssociacaoLoginUsuario());
        // The card is embedded as a JSON tree under "Cartao", using ClasseCartao's own field
        // names, rather than flattened into the top-level object.
        entrada.add("Cartao", gson.toJsonTree(cartao));
        entrada.add("SessaoAplicativo", gson.toJsonTree(_globals.consultarEntradaSessaoAplicativo()));

        mostrarProgress(R.id.progress_cadastrar_cartao);
        // Registers right before sending, so the screen is registered when the response event is
        // handled.
        BusProvider.registrar(this);
        _repositorioFinanceiro.cadastrarCartao(gson.toJson(entrada));
    }

    @Retorno
    public void retornoCadastroCartao(CadastroCartaoEvento evento) {
        try {
            esconderProgress(R.id.progress_cadastrar_cartao);
            // A non-null mensagemErro means the request failed before any server answer, and
            // retornoCadastroCartao is not read.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            // A missing "Sucesso" throws here, which falls through to the generic toast in the
            // catch below.
            boolean sucesso = evento.retornoCadastroCartao.get("Sucesso").getAsBoolean();
            AlertDialog alerta = new AlertDialog.Builder(this).create();
            alerta.setTitle(sucesso ? "Sucesso" : "Opss...");
            // The outcome picks both the title and the field read. Success shows "Sucesso" with
            // the server's "Mensagem". Failure shows "Opss..." with "RetornoErro".
            alerta.setMessage(evento.retornoCadastroCartao.get(sucesso ? "Mensagem" : "RetornoErro").getAsString());
            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                if (sucesso) {
                    // Only a success closes the screen. After a failure the typed data stays in
                    // the fields so the user can correct it and try again.
                    finish();
                }
            });
            alerta.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possivel cadastrar o cartão, favor tentar novamente!", Toast.LENGTH_LONG).show();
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
        // Registration is dropped while paused and restored in onResume.
        BusProvider.desRegistrar();
    }
}
