/*
 * Collects the origin and destination of a new assistance call and then asks the server for the
 * intervener's checklist. onCreate reads the call, vehicle and configuration from the intent
 * extras and sets up two search fields that share one result list. Picking an address fills
 * enderecoOrigem or enderecoDestino and moves that field's map marker. proximaTela copies both
 * addresses into novoAtendimentoDTO and starts the checklist query. The answer comes back in
 * retornoChecklist, which is annotated @Retorno, while the screen is registered on BusProvider
 * between onStart and onStop.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterEnderecosAid;
import br.com.norvolin.moduloassistenciaaid.adapter.iListerClickEndereco;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseChecklistAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseEnderecoDto;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.eventos.ChecklistEvento;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

/**
 * Terceira etapa do atendimento AID: origem e destino. A origem começa na localização atual (se
 * houver permissão e endereço); cada campo de busca procura o endereço digitado e a lista mostra
 * os encontrados, com a distância. Com os dois escolhidos, busca o checklist do interveniente e
 * segue para ele, ou direto para a confirmação quando não há perguntas.
 */
public class LocalizacaoAidActivity extends BaseActivity implements OnMapReadyCallback, iListerClickEndereco<String> {

    private SearchView searchOrigem, searchDestino;
    private AppCompatTextView txtOrigem, txtDestino;
    private RecyclerView recyclerEnderecos;
    private GoogleMap mapa;
    /**
     * One marker per role: marcar removes the previous marker of the same role before keeping the
     * new one, so the map shows at most one origin and one destination.
     */
    private Marker marcadorOrigem, marcadorDestino;
    private Localizacao _localizacao;
    private AidRepositorio _repositorioAid;
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;
    private ClasseVeiculoDTO veiculoSelecionado;
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    /**
     * These stay null until the current location or a tapped result fills them, and proximaTela
     * refuses to go on while either is null.
     */
    private ClasseEnderecoDto enderecoOrigem, enderecoDestino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao_aid);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // The extra keys must match what the previous screen put in; proximaTela sends the same
        // keys on to the next screen.
        novoAtendimentoDTO = (ClasseNovoAtendimentoDTO) getIntent().getSerializableExtra("NovoAtendimento");
        veiculoSelecionado = (ClasseVeiculoDTO) getIntent().getSerializableExtra("veiculoSelecionado");
        classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");
        // getLinkAssistencia24Horas is called here at once, so the intent must carry
        // ConfiguracaoAssistencia or onCreate fails.
        _repositorioAid = new AidRepositorio(this, classeConfiguracaoAid.getLinkAssistencia24Horas());

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Localização");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchOrigem = findViewById(R.id.txt_Localizacao_Origem);
        searchDestino = findViewById(R.id.txt_Localizacao_Destino);
        txtOrigem = findViewById(R.id.txtOrigemLocalizacao);
        txtDestino = findViewById(R.id.txtDestinoLocalizacao);
        recyclerEnderecos = findViewById(R.id.recylerEnderecos);
        recyclerEnderecos.setLayoutManager(new LinearLayoutManager(this));
        // Both fields use the same listener code; which field was searched travels with the
        // SearchView handed to the adapter.
        configurarBusca(searchOrigem);
        configurarBusca(searchDestino);

        AppCompatButton botaoProximo = findViewById(R.id.botaoProximaTelaLocalizacao);
        botaoProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proximaTela();
            }
        });

        _localizacao = new Localizacao(this);
        // When permission is missing it is only requested here; the answer arrives in
        // onRequestPermissionsResult, which fills the origin if it was granted.
        if (!_localizacao.verificarPermissaoDeLocalizacaoFinal(this)) {
            _localizacao.obterPermissaoDeLocalizacaoFinal(this);
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        // Called both here and after a permission grant. Whichever runs first fills the origin,
        // but marcar draws the marker only once mapa is set.
        preencherOrigemAtual();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a request for several permissions counts as granted
        // if its first one was.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            _localizacao.getLocalizacao();
            preencherOrigemAtual();
        }
    }

    /** A origem começa no endereço da localização atual, quando há um. */
    private void preencherOrigemAtual() {
        ClasseEndereco atual = _localizacao.getEndereco();
        // The null check on enderecoOrigem keeps a later call from overwriting an origin the user
        // already picked from the search list.
        if (atual != null && enderecoOrigem == null) {
            enderecoOrigem = new ClasseEnderecoDto();
            enderecoOrigem.setLogradouro_origem(atual.getLogradouro());
            enderecoOrigem.setNumero_origem(atual.getNumero());
            enderecoOrigem.setBairro_origem(atual.getBairro());
            enderecoOrigem.setCidade_origem(atual.getCidade());
            // Missing parts become empty text. With no number, for example, the line reads "Rua A,
            // - Centro".
            txtOrigem.setText((atual.getLogradouro() != null ? atual.getLogradouro() : "") + ", " + (atual.getNumero() != null ? atual.getNumero() : "") + " - " + (atual.getBairro() != null ? atual.getBairro() : ""));
            marcar(_localizacao.getLatitude(), _localizacao.getLongitude(), "Origem");
        }
    }

    private void configurarBusca(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                buscarEnderecos(query, searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling; a search runs only when
                // the query is submitted.
                return false;
            }
        });
    }

    private void buscarEnderecos(String texto, SearchView searchView) {
        try {
            // Asks for at most 4 matches. A Geocoder failure, such as having no network, throws
            // and is caught below with a retry message.
            List<Address> enderecos = new Geocoder(this, Locale.getDefault()).getFromLocationName(texto, 4);
            if (enderecos == null || enderecos.isEmpty()) {
                Toast.makeText(this, "Nenhum endereço encontrado.", Toast.LENGTH_SHORT).show();
                return;
            }
            recyclerEnderecos.setVisibility(View.VISIBLE);
            // A new adapter is made for each search, so the list shows only the last query's
            // matches. The SearchView passed in lets the tap report which field it came from.
            recyclerEnderecos.setAdapter(new AdapterEnderecosAid(this, enderecos, _localizacao, searchView, this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Falha ao buscar o endereço, tente novamente!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void enderecoClick(Address endereco, int searchViewId) {
        String texto = (endereco.getThoroughfare() != null ? endereco.getThoroughfare() : "") + ", " + (endereco.getSubThoroughfare() != null ? endereco.getSubThoroughfare() : "") + " - " + (endereco.getSubLocality() != null ? endereco.getSubLocality() : "");
        // Any id other than the origin field's is treated as the destination.
        if (searchViewId == searchOrigem.getId()) {
            // A fresh DTO replaces the old one, so no field of an earlier pick is left over. The
            // origin object gets only the _origem setters and the destination object only the
            // _destino ones.
            enderecoOrigem = new ClasseEnderecoDto();
            enderecoOrigem.setLogradouro_origem(endereco.getThoroughfare());
            enderecoOrigem.setNumero_origem(endereco.getSubThoroughfare());
            enderecoOrigem.setBairro_origem(endereco.getSubLocality());
            enderecoOrigem.setCidade_origem(endereco.getLocality());
            txtOrigem.setText(texto);
            marcar(endereco.getLatitude(), endereco.getLongitude(), "Origem");
        } else {
            enderecoDestino = new ClasseEnderecoDto();
            enderecoDestino.setLogradouro_destino(endereco.getThoroughfare());
            enderecoDestino.setNumero_destino(endereco.getSubThoroughfare());
            enderecoDestino.setBairro_destino(endereco.getSubLocality());
            enderecoDestino.setCidade_destino(endereco.getLocality());
            txtDestino.setText(texto);
            marcar(endereco.getLatitude(), endereco.getLongitude(), "Destino");
        }
        // The list is hidden after a pick and shown again by the next successful search.
        recyclerEnderecos.setVisibility(View.GONE);
    }

    private void marcar(double latitude, double longitude, String titulo) {
        if (mapa != null) {
            LatLng posicao = new LatLng(latitude, longitude);
            // The title chooses the slot: "Origem" replaces the origin marker, and any other title
            // replaces the destination marker.
            Marker marcador = mapa.addMarker(new MarkerOptions().position(posicao).title(titulo));
            if ("Origem".equals(titulo)) {
                if (marcadorOrigem != null) marcadorOrigem.remove();
                marcadorOrigem = marcador;
            } else {
                if (marcadorDestino != null) marcadorDestino.remove();
                marcadorDestino = marcador;
            }
            // The camera jumps without animation to the newest marker at zoom 15, even when the
            // other marker then falls off screen.
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicao, 15));
        }
    }

    private void proximaTela() {
        // This check also covers the case where the location-based origin never arrived because
        // permission was refused or there was no address.
        if (enderecoOrigem == null || enderecoDestino == null) {
            Toast.makeText(this, "Favor informar a origem e o destino.", Toast.LENGTH_SHORT).show();
            return;
        }
        novoAtendimentoDTO.setEndereco_origem(enderecoOrigem);
        novoAtendimentoDTO.setEndereco_destino(enderecoDestino);

        // The query carries the intervener id, the association password and the function name that
        // the server dispatches on.
        ClasseConsultaPadrao consulta = new ClasseConsultaPadrao();
        consulta.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
        consulta.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
        consulta.setFuncao("fConsultaChecklist");
        // The progress indicator shown here is hidden at the start of retornoChecklist, whatever
        // the result.
        mostrarProgress(R.id.progress_localizacao_aid);
        _repositorioAid.consultaChecklist(consulta);
    }

    @Retorno
    public void retornoChecklist(ChecklistEvento evento) {
        esconderProgress(R.id.progress_localizacao_aid);
        try {
            // A non-null mensagemErro means the request itself failed. Otherwise the JSON
            // "success" flag decides, and a missing key throws, which the catch below turns into
            // the generic message.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, "Falha ao buscar o checklist, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            } else if (evento.retornoChecklist.get("success").getAsBoolean()) {
                ClasseChecklistAid checklist = new Gson().fromJson(evento.retornoChecklist.get("msg"), ClasseChecklistAid.class);
                Intent intent;
                if (checklist.getPerguntas() != null && checklist.getPerguntas().size() > 0) {
                    intent = new Intent(this, CheckListAidActivity.class);
                    // The questions go out as the text of their toString, not as a serializable
                    // object.
                    intent.putExtra("Checklist", checklist.getPerguntas().toString());
                    intent.putExtra("IdChecklist", checklist.getId_checklist());
                } else {
                    // With no questions the checklist screen is skipped and the flow goes straight
                    // to confirmation with the same three extras.
                    intent = new Intent(this, ConfirmacaoAidActivity.class);
                }
                intent.putExtra("NovoAtendimento", novoAtendimentoDTO);
                intent.putExtra("veiculoSelecionado", veiculoSelecionado);
                intent.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
                // Request code 1 is not checked when the result comes back; onActivityResult looks
                // only at the result code.
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(this, evento.retornoChecklist.get("msg").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: o atendimento foi aberto mais adiante; a cadeia de telas fecha.
        if (resultCode == 1) {
            // Passing result 1 on lets each earlier screen close in turn, back to where the flow
            // began.
            setResult(1, new Intent());
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means a checklist answer is taken
        // only while the screen is visible.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // desRegistrar takes no argument, unlike registrar, which is given this screen.
        BusProvider.desRegistrar();
    }
}
