/*
 * Lists the member's active vehicles for theft and robbery handling and gives access to history
 * and to a phone modal. onCreate loads the user and vehicle list from Globals, prepares a dialog
 * builder and Gson, then finds and configures the views. Configuration keeps only vehicles whose
 * situation is "ATIVO" and hands them to AdapterPlacasVeiculosFurtoRoubo. A tap on the history
 * icon opens DetalhesHistoricoFurtoRouboActivity, and a tap on the phone text opens the
 * UtilsMobile phone modal. A child result with code 1 closes this screen too, and bus registration
 * follows onResume and onStop.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterPlacasVeiculosFurtoRoubo;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FurtoRouboSelecaoPlacaActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RecyclerView recyclerFurtoRoubo;
    private ClasseAssociado associado;
    /**
     * Full vehicle list of the user; configurarComponentesTela filters it, so a null list throws
     * in the loop and aborts the remaining setup.
     */
    private List<ClasseVeiculo> _listaDeVeiculo;
    private AlertDialog.Builder _alert;
    private LinearLayoutManager linearLayoutManager;
    private Globals _globals;
    private Gson _gson;
    private AppCompatImageView botaoHistorico;

    private AppCompatTextView txtTelefoneModalFurtoRoubo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_furto_roubo);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);
            associado = _globals.consultarDadosUsuario();
            _listaDeVeiculo = _globals.consultarDadosUsuario().getListaVeiculos();

            _alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            _gson = new Gson();

            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            // Unlike the other methods here, a setup failure in onCreate is shown to the user,
            // with the exception's text appended to the message.
            Toast.makeText(this, "O aplicativo apresentou erro de " + e, Toast.LENGTH_SHORT).show();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            recyclerFurtoRoubo = (RecyclerView) findViewById(R.id.recyclerFurtoFurto);
            // The shared toolbar image view is reused as the history button;
            // configurarComponentesTela makes it visible and gives it an icon.
            botaoHistorico = (AppCompatImageView) findViewById(R.id.botaoCustom);

            txtTelefoneModalFurtoRoubo = (AppCompatTextView) findViewById(R.id.txtTelefoneAssistenciaMenuInferior);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_furto_roubo));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(this);

            // The size check counts only "ATIVO" vehicles, which are the ones that reach the
            // adapter. A member whose vehicles are all inactive therefore gets the toast. A
            // null situation throws on equals and aborts the rest of the setup.
            ArrayList<ClasseVeiculo> lista = new ArrayList<>();

            for (ClasseVeiculo veiculo : _listaDeVeiculo) {
                if (veiculo.getSituacao().equals("ATIVO")) {
                    lista.add(veiculo);
                }
            }

            if (lista.size() > 0) {
                linearLayoutManager = new LinearLayoutManager(FurtoRouboSelecaoPlacaActivity.this);
                AdapterPlacasVeiculosFurtoRoubo adapter = new AdapterPlacasVeiculosFurtoRoubo(FurtoRouboSelecaoPlacaActivity.this, lista);
                recyclerFurtoRoubo.setLayoutManager(linearLayoutManager);
                recyclerFurtoRoubo.setAdapter(adapter);
            } else {
                Toast.makeText(FurtoRouboSelecaoPlacaActivity.this, "Nenhum veículo encontrado.", Toast.LENGTH_SHORT).show();
            }

            // Attached after the vehicle loop, so an exception there leaves the phone text without
            // a click listener.
            txtTelefoneModalFurtoRoubo.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mostrarTelaTelefonesFurtoRoubo() {
        try {
            UtilsMobile.apresentarModalTelefonesFurtoRouboPadrao(FurtoRouboSelecaoPlacaActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any returning activity that finishes with result code 1 also closes this screen. Other
     * codes, such as RESULT_OK (-1) or RESULT_CANCELED (0), leave it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            this.onBackPressed();
        }
    }

    private void chamarTelaHistorico() {
        try {
            Intent intent = new Intent(this, DetalhesHistoricoFurtoRouboActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The else-if chain runs at most one action per tap; taps on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == botaoHistorico.getId()) {
                chamarTelaHistorico();
            } else if (id == txtTelefoneModalFurtoRoubo.getId()) {
                mostrarTelaTelefonesFurtoRoubo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registers on every resume, pairing with desRegistrar in onStop.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Unregisters whenever the screen is no longer visible, including when the history
            // screen opens on top of it.
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
