/*
 * Collects a contact message made of a type, name, phone, e-mail and text, and sends it through
 * RepositorioAssociacao. Name, phone and e-mail are prefilled from the user data in Globals.
 * Tapping one of four type icons sets tipoSelecionado and restyles all icons through
 * verificarSelecaoBotoes. On send, validarCampos checks the fields in order, a progress view is
 * shown, and the data is packed into ClasseOuvidoria inside ClasseEntradaOuvidoria, serialised
 * with Gson and handed to the repository. The reply arrives as an OuvidoriaEvento, which hides the
 * progress and either thanks the user and closes the screen or shows the error. BusProvider
 * registration runs in onStart and before each send, and is undone in onStop.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseEntradaOuvidoria;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseOuvidoria;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

public class OuvidoriaActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView imagemElogio;
    private AppCompatImageView imagemSugestao;
    private AppCompatImageView imagemSolicitacao;
    private AppCompatImageView imagemDenuncia;
    private AppCompatEditText txtNome;
    private AppCompatEditText txtTelefone;
    private AppCompatEditText txtEmail;
    private AppCompatEditText txtObservacao;
    private AppCompatButton botaoEnviar;
    /**
     * Holds the four type icons in the order configurarBotoes adds them; the list is empty until
     * that method runs.
     */
    private ArrayList<AppCompatImageView> botoes;
    private Globals _globals;
    /**
     * Null until an icon is tapped; after that, one of "Elogio", "Sugestão", "Solicitação" or
     * "Denúncia", which is sent as the message type.
     */
    private String tipoSelecionado;
    private RepositorioAssociacao associacaoRepositorio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            setContentView(R.layout.activity_ouvidoria);
            _globals = new Globals(this);
            associacaoRepositorio = new RepositorioAssociacao(this);
            botoes = new ArrayList<>();
            // configurarBotoes runs last, but icon taps only arrive after onCreate returns, so
            // once setup succeeds onClick sees all four icons in botoes.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarBotoes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            imagemElogio = findViewById(R.id.imgElogio);
            imagemSugestao = findViewById(R.id.imgSugestao);
            imagemSolicitacao = findViewById(R.id.imgSolicitacao);
            imagemDenuncia = findViewById(R.id.imgDenuncia);
            txtNome = findViewById(R.id.txtNome);
            txtTelefone = findViewById(R.id.txtTelefone);
            // The mask watcher is attached before configurarComponentesTela sets the prefilled
            // phone, so that text passes through the mask as well.
            txtTelefone.addTextChangedListener(UtilsMobile.formatarMascara(txtTelefone, "(##)#####-####"));
            txtEmail = findViewById(R.id.txtEmail);
            txtObservacao = findViewById(R.id.txtObservacao);
            botaoEnviar = findViewById(R.id.botaoEnviar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_ouvidoria));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            txtNome.setText(_globals.consultarDadosUsuario().getNome());
            // Joins DDD and number with a space; for example, "31" and "999998888" become "31
            // 999998888" before the mask watcher reshapes it.
            txtTelefone.setText(_globals.consultarDadosUsuario().getDdd_celular() + " " + _globals.consultarDadosUsuario().getTelefone_celular());
            txtEmail.setText(_globals.consultarDadosUsuario().getEmail());

            imagemElogio.setOnClickListener(this);
            imagemSugestao.setOnClickListener(this);
            imagemSolicitacao.setOnClickListener(this);
            imagemDenuncia.setOnClickListener(this);

            // Sending goes through its own listener rather than this class's onClick, which only
            // handles the four icons.
            botaoEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enviarEmailOuvidoria();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enviarEmailOuvidoria() {
        try {
            // Nothing is sent unless every check passes; validarCampos itself shows the toast for
            // the first field that fails.
            if (validarCampos()) {
                // Shown just before the request is built; OuvidoriaEvento hides it again when the
                // reply arrives.
                mostrarProgress(R.id.progress_ouvidoria);

                String nome = txtNome.getText().toString();
                String telefone = txtTelefone.getText().toString();
                String email = txtEmail.getText().toString();
                String observacao = txtObservacao.getText().toString();

                ClasseOuvidoria ouvidoria = new ClasseOuvidoria();
                // The association code comes from the association data, not from the user data.
                ouvidoria.setCodigoAssociacao(_globals.consultarDadosAssociacao().getCodigo());
                ouvidoria.setNomeAssociado(nome);
                ouvidoria.setTipoOuvidoria(tipoSelecionado);
                ouvidoria.setTelefoneAssociado(telefone);
                ouvidoria.setEmailAssociado(email);
                ouvidoria.setMensagem(observacao);
                // The device token from Globals travels with the message, next to the user's own
                // contact details.
                ouvidoria.setToken(_globals.consultarDeviceToken());

                ClasseEntradaOuvidoria classeEntrada = new ClasseEntradaOuvidoria();
                classeEntrada.setOuvidoria(ouvidoria);
                // The association's main e-mail serves both as the sender and as the only copy
                // address.
                classeEntrada.setRemetente(_globals.consultarDadosAssociacao().getEmailPrincipal());
                classeEntrada.setCopias(new String[]{_globals.consultarDadosAssociacao().getEmailPrincipal()});
                classeEntrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                String entradaJSON = new Gson().toJson(classeEntrada);
                // Registered right before sending, in addition to onStart, so the reply can reach
                // OuvidoriaEvento.
                BusProvider.registrar(this);
                associacaoRepositorio.enviarEmailOuvidoria(entradaJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void OuvidoriaEvento(OuvidoriaEvento ouvidoriaEvento) {
        try {
            // The progress is hidden before any branch is taken, so it goes away on success and on
            // both error paths alike.
            esconderProgress(R.id.progress_ouvidoria);
            if (ouvidoriaEvento.mensagemErro == null) {
                // On Sucesso true the user is thanked and the screen closes through onBackPressed,
                // using its slide_down exit.
                if (ouvidoriaEvento.retornoOuvidoria.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(this, "Obrigado pelo contato!", Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    Toast.makeText(this, ouvidoriaEvento.retornoOuvidoria.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, ouvidoriaEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception in this handler ends with this generic toast, including a missing
            // Sucesso or RetornoErro key.
            Toast.makeText(this, "Não foi possivel recuperar a ouvidoria, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in a fixed order (type, name, phone, e-mail, message), and only the first failure
     * is reported. Only isEmpty is tested, so a field of spaces counts as filled. requireNonNull
     * throws NullPointerException for a null Editable, which the catch in enviarEmailOuvidoria
     * prints.
     */
    public boolean validarCampos() {
        if (tipoSelecionado == null) {
            Toast.makeText(this, "Favor selecionar o motivo do contato.", Toast.LENGTH_LONG).show();
            return false;
        } else if (Objects.requireNonNull(txtNome.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o nome.", Toast.LENGTH_LONG).show();
            return false;
        } else if (Objects.requireNonNull(txtTelefone.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o telefone.", Toast.LENGTH_LONG).show();
            return false;
        } else if (Objects.requireNonNull(txtEmail.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o E-mail.", Toast.LENGTH_LONG).show();
            return false;
        } else if (Objects.requireNonNull(txtObservacao.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar a mensagem.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Must run after capturarComponentesTela. It adds the four icons to botoes in a fixed order
     * and starts them all unselected.
     */
    public void configurarBotoes() {
        try {
            botoes.add(imagemElogio);
            botoes.add(imagemSugestao);
            botoes.add(imagemSolicitacao);
            botoes.add(imagemDenuncia);
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles every icon from its selected flag: a selected icon gets the primary rounded
     * background and a white tint, while the others get the screen background and a primary tint.
     */
    public void verificarSelecaoBotoes() {
        for (int i = 0; i < botoes.size(); i++) {
            if (botoes.get(i).isSelected()) {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                botoes.get(i).setColorFilter(getResources().getColor(R.color.cor_branca));
            } else {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_telas));
                botoes.get(i).setColorFilter(getResources().getColor(R.color.cor_primaria));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch selects one icon and clears the other three; since all start unselected, at
        // most one is selected at a time.
        int id = view.getId();
        if (id == imagemElogio.getId()) {
            imagemElogio.setSelected(true);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Elogio";
        } else if (id == imagemSugestao.getId()) {
            imagemSugestao.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Sugestão";
        } else if (id == imagemSolicitacao.getId()) {
            imagemSolicitacao.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Solicitação";
        } else if (id == imagemDenuncia.getId()) {
            imagemDenuncia.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            tipoSelecionado = "Denúncia";
        }
        // Runs after the flags change so the styles match the new selection.
        verificarSelecaoBotoes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with desRegistrar in onStop.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // slide_down reverses the slide_up used by FaleConoscoActivity to open this screen; the
        // same exit also runs after a successful send.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
