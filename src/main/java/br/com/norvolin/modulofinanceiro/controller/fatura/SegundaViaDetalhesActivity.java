/*
 * Shows the details of one invoice taken from the launching intent and offers four actions on it:
 * e-mailing it, copying its payment line, opening it in WebViewSegundaVia, and paying by card in
 * PagamentoCartaoActivity. onCreate loads the user and association from Globals, then
 * capturarComponentesTela binds the views and configurarComponentesTela fills them and decides the
 * status colour and which buttons show. An e-mail send builds a request string, shows _progress
 * and hands it to RepositorioFinanceiro; the reply comes back through BusProvider to
 * retornoRepositorio, which dismisses the progress and shows an alert. A successful card payment
 * is passed back to this screen's caller.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.controller.pagamentoavulso.PagamentoCartaoActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.Gson;

public class SegundaViaDetalhesActivity extends AppCompatActivity implements View.OnClickListener {
    private Globals _globals;

    private RepositorioFinanceiro _repositorioFinanceiro;

    /**
     * Invoice read once in onCreate and used by every action; when it is missing, the first access
     * in configurarComponentesTela throws and only the "Ocorreu uma falha" toast is shown.
     */
    private ClasseBoleto _fatura;
    private ClasseAssociado _associado;
    private ClasseAssociacao _associacao;
    /**
     * Created in capturarComponentesTela, shown just before an e-mail request and dismissed when
     * its reply reaches retornoRepositorio.
     */
    private ProgressDialog _progress;
    private LinearLayoutCompat linearValorMultaMora;

    private ClasseCartao cartao;


    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal;
    private AppCompatButton botaoEnviarEmail, botaoCopiarCodigo, botaoVisualizarFatura, botaoPagarFatura;
    private AppCompatTextView txtDataVencimento, txtValor, txtValorMultaMora, txtCodigoBarras, txtStatus;
    private AppCompatTextView txtPlacas;
    private AppCompatEditText txtEmailDestino;


    private static final int PICK_PDF_FILE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_segunda_via_detalhes);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            // Globals is built first because the user and association lookups below depend on it.
            _globals = new Globals(SegundaViaDetalhesActivity.this);
            _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());
            // The extra key is "Fatura" with a capital F, so the caller must use exactly that key;
            // any other key leaves _fatura null.
            _fatura = (ClasseBoleto) getIntent().getSerializableExtra("Fatura");
            _associado = _globals.consultarDadosUsuario();
            _associacao = _globals.consultarDadosAssociacao();

            // Views must be bound before configurarComponentesTela, which reads the invoice into
            // them and attaches the listeners.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (final Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            text_title_activity_modal = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

            botaoEnviarEmail = (AppCompatButton) findViewById(R.id.botaoEnviarEmailFatura);
            botaoCopiarCodigo = (AppCompatButton) findViewById(R.id.botaoCopiarCodigo);
            botaoVisualizarFatura = (AppCompatButton) findViewById(R.id.botaoVisualizarFatura);
            botaoPagarFatura = (AppCompatButton) findViewById(R.id.botaoPagar);

            txtDataVencimento = (AppCompatTextView) findViewById(R.id.txtDataVencimento);
            txtValor = (AppCompatTextView) findViewById(R.id.txtValor);
            txtValorMultaMora = (AppCompatTextView) findViewById(R.id.txtValorMultaMora);
            linearValorMultaMora = (LinearLayoutCompat) findViewById(R.id.linearValorMultaMora);

            txtCodigoBarras = (AppCompatTextView) findViewById(R.id.txtCodigoBarras);
            txtStatus = (AppCompatTextView) findViewById(R.id.txtStatus);

            txtEmailDestino = (AppCompatEditText) findViewById(R.id.txtEmailDestino);
            txtPlacas = (AppCompatTextView) findViewById(R.id.txtPlacas);

            _progress = new ProgressDialog(SegundaViaDetalhesActivity.this);
            _progress.setMessage("Enviando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        } catch (final Exception ex) {
            Toast.makeText(getBaseContext(), "Não foi possivel montar a tela de detalhes da segunda via, favor tentar novamente!", Toast.LENGTH_SHORT).show();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            text_title_activity_modal.setText(R.string.titulo_activity_detalhes_fatura);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Without a total, only the base value is shown and the fine/interest row is hidden.
            // With one, the total replaces it and the row reads "R$ fine / R$ interest", where
            // every "000" in the fine becomes "00" (for example "12.000" turns into "12.00").
            txtDataVencimento.setText(UtilsLib.formatarData(_fatura.getData_vencimento()));
            txtValor.setText(String.format("R$ %s", _fatura.getValor()));
            if (_fatura.getValor_total() != null) {
                txtValor.setText(String.format("R$ %s", _fatura.getValor_total()));
                txtValorMultaMora.setText(String.format("R$ %s / R$ %s", _fatura.getValor_total_multa().replace("000", "00"), _fatura.getValor_total_mora()));
            } else {
                linearValorMultaMora.setVisibility(View.GONE);
            }
            txtCodigoBarras.setText(_fatura.getLinha_digitavel());
            // The copy button is hidden when the payment line holds text containing "Cartão"
            // instead of a code.
            if (txtCodigoBarras.getText().toString().contains("Cartão")) {
                botaoCopiarCodigo.setVisibility(View.INVISIBLE);
            }
            txtStatus.setText(_fatura.getDescricao_situacao());
            // Pay stays hidden unless the status is exactly "ABERTO", the association allows
            // pagamento avulso and the URL does not contain "Expirada".
            botaoPagarFatura.setVisibility(View.INVISIBLE);

            // TextUtils.equals is null-safe, so a null status and any status not listed here get
            // the orange fallback colour.
            if (TextUtils.equals(_fatura.getDescricao_situacao(), "ABERTO")) {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_amarela));
                if (_associacao.isUtilizaPagamentoAvulso() && !_fatura.getUrl().contains("Expirada")) {
                    botaoPagarFatura.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(_fatura.getDescricao_situacao(), "BAIXADO")) {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_verde));
            } else if (TextUtils.equals(_fatura.getDescricao_situacao(), "PENDENTE")) {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_laranja));
            } else if (TextUtils.equals(_fatura.getDescricao_situacao(), "VENCIDO")) {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_vermelha));
            } else {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_laranja));
            }

            // A payment line containing "expirou" turns the shown status into a red "VENCIDO",
            // unless the status contains "BAIXADO", which also covers "BAIXADO C/ PENDÊNCIA". This
            // runs after the colour choice above, so it overrides it.
            if (_fatura.getLinha_digitavel().contains("expirou") && !_fatura.getDescricao_situacao().contains("BAIXADO") && !_fatura.getDescricao_situacao().contains("BAIXADO C/ PENDÊNCIA")) {
                txtStatus.setText("VENCIDO");
                txtStatus.setTextColor(getResources().getColor(R.color.cor_vermelha));
            }

            String email = _associado.getEmail();
            txtEmailDestino.setText(email);

            txtPlacas.setText(_fatura.getPlacas());

            // All four buttons go to this activity's onClick, which tells them apart by view id.
            botaoEnviarEmail.setOnClickListener(this);
            botaoCopiarCodigo.setOnClickListener(this);
            botaoVisualizarFatura.setOnClickListener(this);
            botaoPagarFatura.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Ocorreu uma falha", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the invoice and the destination address, builds the request body and starts the
     * send; the result arrives later in retornoRepositorio, not as a return value.
     */
    public void enviarEmailBoleto() {
        try {
            ClasseEntradaSessaoAplicativo _classe_entrada_sessao_aplicativo = _globals.consultarEntradaSessaoAplicativo();
            // The same choice as the screen: the total, when present, is sent instead of the base
            // value.
            String valorFatura = _fatura.getValor();
            if (_fatura.getValor_total() != null) {
                valorFatura = _fatura.getValor_total();
            }
            // Any empty required field stops the send before the progress dialog opens. The value
            // check looks at the base value, not at valorFatura.
            if (TextUtils.isEmpty(_associado.getCpf())
                    || TextUtils.isEmpty(_fatura.getLinha_digitavel())
                    || TextUtils.isEmpty(UtilsLib.formatarData(_fatura.getData_vencimento()))
                    || TextUtils.isEmpty(_fatura.getValor())) {
                Toast.makeText(getBaseContext(), "Alguns dados da fatura não foram carregados corretamente. Favor gerar um novo boleto para continuar!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (_fatura == null || TextUtils.isEmpty(txtEmailDestino.getText())) {
                Toast.makeText(getBaseContext(), "Favor informar um email de destino", Toast.LENGTH_SHORT).show();
                return;
            }

            // The body uses single-quoted keys and values built by concatenation. codigoAssociacao
            // goes in unquoted as a number, and sessaoAplicativo goes in as the Gson JSON of the
            // session object.
            String _dados_fatura = "{'emailDestino':'" + txtEmailDestino.getText() + "', " +
                    "'cpfAssociado':'" + _associado.getCpf() + "', " +
                    "'dataVencimento': '" + UtilsLib.formatarData(_fatura.getData_vencimento()) + "', " +
                    "'valor': 'R$ " + valorFatura + "', " +
                    "'linhaDigitavel': '" + _fatura.getLinha_digitavel() + "', " +
                    "'urlfatura': '" + _fatura.getUrl() + "'," +
                    "'remetente': '" + _associacao.getEmailSegundaViaFatura() + "', " +
                    "'codigoAssociacao': " + _associacao.getCodigo() + ", " +
                    "'sessaoAplicativo': " + new Gson().toJson(_classe_entrada_sessao_aplicativo) + "}";


            _progress.show();
            // Registration happens before the request, so a SegundaViaEvento posted for this send
            // can reach retornoRepositorio.
            BusProvider.registrar(this);
            _repositorioFinanceiro.enviarEmailFatura(_dados_fatura);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }


    @Retorno
    public void retornoRepositorio(SegundaViaEvento _segundaViaEvento) {
        try {
            // Dismissed first, so the spinner closes on every path, including the error ones.
            _progress.dismiss();

            if (_segundaViaEvento.mensagemErro == null) {
                if (_segundaViaEvento.retornoFatura.get("Sucesso").getAsBoolean()) {
                    alertaEnvioEmail("Sucesso", _segundaViaEvento.retornoFatura.get("EnvioEmail").getAsString());
                } else {
                    alertaEnvioEmail("Opss...", _segundaViaEvento.retornoFatura.get("RetornoErro").getAsString());
                }
                return;
            }
            Toast.makeText(SegundaViaDetalhesActivity.this, _segundaViaEvento.mensagemErro, Toast.LENGTH_LONG).show();
        } catch (final Exception ex) {
            Toast.makeText(SegundaViaDetalhesActivity.this, "Não foi possivel enviar o boleto por e-mail, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a modal dialog whose single OK button only closes it.
     */
    public void alertaEnvioEmail(String _titulo, String _mensagem) {
        try {
            AlertDialog mAlertDialog = new AlertDialog.Builder(SegundaViaDetalhesActivity.this).create();
            mAlertDialog.setTitle(_titulo);
            mAlertDialog.setMessage(_mensagem);
            mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            mAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is renewed on every resume and dropped on pause, so replies are only
        // handled while the screen is in the foreground.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Pagamento concluido: devolve o resultado e fecha a tela
        if (requestCode == 1) {
            // Request code 1 is the card payment started from onClick. Only RESULT_OK is forwarded
            // to this screen's caller and closes the screen; a cancelled payment leaves it open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == botaoEnviarEmail.getId()) {
            enviarEmailBoleto();
        } else if (id == botaoCopiarCodigo.getId()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(_fatura.getLinha_digitavel());
            Toast.makeText(getBaseContext(), "Código de barras copiado: " + _fatura.getLinha_digitavel(), Toast.LENGTH_SHORT).show();
        } else if (id == botaoVisualizarFatura.getId()) {
            // When the URL contains "Expirada", it holds the reason text, which is shown in the
            // toast instead of opening the viewer.
            if (_fatura.getUrl().contains("Expirada")) {
                Toast.makeText(getBaseContext(), "Falha ao visualizar fatura. \nMotivo: " + _fatura.getUrl(), Toast.LENGTH_SHORT).show();
            } else {
                Intent webViewSegundaVia = new Intent(SegundaViaDetalhesActivity.this, WebViewSegundaVia.class);
                webViewSegundaVia.putExtra("fatura", _fatura);
                startActivity(webViewSegundaVia);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            }
        } else if (id == botaoPagarFatura.getId()) {
            // Started for a result with request code 1, which onActivityResult checks.
            Intent pagamentoCartao = new Intent(SegundaViaDetalhesActivity.this, PagamentoCartaoActivity.class);
            pagamentoCartao.putExtra("fatura", _fatura);
            startActivityForResult(pagamentoCartao, 1);
        }
    }

    /**
     * Asks the system to open the invoice URL as a PDF. If no app can handle it, the exception is
     * printed and nothing else happens.
     */
    public void abrirOpcoesVisualizacaoBoleto() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(_fatura.getUrl()), "application/pdf");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the slide-down exit animation after finishing, mirroring the slide-up used when
        // screens open from here.
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no option items.
        return true;
    }

}
