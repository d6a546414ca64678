/*
 * Presents a checklist as a series of questions on one screen. onCreate parses the JSON array from
 * the intent, finds the views, then wires them and shows the first question. Each question element
 * becomes a ClassePergunta only when it is reached, and its answers fill a spinner headed by a
 * "Selecione..." entry. The spinner listener records the chosen answer and shows the observation
 * field when that answer allows one. The button checks the input, stores the pair at the current
 * index, and then either moves on or opens the confirmation screen, whose result decides whether
 * this screen closes.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.controller.R;
import br.com.norvolin.moduloassistenciaaid.adapter.adapterListaSimples;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClassePerguntaResposta;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClassePerguntaDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaCheckListDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClassePergunta;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks through a checklist one question at a time, from the JSON array passed in the "Checklist"
 * extra. Each answered question/answer pair is stored in order, and the whole list is sent to
 * ConfirmacaoAidActivity after the last question; its result 1 is passed up.
 */
public class CheckListAidActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private AppCompatTextView txtTituloToolbar, txtPergunta, txtResposta;
    private ClasseVeiculoDTO veiculoSelecionado;
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;
    /**
     * Raw JSON text of the "Checklist" extra, kept only to be parsed into _listaPerguntas.
     */
    private String checkList;
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    private Gson _gson;
    private ClassePergunta _perguntaAtual;
    private List<ClasseRespostaDTO> _respostasAtuais;
    private AppCompatEditText editRespostaDescritiva;
    private AppCompatButton botaoProximaPergunta;
    private Spinner spinerRespostaBoleana;
    private LinearLayoutCompat linearSpinnerResposta;
    private List<String> listaRespostas;
    /**
     * Set only by the spinner listener and read by the button handler, so it holds the answer
     * picked for the question currently shown.
     */
    private ClasseRespostaDTO _respostaSelecionada;
    private List<ClasseRespostaCheckListDTO> _listaChecklistRespondido;
    private ClasseRespostaCheckListDTO respostaAssociado;
    /**
     * The index points both into _listaPerguntas and into the answered list, and the total is
     * fixed once during setup.
     */
    private int _indicePerguntaAtual, _totalPergunta;
    /**
     * Questions stay as JSON elements until proximaPergunta parses the one at the current index.
     */
    private JsonArray _listaPerguntas;
    /**
     * Holds one entry per answered question, and an entry's position equals its question's index.
     */
    private List<ClassePerguntaResposta> _perguntaRespostaChecklistRespondido;
    private AppCompatImageView imagem_ok_checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_check_list_aid);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            classeConfiguracaoAid = new ClasseConfiguracaoAid();
            _gson = new Gson();
            _perguntaRespostaChecklistRespondido = new ArrayList<>();
            // Keeps the current question non-null before the first real question is parsed.
            _perguntaAtual = new ClassePergunta();

            if (getIntent().hasExtra("Checklist")) {
                checkList = getIntent().getStringExtra("Checklist");

                // Without this extra _listaPerguntas stays null, and configurarComponentesTela
                // reads its size, so callers must supply a JSON array here.
                _listaPerguntas = _gson.fromJson(checkList, JsonArray.class);
            }
            // The views must be looked up before they are configured, because configuration uses
            // every field set here.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloToolbar = findViewById(R.id.text_title_activity_modal);
            txtPergunta = findViewById(R.id.txtPergunta);
            txtResposta = findViewById(R.id.txtResposta);
            editRespostaDescritiva = findViewById(R.id.editRespostaDescritiva);
            botaoProximaPergunta = findViewById(R.id.botaoProximaPergunta);
            spinerRespostaBoleana = findViewById(R.id.spinnerRespostaBoleana);
            linearSpinnerResposta = findViewById(R.id.linearSpinnerResposta);
            imagem_ok_checklist = findViewById(R.id.imagem_ok_checklist);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // The toolbar becomes the action bar first, so the icon and click listener set next
            // apply to the bar that is shown.
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));

            txtTituloToolbar.setText("CheckList");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            spinerRespostaBoleana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A posição 0 é o item "Selecione..."
                    if (position > 0) {
                        // The spinner position is offset by the placeholder: position 2 picks the
                        // answer at index 1 of _respostasAtuais.
                        _respostaSelecionada = _respostasAtuais.get(position - 1);

                        // limpando o campo de observação
                        editRespostaDescritiva.setText("");

                        // Only "Y" and "N" change the layout; any other value leaves the
                        // visibility from the previous selection.
                        if (_respostaSelecionada.getPermitir_observacao().equals("Y")) {
                            editRespostaDescritiva.setVisibility(View.VISIBLE);
                            spinerRespostaBoleana.setVisibility(View.VISIBLE);
                        } else if (_respostaSelecionada.getPermitir_observacao().equals("N")) {
                            editRespostaDescritiva.setVisibility(View.GONE);
                            spinerRespostaBoleana.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The index is reset before the first question because proximaPergunta reads it to
            // choose which element to parse.
            _indicePerguntaAtual = 0;
            _totalPergunta = _listaPerguntas.size();
            _perguntaRespostaChecklistRespondido = new ArrayList<>();
            if (_totalPergunta > 0) {
                // The spinner listener is already attached, so when the new adapter selects
                // position 0, the listener sees it and ignores it.
                proximaPergunta();
            } else {
                Toast.makeText(CheckListAidActivity.this, "Falha ao carregar perguntas. Tente novamente!",
                        Toast.LENGTH_LONG).show();
            }

            botaoProximaPergunta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer is refused if the visible observation field is empty or the
                    // visible spinner still shows the placeholder.
                    if ((editRespostaDescritiva.getVisibility() == View.VISIBLE && editRespostaDescritiva.getText().toString().equals(""))
                            || (spinerRespostaBoleana.getVisibility() == View.VISIBLE && spinerRespostaBoleana.getSelectedItem().equals("Selecione..."))) {
                        Toast.makeText(getApplicationContext(), "Favor preencher corretamente a resposta!", Toast.LENGTH_LONG).show();
                    } else {
                        // Only the question id, the answer id and the observation text go into the
                        // stored pair, not the descriptions.
                        ClassePerguntaDTO perguntaDTO = new ClassePerguntaDTO();
                        perguntaDTO.setId(_perguntaAtual.getId());

                        ClasseRespostaDTO respostaSelecionada = new ClasseRespostaDTO();
                        respostaSelecionada.setId(_respostaSelecionada.getId());

                        if (_respostaSelecionada.getPermitir_observacao().equals("Y")) {
                            respostaSelecionada.setObservacao(editRespostaDescritiva.getText().toString());
                        } else if (_respostaSelecionada.getPermitir_observacao().equals("N")) {
                            respostaSelecionada.setObservacao("");
                        }

                        ClassePerguntaResposta perguntaResposta = new ClassePerguntaResposta(perguntaDTO, respostaSelecionada);

                        // Entries are kept in question order, one per question; a repeated press
                        // replaces the entry already stored for the current question.
                        _perguntaRespostaChecklistRespondido.subList(_indicePerguntaAtual, _perguntaRespostaChecklistRespondido.size()).clear();
                        _perguntaRespostaChecklistRespondido.add(perguntaResposta);

                        // With 5 questions, presses at indices 0 to 3 advance, and the press at
                        // index 4 opens the confirmation.
                        if (_indicePerguntaAtual < _totalPergunta - 1) {
                            _indicePerguntaAtual++;
                            proximaPergunta();
                        } else {
                            // MANDANDO CHECKLIST RESPONDIDO PARA A TELA DE CONFIRMAÇÂO DO ATENDIMENTO AID.
                            Toast.makeText(getApplicationContext(), "Checklist finalizado!", Toast.LENGTH_SHORT).show();
                            Intent activityRespostaChecklist = new Intent(getApplicationContext(), ConfirmacaoAidActivity.class);
                            // Passes on the request, vehicle and configuration extras, and the
                            // question/answer pairs gathered so far as the DTO the confirmation reads.
                            activityRespostaChecklist.putExtras(getIntent());
                            respostaAssociado = new ClasseRespostaCheckListDTO();
                            // The id is 0 when the caller sends no "IdChecklist" extra.
                            respostaAssociado.setId_checklist(getIntent().getIntExtra("IdChecklist", 0));
                            respostaAssociado.setPerguntaResposta(_perguntaRespostaChecklistRespondido);
                            activityRespostaChecklist.putExtra("CheckList_Respondido", respostaAssociado);
                            // Request code 1 is not checked when the result comes back; only the
                            // result code matters.
                            startActivityForResult(activityRespostaChecklist, 1);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps this screen at the last question, and a new press replaces that
        // last entry and opens the confirmation again.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    private void proximaPergunta() {
        try {
            // Only the element at the current index is parsed, and its answers become the list
            // that spinner positions refer to.
            _perguntaAtual = _gson.fromJson(_listaPerguntas.get(_indicePerguntaAtual), ClassePergunta.class);
            _respostasAtuais = _perguntaAtual.getRespostas();
            txtPergunta.setText(_perguntaAtual.getDescricao());
            // A question with no answers leaves the field, the spinner and its adapter as the
            // previous question left them.
            if (_perguntaAtual.getRespostas().size() > 0) {
                editRespostaDescritiva.setVisibility(View.GONE);
                spinerRespostaBoleana.setVisibility(View.VISIBLE);

                // The placeholder at index 0 is why the listener subtracts one, and it is also the
                // text the button checks against.
                listaRespostas = new ArrayList<>();
                listaRespostas.add("Selecione...");
                for (int i = 0; i < _respostasAtuais.size(); i++) {
                    listaRespostas.add(_respostasAtuais.get(i).getDescricao());
                }
                adapterListaSimples spinnerSpinnerAdapter = new adapterListaSimples(CheckListAidActivity.this, listaRespostas);
                spinerRespostaBoleana.setAdapter(spinnerSpinnerAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
