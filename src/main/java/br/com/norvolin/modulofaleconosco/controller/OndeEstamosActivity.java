/*
 * Lists the association's branches. On creation it sets up a vertical RecyclerView with an
 * AdapterFiliais, then builds a request from Globals (association code and app session),
 * serialises it with Gson and asks FilialRepositorio for the branches. The reply comes back as a
 * FilialAssociacaoEvento to retornoRepositorio. That method turns the reply's "ListaFiliais" array
 * into ClasseFilial objects and hands them to the adapter, or shows an error toast. The activity
 * registers on BusProvider before the request and on each onResume, and unregisters in onPause.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.adapter.AdapterFiliais;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseEntradaFiliais;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;
import br.com.norvolin.modulofaleconosco.repositorio.FilialRepositorio;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class OndeEstamosActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AdapterFiliais _adapterFiliais;
    private RecyclerView _recyclerViewFiliais;
    /**
     * Null until the first successful reply; after that, a fixed-size list backed by the array
     * Gson produced.
     */
    private List<ClasseFilial> _listaFiliais;
    private FilialRepositorio _repositorio;
    private Globals _globals;
    private Gson _gson;
    /**
     * The same object as this, passed to the adapter as an AppCompatActivity.
     */
    private AppCompatActivity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            setContentView(R.layout.activity_onde_estamos);
            _globals = new Globals(this);
            _gson = new Gson();
            // _gson and _repositorio must exist before configurarComponentesTela, which ends by
            // sending the request.
            _repositorio = new FilialRepositorio(this);
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            _recyclerViewFiliais = findViewById(R.id.recyclerViewFiliais);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no try block of its own, so an exception here reaches the catch in onCreate.
     */
    public void configurarComponentesTela() {
        setSupportActionBar(toolbar);
        txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_onde_estamos));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        _recyclerViewFiliais.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        _recyclerViewFiliais.setLayoutManager(layoutManager);
        // _listaFiliais is still null at this point; the rows arrive later through atualizarItens
        // in retornoRepositorio.
        _adapterFiliais = new AdapterFiliais(this, _listaFiliais, thisActivity);
        _recyclerViewFiliais.setAdapter(_adapterFiliais);

        consultarFiliais();

    }

    public void consultarFiliais() {
        try {
            ClasseEntradaFiliais classeFiliais = new ClasseEntradaFiliais();
            classeFiliais.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            classeFiliais.setEntradaSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            String entradaJSONFiliais = _gson.toJson(classeFiliais);
            // Registration happens before the request is sent, so the reply event can reach
            // retornoRepositorio.
            BusProvider.registrar(this);
            _repositorio.consultarFiliaisAssociacao(entradaJSONFiliais);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FilialAssociacaoEvento filialAssociacaoEvento) {
        try {
            // There are three outcomes: an error text in mensagemErro, a reply with Sucesso false
            // whose RetornoErro text is shown, or Sucesso true with the ListaFiliais array.
            if (filialAssociacaoEvento.mensagemErro == null) {
                if (filialAssociacaoEvento.retornoFilial.get("Sucesso").getAsBoolean()) {
                    JsonElement jsonElement = filialAssociacaoEvento.retornoFilial.get("ListaFiliais");
                    // Gson maps each element of ListaFiliais to a ClasseFilial; an empty array
                    // gives an empty list.
                    _listaFiliais = Arrays.asList(_gson.fromJson(jsonElement, ClasseFilial[].class));
                    _adapterFiliais.atualizarItens(_listaFiliais);
                } else {
                    Toast.makeText(getBaseContext(), filialAssociacaoEvento.retornoFilial.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, filialAssociacaoEvento.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception ends here with a generic long toast, for example a missing Sucesso or
            // ListaFiliais key, or JSON that does not fit ClasseFilial.
            Toast.makeText(this, "Não foi possivel recuperar a lista de filiais, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with desRegistrar in onPause, so registration is restored each time the screen
        // comes back to the foreground.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // The slide_down exit reverses the slide_up entry used by FaleConoscoActivity to open this
        // screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
