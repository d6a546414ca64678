/*
 * Sets up the checklist screen: it inflates layout_check_list, paints the status bar with
 * cor_primaria and looks up the question label, answer spinner, descriptive answer field and
 * next-question button. No listeners, adapters or texts are attached here, so the views show only
 * what the layout defines.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.os.Bundle;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.norvolin.moduloassistenciamck.R;

public class CheckListMckActivity extends AppCompatActivity {

    private AppCompatTextView txtPergunta;

    private Spinner spinnerRespostaBoleana;

    private AppCompatEditText editRespostaDescritiva;

    private AppCompatButton botaoProximaPergunta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before configuraItensTela, because findViewById searches the inflated layout
        // and returns null before it exists.
        setContentView(R.layout.layout_check_list);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        configuraItensTela();
    }


    private void configuraItensTela(){
        txtPergunta = findViewById(R.id.txtPergunta);
        spinnerRespostaBoleana = findViewById(R.id.spinnerRespostaBoleana);
        editRespostaDescritiva = findViewById(R.id.editRespostaDescritiva);
        botaoProximaPergunta = findViewById(R.id.botaoProximaPergunta);
    }
}
