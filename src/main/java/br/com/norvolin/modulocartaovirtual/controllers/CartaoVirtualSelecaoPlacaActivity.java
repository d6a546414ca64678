/*
 * Shows a virtual membership card for one of the member's vehicles. onCreate reads the member and
 * the association from Globals once, builds one text row per vehicle and waits for a tap.
 * mostrarCartao then writes the member's data and the chosen vehicle's data into the card views
 * and makes the card visible. listaVeiculos is shared by the row builder and the click handler,
 * and the rows follow its order.
 */
package br.com.norvolin.modulocartaovirtual.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Cartão virtual do associado. Lista as placas dos veículos do associado (Globals); ao escolher
 * uma, mostra o cartão daquele veículo: associação, nome, CPF, placa e modelo.
 */
public class CartaoVirtualSelecaoPlacaActivity extends AppCompatActivity {

    private ClasseAssociado associado;
    private ClasseAssociacao associacao;
    private List<ClasseVeiculo> listaVeiculos;
    private View layoutCartao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartao_virtual_selecao_placa);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        Globals globals = new Globals(this);
        associado = globals.consultarDadosUsuario();
        associacao = globals.consultarDadosAssociacao();
        // A null vehicle list becomes an empty one, so the screen shows no rows instead of failing
        // in the loop below.
        listaVeiculos = associado.getListaVeiculos() != null ? associado.getListaVeiculos() : new ArrayList<>();

        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Cartão Virtual");
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        layoutCartao = findViewById(R.id.layoutCartaoVirtual);

        // Rows follow the order of listaVeiculos, so the clicked position indexes the same
        // vehicle. For example, plate ABC1D23 with model Gol shows as "ABC1D23 - Gol".
        List<String> placas = new ArrayList<>();
        for (ClasseVeiculo veiculo : listaVeiculos) {
            placas.add(veiculo.getPlaca() + " - " + veiculo.getModelo());
        }
        ListView listaPlacas = findViewById(R.id.listaPlacasCartaoVirtual);
        listaPlacas.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_item, placas));
        listaPlacas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mostrarCartao(listaVeiculos.get(position));
            }
        });
    }

    /**
     * Each tap overwrites the same card views with the chosen vehicle. A null association leaves
     * its line blank, and the CPF goes through UtilsMobile.cpfCNPJMask.
     */
    private void mostrarCartao(ClasseVeiculo veiculo) {
        ((AppCompatTextView) findViewById(R.id.txtAssociacaoCartao)).setText(associacao != null ? associacao.getNome() : "");
        ((AppCompatTextView) findViewById(R.id.txtNomeCartao)).setText(associado.getNome());
        ((AppCompatTextView) findViewById(R.id.txtCpfCartao)).setText("CPF: " + UtilsMobile.cpfCNPJMask(associado.getCpf()));
        ((AppCompatTextView) findViewById(R.id.txtPlacaCartao)).setText("Placa: " + veiculo.getPlaca());
        ((AppCompatTextView) findViewById(R.id.txtModeloCartao)).setText("Modelo: " + veiculo.getModelo());
        // Made visible after all the card texts are filled.
        layoutCartao.setVisibility(View.VISIBLE);
    }
}
