/*
 * Collects the extra details of an assistance request for a vehicle and sends them. It shows the
 * plate, model, origin and destination from the Intent extras, lets the user pick a cause and
 * answer that cause's checklist in a modal dialog, and takes the number of people and the
 * special-person flag, then posts everything as JSON through RepositorioMck. Picking a cause
 * drives the checklist: the spinner listener finds the cause, opens the dialog and binds the
 * question views, and proximaPergunta then moves _indicePerguntaAtual through the questions while
 * appending to listaChecklistRespondido. Sending runs validarCampos, a confirmation dialog and
 * confirmarEnviaAtendimento, and the reply is handled in enviarAssistencia24h, which on success
 * leads to a final dialog that closes the screen with result code 1.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.dto.ClasseAtualizaAtendimentoMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ClassePerguntasMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRespostaCheckListMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRetornoNovoAtendimentoMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;
import br.com.norvolin.moduloassistenciamck.eventos.EventoEnviaAtendimento;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseCausaAtendimento;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseComplementoAssistenciaMck;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseEnderecoMCK;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMck;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the send, back and next-question buttons, and onClick
 * tells them apart by view id.
 */
public class InformacaoComplementoMckActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatButton botaoVoltarConfirmacao, botaoEnviaComplementoAssitencia, botaoProximaPergunta;
    private AppCompatTextView txtPlacaVeiculoConfirmacao, txtModeloVeiculoConfirmacao, txtDestinoConfirmacao, txtResumoOrigemConfirmacao, txtPergunta;
    private Spinner spinnerCausas, spinnerRespostaBoleana;
    private LottieAnimationView imagemConfirmacaoSucesso;
    private TextInputLayout textInputLayoutCheckList;
    private TextInputEditText editarQuantidadeConfirmacao;
    private AppCompatEditText editeParametroCausa, editrespostaEspecial, editRespostaDescritiva;
    private Switch switchEspecialConfirmacao;
    private AlertDialog.Builder dialogBuilder;
    private AppCompatImageView imagem_ok_checklist;
    /**
     * Holds the checklist dialog that is currently shown, so the close button and the last answer
     * in proximaPergunta can dismiss it.
     */
    private AlertDialog alertaLayout;
    /**
     * Read from the "configuracao" extra; it supplies the repository link, the associate data, and
     * the tokens and CNPJ sent with the request.
     */
    private ConfiguracaoMck configuracaoMck;

    private RepositorioMck repositorioMck;
    private ClasseEnderecoMCK enderecoOrigem,enderecoDestino;
    /**
     * First bound to the activity layout, then rebound to the checklist dialog's container by
     * carregarTelaChacklist, so carregarPerguntas toggles the dialog's copy.
     */
    private LinearLayoutCompat linearSpinnerResposta;
    private ClasseAssociado associado;
    /**
     * resposta keeps the last non-placeholder option chosen in the answer spinner; proximaPergunta
     * reads the spinner itself when recording an answer.
     */
    private String modeloSelecionado, placaSelecionada, origem, destino, chassiSelecionado, resposta;
    /**
     * protocolo arrives as a numeric string and idCausa holds the selected cause's id;
     * confirmarEnviaAtendimento parses both as int.
     */
    private String protocolo, telefoneLocal, idCausa, mensagem;
    /**
     * Holds the options split from the current question's answer type, in the order they appear in
     * the spinner after the placeholder.
     */
    private String[] respostasAtuais;
    /**
     * indice is the position in listaCausaAtendimento of the selected cause. _indicePerguntaAtual
     * is the zero-based question on screen and _totalPergunta is that cause's question count, so
     * the last question sits at _totalPergunta - 1.
     */
    private int indice, _indicePerguntaAtual=0, _totalPergunta;

    private ClasseRetornoNovoAtendimentoMckDTO novoAtendimentoDTO;
    private ClasseAtualizaAtendimentoMckDTO assistencia;
    private List<ClasseCausaAtendimento> listaCausaAtendimento;
    /**
     * Cause names in the same order as listaCausaAtendimento, so spinner position i (i > 0)
     * matches element i - 1.
     */
    private List<String>causaAtendimentos;
    private List<ClassePerguntasMckDTO>listaPerguntas;
    /**
     * Answers in the order given; reset on each cause selection and each new dialog, then sent as
     * respostas and also returned as JSON when the checklist ends.
     */
    private List<ClasseRespostaCheckListMckDTO>listaChecklistRespondido;
    private List<ClasseCausaAtendimento> listarAtendimentos;
    private ClasseComplementoAssistenciaMck complemento;
    private ClassePerguntasMckDTO perguntaAtual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: capturarComponentesTela creates the lists and binds the views that
        // configurarComponentesTela fills, and the cause names must exist before
        // carregarSpinnerCausa builds its adapter. Any exception is printed and the rest of the
        // setup is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_confirmacao);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            capturarComponentesTela();
            configurarComponentesTela();
            carregarSpinnerCausa();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            // Default objects give later code non-null lists when the screen opens without extras;
            // configurarComponentesTela replaces several of them with the values passed in.
            novoAtendimentoDTO = new ClasseRetornoNovoAtendimentoMckDTO();
            listaCausaAtendimento = new ArrayList<>();
            causaAtendimentos = new ArrayList<>();
            complemento= new ClasseComplementoAssistenciaMck();
            enderecoOrigem=new ClasseEnderecoMCK();
            enderecoDestino=new ClasseEnderecoMCK();
            listaPerguntas= new ArrayList<>();
            listaChecklistRespondido= new ArrayList<>();
            listarAtendimentos = new ArrayList<>();

            botaoVoltarConfirmacao = (AppCompatButton) findViewById(R.id.botaoVoltarConfirmacao);
            txtPlacaVeiculoConfirmacao = (AppCompatTextView) findViewById(R.id.txtPlacaVeiculoConfirmacao);
            txtModeloVeiculoConfirmacao = (AppCompatTextView) findViewById(R.id.txtModeloVeiculoConfirmacao);
            txtDestinoConfirmacao = (AppCompatTextView) findViewById(R.id.txtDestinoConfirmacao);
            txtResumoOrigemConfirmacao = (AppCompatTextView) findViewById(R.id.txtResumoOrigemConfirmacao);
            editeParametroCausa = findViewById(R.id.editeParametroCausa);
            imagemConfirmacaoSucesso = findViewById(R.id.imagemConfirmacaoSucesso);
            switchEspecialConfirmacao = findViewById(R.id.switchEspecialConfirmacao);
            spinnerCausas = findViewById(R.id.spinnerCausas);
            botaoEnviaComplementoAssitencia = findViewById(R.id.botaoEnviaComplementoAssitencia);
            editarQuantidadeConfirmacao = findViewById(R.id.editarQuantidadeConfirmacao);
            editrespostaEspecial = findViewById(R.id.editrespostaEspecial);
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout= findViewById(R.id.collapsing_toolbar);

            linearSpinnerResposta = findViewById(R.id.linearSpinnerResposta);

            // Only the send and back buttons get listeners here; the next-question button is wired
            // when a checklist dialog is built.
            botaoEnviaComplementoAssitencia.setOnClickListener(this);
            botaoVoltarConfirmacao.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            Bundle extras = getIntent().getExtras();
            // The values are read only when the Intent carries extras; without them the lists
            // created earlier stay empty and the text fields stay null.
            if (extras != null) {
                configuracaoMck = (ConfiguracaoMck) getIntent().getSerializableExtra("configuracao");
                // The repository is built from the configuration's link, so a missing
                // "configuracao" extra makes this call throw, which the catch prints, leaving the
                // remaining extras unread.
                repositorioMck = new RepositorioMck(InformacaoComplementoMckActivity.this, configuracaoMck.getLinkAssistencia24Horas());
                enderecoOrigem = (ClasseEnderecoMCK) extras.getSerializable("enderecoOrigem");
                enderecoDestino = (ClasseEnderecoMCK) extras.getSerializable("enderecoDestino");
                associado = configuracaoMck.getDadosAssociado();
                placaSelecionada = extras.getString("placa");
                origem = extras.getString("origem");
                destino =  extras.getString("destino");
                modeloSelecionado = extras.getString("modelo");
                chassiSelecionado = extras.getString("chassi");
                telefoneLocal =  extras.getString("telefoneLocal");
                novoAtendimentoDTO= (ClasseRetornoNovoAtendimentoMckDTO) extras.getSerializable("novoAtendimento");
                // Unchecked cast of the serialized list of causes together with their questions;
                // both the cause spinner and the checklist index into it.
                listaCausaAtendimento= (List<ClasseCausaAtendimento>) extras.getSerializable("listaCausas");
                protocolo= extras.getString("protocolo");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines are outside the try, so they still run if reading the extras failed
        // part-way.
        txtPlacaVeiculoConfirmacao.setText(placaSelecionada);
        txtModeloVeiculoConfirmacao.setText(modeloSelecionado);
        txtResumoOrigemConfirmacao.setText(origem);
        txtDestinoConfirmacao.setText(destino);
        
        setSupportActionBar(toolbar);
        collapsingToolbarLayout.setTitle("Informações Complementares");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {onBackPressed();} });


        // Copies each cause's name in list order, which carregarSpinnerCausa relies on to keep
        // spinner positions aligned with causes.
        for (int i = 0; listaCausaAtendimento.size() > i; i++) {
            causaAtendimentos.add(listaCausaAtendimento.get(i).getCausa());

        }
        // Mirrors the switch into editrespostaEspecial as the text "SIM" or "NÃO".
        // confirmarEnviaAtendimento sends true only when that text is exactly "SIM", so the flag
        // is false until the switch is turned on.
        switchEspecialConfirmacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchEspecialConfirmacao.isChecked()) {
                    editrespostaEspecial.setText("SIM");
                    switchEspecialConfirmacao.setText("SIM");

                } else {
                    editrespostaEspecial.setText("NÃO");
                    switchEspecialConfirmacao.setText("NÃO");
                }
            }
        });
        spinnerCausas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Selecione..." placeholder, so choosing it changes nothing and
                // keeps the state of the earlier cause.
                if (i > 0) {
                    editeParametroCausa.setText(spinnerCausas.getSelectedItem().toString());
                    // Finds the cause by comparing names, so with duplicate names the first match
                    // wins; for example, with causes [A, B], position 2 selects B and gives indice
                    // 1.
                    for (int w = 0; listaCausaAtendimento.size() > w; w++) {
                        if (editeParametroCausa.getText().toString().equals(listaCausaAtendimento.get(w).getCausa())) {
                            indice = w;
                            // The order is needed: verificarCheckList builds the dialog and binds
                            // spinnerRespostaBoleana before carregarSpinnerPerguntas fills it, and
                            // listaPerguntas is switched to the new cause's questions just before
                            // the spinner uses it. A cause with no questions opens no dialog, and
                            // the spinner load then returns early.
                            listaChecklistRespondido = new ArrayList<>();
                            verificarCheckList(listaCausaAtendimento.get(w));
                            listaPerguntas = listaCausaAtendimento.get(w).getPerguntas();
                            idCausa = listaCausaAtendimento.get(w).getId();
                            carregarSpinnerPerguntas();
                            break;
                        }
                    }

                } else {
                    return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows a success dialog that cannot be cancelled; its Ok button returns result code 1 with an
     * empty Intent and closes the screen.
     */
    private void finalizar(ClasseRetornoNovoAtendimentoMckDTO resposta) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InformacaoComplementoMckActivity.this);

            alertDialogBuilder.setTitle("Solicitação");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("Solicitação enviada com sucesso. Aguarde nosso contato");
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent returnIntent = new Intent();
                    setResult(1, returnIntent);
                    finish();

                }
            });

            alertDialogBuilder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the checklist only for causes that have at least one question.
     */
    private void verificarCheckList(ClasseCausaAtendimento atendimento) {
        if (atendimento.getPerguntas().size() > 0) {
            carregarTelaChacklist(atendimento);
        } else {
            return;
        }
    }

    /**
     * Builds the cause spinner with "Selecione..." at position 0 followed by causaAtendimentos,
     * which lets validarCampos and the selection listener recognise the placeholder.
     */
    private void carregarSpinnerCausa() {
        try {
            List<String> spinnerArray = new ArrayList<>();
            spinnerArray.add("Selecione...");

            for (int w = 0; w < causaAtendimentos.size(); w++) {
                spinnerArray.add(causaAtendimentos.get(w));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(InformacaoComplementoMckActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            spinnerCausas.setAdapter(adapter);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new checklist dialog for the cause that cannot be cancelled and rebinds the shared
     * question fields to its views, so every later question update acts on this dialog. It
     * restarts at the first question, clears the answers and fills in the first question before
     * the dialog appears.
     */
    private void carregarTelaChacklist(ClasseCausaAtendimento atendimento) {
        dialogBuilder = new AlertDialog.Builder(InformacaoComplementoMckActivity.this);
        final View layoutView = getLayoutInflater().inflate(R.layout.layout_check_list, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        _indicePerguntaAtual = 0;
        // _totalPergunta is taken from listaPerguntas and then overwritten from the cause itself,
        // because the caller switches listaPerguntas to this cause only after the dialog is built.
        _totalPergunta=listaPerguntas.size();

        _totalPergunta = atendimento.getPerguntas().size();
        txtPergunta = layoutView.findViewById(R.id.txtPergunta);
        spinnerRespostaBoleana = layoutView.findViewById(R.id.spinnerRespostaBoleana);
        editRespostaDescritiva = layoutView.findViewById(R.id.editRespostaDescritiva);
        botaoProximaPergunta = layoutView.findViewById(R.id.botaoProximaPergunta);
        imagem_ok_checklist = layoutView.findViewById(R.id.imagem_ok_checklist);
        textInputLayoutCheckList = layoutView.findViewById(R.id.textInputLayoutCheckList);
        linearSpinnerResposta = layoutView.findViewById(R.id.linearSpinnerResposta);

        AppCompatButton botaoFechar = layoutView.findViewById(R.id.botaofechar);
        carregarPerguntas(atendimento);

        // The activity's onClick routes this button to proximaPergunta.
        botaoProximaPergunta.setOnClickListener(this);
        listaChecklistRespondido = new ArrayList<>();

        // Closing dismisses the dialog without setting a result, and answers already recorded stay
        // in listaChecklistRespondido.
        botaoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertaLayout.dismiss();
            }
        });

        // show() returns the dialog, which is kept in alertaLayout so it can be dismissed later.
        alertaLayout = dialogBuilder.show();
    }

    private void carregarPerguntas(ClasseCausaAtendimento atendimento) {
        try {
            // Does nothing once the index has passed the last question.
            if ((atendimento.getPerguntas().size() - _indicePerguntaAtual) > 0) {

                txtPergunta.setText(atendimento.getPerguntas().get(_indicePerguntaAtual).getPergunta());

                // Only the exact type "ABERTA" gets the free-text input; every other type is
                // answered through the spinner, and the next button stays hidden until the spinner
                // listener sees a real option. For an "ABERTA" question the next button keeps the
                // visibility it already had.
                if (atendimento.getPerguntas().get(_indicePerguntaAtual).getTipoResposta().equals("ABERTA")) {
                    textInputLayoutCheckList.setVisibility(View.VISIBLE);
                    linearSpinnerResposta.setVisibility(View.GONE);
                    spinnerRespostaBoleana.setVisibility(View.GONE);

                } else {
                    // INVISIBLE rather than VISIBLE is what proximaPergunta checks to tell a
                    // spinner question from a text question.
                    textInputLayoutCheckList.setVisibility(View.INVISIBLE);
                    linearSpinnerResposta.setVisibility(View.VISIBLE);
                    botaoProximaPergunta.setVisibility(View.INVISIBLE);
                    spinnerRespostaBoleana.setVisibility(View.VISIBLE);
                }

            } else {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarSpinnerPerguntas() {
        // Causes without checklist questions have no question to load
        if (listaPerguntas == null || _indicePerguntaAtual >= listaPerguntas.size()) {
            return;
        }
        perguntaAtual = listaPerguntas.get(_indicePerguntaAtual);
        // The answer type doubles as the option list: "X/Y" becomes ["Selecione...", "X", "Y"]. A
        // type with no slash, such as "ABERTA", gives a single option, though that spinner is
        // hidden for text questions.
        respostasAtuais = perguntaAtual.getTipoResposta().split("/");

        List<String> opcoesResposta = new ArrayList<>();
        opcoesResposta.add("Selecione...");

        for (int w = 0; w < respostasAtuais.length; w++) {
            opcoesResposta.add(respostasAtuais[w]);
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(InformacaoComplementoMckActivity.this, android.R.layout.simple_spinner_dropdown_item, opcoesResposta);

        spinnerRespostaBoleana.setAdapter(adapter);

        // Position 0 hides the next button and greys the indicator; any other position shows the
        // button, turns the indicator green and stores the choice in resposta.
        spinnerRespostaBoleana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    botaoProximaPergunta.setVisibility(View.INVISIBLE);
                    imagem_ok_checklist.setBackgroundResource(R.color.cor_cinza);
                } else {
                    botaoProximaPergunta.setVisibility(View.VISIBLE);
                    imagem_ok_checklist.setBackgroundResource(R.color.cor_verde);
                    resposta=spinnerRespostaBoleana.getSelectedItem().toString();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Records the answer to the current question and then either advances or, after the last
     * question, returns the JSON of all answers as result code 2 and closes the dialog. A visible
     * text input marks an open question; otherwise the spinner's selected option is taken.
     */
    private void proximaPergunta() {
        try {

            if (textInputLayoutCheckList.getVisibility() == View.VISIBLE) {

                // An empty open answer is refused with a message, and the index does not move.
                if (editRespostaDescritiva.getVisibility() == View.VISIBLE
                        && editRespostaDescritiva.getText().toString().equals(""))
                    Toast.makeText(InformacaoComplementoMckActivity.this, "Favor preencher corretamente a resposta!", Toast.LENGTH_LONG).show();
                else {
                    ClasseRespostaCheckListMckDTO r = new ClasseRespostaCheckListMckDTO();
                    // The question id is a string parsed to int; if it does not parse, the outer
                    // catch prints the exception and nothing is added for this question.
                    r.perguntaId = Integer.parseInt(listaCausaAtendimento.get(indice).getPerguntas().get(_indicePerguntaAtual).getId());
                    r.resposta = editRespostaDescritiva.getText().toString();
                    listaChecklistRespondido.add(r);
                    // Advances while questions remain: with 3 questions, indices 0 and 1 advance,
                    // and the answer at index 2 ends the checklist. The text box is cleared so the
                    // next open question starts empty.
                    if (_indicePerguntaAtual < _totalPergunta - 1) {
                        _indicePerguntaAtual++;
                        editRespostaDescritiva.setText("");
                        carregarPerguntas(listaCausaAtendimento.get(indice));
                        carregarSpinnerPerguntas();
                    } else {
                        Toast.makeText(InformacaoComplementoMckActivity.this, "Checklist finalizado!", Toast.LENGTH_SHORT).show();
                        // setResult takes effect only when the activity finishes, and a later call
                        // such as the one in finalizar replaces it; the answers also stay in
                        // listaChecklistRespondido for the send.
                        Intent returnIntent = new Intent();
                        Gson gson= new Gson();
                        String jsonChecklistRespondido= gson.toJson(listaChecklistRespondido);
                        returnIntent.putExtra("CheckList_Respondido",jsonChecklistRespondido);
                        setResult(2, returnIntent);
                        alertaLayout.dismiss();
                    }
                }
            } else {
                // The spinner value is read directly; for spinner questions the next button is
                // hidden until the listener sees a position above 0.
                ClasseRespostaCheckListMckDTO r = new ClasseRespostaCheckListMckDTO();
                r.resposta = spinnerRespostaBoleana.getSelectedItem().toString();
                r.perguntaId = Integer.parseInt(listaCausaAtendimento.get(indice).getPerguntas().get(_indicePerguntaAtual).getId());
                listaChecklistRespondido.add(r);
                if (_indicePerguntaAtual < _totalPergunta - 1) {
                    _indicePerguntaAtual++;
                    carregarPerguntas(listaCausaAtendimento.get(indice));
                    carregarSpinnerPerguntas();
                } else {
                    Toast.makeText(InformacaoComplementoMckActivity.this, "Checklist finalizado!", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    Gson gson= new Gson();
                    String jsonChecklistRespondido= gson.toJson(listaChecklistRespondido);
                    returnIntent.putExtra("CheckList_Respondido",jsonChecklistRespondido);
                    setResult(2, returnIntent);
                    alertaLayout.dismiss();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the update request from the configuration, the Intent values and the user's input,
     * then sends it as JSON through RepositorioMck while the progress indicator shows.
     */
    private void confirmarEnviaAtendimento() {
        mostrarProgress(R.id.progress_mck);
        try{
            assistencia = new ClasseAtualizaAtendimentoMckDTO();
            assistencia.setToken(configuracaoMck.getTokenAssistencia());
            assistencia.setResponsavel(configuracaoMck.getCnpjAssociacao());
            assistencia.setItem(chassiSelecionado);
            assistencia.setTelefoneToken(configuracaoMck.getTokenDevice());
            // protocolo, idCausa and the people count must all be integer strings; if any parse
            // fails, the send is skipped, the progress is hidden and the error message below is
            // shown. validarCampos has already made sure the count is not empty.
            assistencia.setProtocolo(Integer.parseInt(protocolo));
            assistencia.setCausaId(Integer.parseInt(idCausa));
            assistencia.setQuantidadePessoaNoVeiculo(Integer.parseInt(editarQuantidadeConfirmacao.getText().toString()));
            // Sends whatever checklist answers were collected for the current cause, which may be
            // an empty list.
            assistencia.setRespostas(listaChecklistRespondido);
            assistencia.setLocal(enderecoOrigem);
            assistencia.setDestino(enderecoDestino);
            if (editrespostaEspecial.getText().toString().equals("SIM")) {
                assistencia.setPessoaEspecialLocal(true);
            } else{
                assistencia.setPessoaEspecialLocal(false);
            }     BusProvider.registrar(this);
                repositorioMck.atualizarAtendimento(new Gson().toJson(assistencia));

        }catch (Exception ex){
          ex.printStackTrace();
          esconderProgress(R.id.progress_mck);
          Toast.makeText(InformacaoComplementoMckActivity.this, "Erro ao enviar solicitação. Verifique as informações.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the EventoEnviaAtendimento reply and hides the progress indicator first, whatever
     * the outcome.
     */
    @Retorno
    public void enviarAssistencia24h(EventoEnviaAtendimento evento) {
        try {
            esconderProgress(R.id.progress_mck);
            // A mensagemErro is shown as is; otherwise the reply body is inspected.
            if (evento.mensagemErro == null) {
                // The reply counts as a failure when "erro" is true or "erroMensagem" is not
                // empty; if either key is missing, the exception is caught below and shown with
                // its text.
                String erroMensagem = evento.retornoAtendimento.get("erroMensagem").getAsString();
                if (evento.retornoAtendimento.get("erro").getAsBoolean() || !erroMensagem.equals("")) {
                    Toast.makeText(InformacaoComplementoMckActivity.this, "Erro de ao enviar solicitação. " + erroMensagem, Toast.LENGTH_LONG).show();
                } else {
                    // On success, the same JSON is mapped to ClasseRetornoNovoAtendimentoMckDTO,
                    // and its protocol and return message are read from it.
                    ClasseRetornoNovoAtendimentoMckDTO respostaAtendimento = new Gson()
                            .fromJson(evento.retornoAtendimento, ClasseRetornoNovoAtendimentoMckDTO.class);

                    // After a successful send, protocolo holds a display label rather than a
                    // plain number.
                    protocolo = "Protocolo: " + respostaAtendimento.getProtocolo();

                    if (!respostaAtendimento.getRetornoMensagem().equals("")) {
                        mensagem = mensagem + "\nMensagem: " + respostaAtendimento.getRetornoMensagem();
                    }
                    Toast.makeText(InformacaoComplementoMckActivity.this, "Solicitação enviada. Aguarde o contato da Assistência!", Toast.LENGTH_SHORT).show();
                    finalizar(respostaAtendimento);

                }

            } else {
                Toast.makeText(InformacaoComplementoMckActivity.this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(InformacaoComplementoMckActivity.this, "Erro de ao abrir a solicitação solicitação." + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the people count first and the cause second, shows one message for the first missing
     * item and returns false; the checklist answers are not checked.
     */
    private boolean validarCampos() {

        if (editarQuantidadeConfirmacao.getText().length() == 0) {
            Toast.makeText(InformacaoComplementoMckActivity.this, "Por favor preenche as informações necessária!", Toast.LENGTH_SHORT).show();

            return false;
        } else if (spinnerCausas.getSelectedItem().toString().equals("Selecione...")) {
            Toast.makeText(InformacaoComplementoMckActivity.this, "Por favor selecione uma causa!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Opens HistoricoMckActivity with the same configuration and finishes this screen, so back
     * navigation from the history does not come back here.
     */
    private void telaHistorico(ClasseRetornoNovoAtendimentoMckDTO novotendimento) {
        try {
            Intent intent = new Intent(InformacaoComplementoMckActivity.this, HistoricoMckActivity.class);
            intent.putExtra("configuracao", configuracaoMck);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches by view id; the send button goes through validation and a confirmation dialog
     * before anything is sent.
     */
    @Override
    public void onClick(View view) {

        try {
            int idClicado = view.getId();
            if (idClicado == botaoEnviaComplementoAssitencia.getId()) {
                if (validarCampos()) {
                    alertaConfirmacao();
                }

            }
            if (idClicado == botaoVoltarConfirmacao.getId()) {
                onBackPressed();
            }
            if (idClicado == imagemConfirmacaoSucesso.getId()) {
                finalizar(novoAtendimentoDTO);
            }
            if (idClicado == botaoProximaPergunta.getId()) {
                proximaPergunta();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Uses the framework AlertDialog: "Sim" starts the send, and "Não" only closes the dialog.
     */
    private void alertaConfirmacao() {

        try {
            android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(InformacaoComplementoMckActivity.this);
            alertDialogBuilderUserInput.setTitle("Atendimento");
            alertDialogBuilderUserInput.setMessage("Deseja confirmar a solicitação?");
            alertDialogBuilderUserInput.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogBox, int id) {
                    confirmarEnviaAtendimento();
                }
            });

            alertDialogBuilderUserInput.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogBox, int id) {
                    return;
                }
            });
            alertDialogBuilderUserInput.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to the default behaviour; the result returned is whatever setResult last stored,
     * such as code 2 after a finished checklist.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with desRegistrar in onStop, so the bus registration is renewed each time the
        // screen becomes visible again.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}
