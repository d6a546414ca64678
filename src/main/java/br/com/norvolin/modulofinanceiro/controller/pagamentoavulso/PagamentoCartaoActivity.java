/*
 * Charges the bill passed in the "fatura" extra to a credit card typed by the user. The amount and
 * due date shown come from that bill, and the same values go into the charge. pagar validates the
 * four card fields and sends Valor, Descricao, LinhaDigitavel and the card through
 * RepositorioFinanceiro. retornoPagamento handles the PagamentoCartaoEvento. Only a status of
 * exactly "aprovado" counts as paid, which sets RESULT_OK and closes the screen. Any other status
 * keeps the screen open with the returned message.
 */
package br.com.norvolin.modulofinanceiro.controller.pagamentoavulso;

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
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PagamentoCartaoEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Pagamento avulso do boleto do extra "fatura" com cartão de crédito, cobrado pelo gateway de
 * pagamento. Aprovado: devolve RESULT_OK a quem abriu; recusado: mostra a resposta do gateway.
 */
public class PagamentoCartaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the lowercase "fatura" extra, so the caller must use that exact key.
     */
    private ClasseBoleto _fatura;
    private RepositorioFinanceiro _repositorioFinanceiro;

    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal, txtValorPagamento, txtVencimentoPagamento;
    private AppCompatEditText edtNumeroCartao, edtNomeTitular, edtValidade, edtCodigoSeguranca;
    private AppCompatButton botaoConfirmarPagamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento_cartao);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            // If the extra is absent, _fatura is null and valorFatura throws below. The catch then
            // shows a toast, but the button listener at the end of this block is never set, so the
            // button does nothing.
            _fatura = (ClasseBoleto) getIntent().getSerializableExtra("fatura");
            _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());

            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            txtValorPagamento = findViewById(R.id.txtValorPagamento);
            txtVencimentoPagamento = findViewById(R.id.txtVencimentoPagamento);
            edtNumeroCartao = findViewById(R.id.edtNumeroCartao);
            edtNomeTitular = findViewById(R.id.edtNomeTitular);
            edtValidade = findViewById(R.id.edtValidade);
            edtCodigoSeguranca = findViewById(R.id.edtCodigoSeguranca);
            botaoConfirmarPagamento = findViewById(R.id.botaoConfirmarPagamento);

            setSupportActionBar(toolbar);
            text_title_activity_modal.setText(R.string.titulo_activity_pagamento_cartao);
            toolbar.setNavigationIcon(R.drawable.icone_minimizar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Example: with valor_total "150,00" the label reads "R$ 150,00". The value is a
            // string and is shown as the server sent it.
            txtValorPagamento.setText(String.format("R$ %s", valorFatura()));
            txtVencimentoPagamento.setText("Vencimento: " + UtilsLib.formatarData(_fatura.getData_vencimento()));
            botaoConfirmarPagamento.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possivel carregar a fatura para pagamento.", Toast.LENGTH_SHORT).show();
        }
    }

    /** O mesmo valor dos detalhes: valor_total quando há, senão valor. */
    private String valorFatura() {
        // Either field may be the one filled. Example: valor_total null and valor "120,00" gives
        // "120,00", and the same string is what pagar charges.
        return _fatura.getValor_total() != null ? _fatura.getValor_total() : _fatura.getValor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == botaoConfirmarPagamento.getId()) {
            pagar();
        }
    }

    private void pagar() {
        // Only null or empty fields are rejected. The card data is not checked further here and
        // goes to the charge as typed.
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
        JsonObject cobranca = new JsonObject();
        cobranca.addProperty("Valor", valorFatura());
        // The description repeats the due date in the same format as the label in onCreate, so the
        // charge matches what the user saw.
        cobranca.addProperty("Descricao", "Fatura com vencimento em " + UtilsLib.formatarData(_fatura.getData_vencimento()));
        // The bill's linha digitável goes with the charge alongside the amount.
        cobranca.addProperty("LinhaDigitavel", _fatura.getLinha_digitavel());
        cobranca.add("Cartao", gson.toJsonTree(cartao));

        mostrarProgress(R.id.progress_pagamento_cartao);
        // Registers just before sending, so the screen is registered when the payment event is
        // handled.
        BusProvider.registrar(this);
        _repositorioFinanceiro.pagarFaturaCartao(gson.toJson(cobranca));
    }

    @Retorno
    public void retornoPagamento(PagamentoCartaoEvento evento) {
        try {
            esconderProgress(R.id.progress_pagamento_cartao);
            // A non-null mensagemErro is a failure of the request itself, with no gateway answer
            // to read.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            // The comparison is exact and case-sensitive: "Aprovado" or any other value is treated
            // as not approved. A missing "status" throws and ends in the generic toast below.
            if ("aprovado".equals(evento.retornoPagamento.get("status").getAsString())) {
                Toast.makeText(this, "Pagamento aprovado!", Toast.LENGTH_LONG).show();
                // Set before finish so the opening activity receives RESULT_OK in its
                // onActivityResult.
                setResult(RESULT_OK);
                finish();
                return;
            }
            AlertDialog alerta = new AlertDialog.Builder(this).create();
            alerta.setTitle("Pagamento não aprovado");
            alerta.setMessage(evento.retornoPagamento.get("mensagem").getAsString());
            // OK only dismisses the dialog. The card fields stay filled for another attempt.
            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> { });
            alerta.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possivel concluir o pagamento, favor tentar novamente!", Toast.LENGTH_LONG).show();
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
        BusProvider.desRegistrar();
    }
}
