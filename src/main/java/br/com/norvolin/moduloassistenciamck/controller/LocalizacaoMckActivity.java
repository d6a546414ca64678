/*
 * Lets the user choose an origin and a destination address on a map screen, then sends a new
 * assistance request built from the origin address and the values received in the launching
 * Intent. The origin is filled in one of two ways. Device location arrives through Localizacao and
 * preencherOrigem, or a typed query is geocoded into a list of up to four matches. The destination
 * always comes from a geocoded list, and a tapped match returns through preencherEnderecoClick
 * into the montar methods. The request is serialized with Gson and sent through RepositorioMck,
 * and the reply comes back as a bus event to retornoNovoAtendimento. That reply either opens the
 * complement screen or ends the flow with result code 1. The bus is registered in onStart and
 * unregistered in onStop, GPS is stopped in onPause, and onResume re-runs the permission and GPS
 * checks.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.adapter.AdapterListaEnderecosMCK;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRetornoNovoAtendimentoMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;
import br.com.norvolin.moduloassistenciamck.eventos.EventoNovoAtendimento;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseCausaAtendimento;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseComplementoAssistenciaMck;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseEnderecoMCK;
import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseVerificaAtendimento;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMck;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the map callback, the Localizacao listener and the click handler for both step buttons.
 * mGoogleMap stays null until a getMapAsync callback runs, so the map-touching methods need that
 * callback to have run first.
 */
public class LocalizacaoMckActivity extends AppCompatActivity implements OnMapReadyCallback, Localizacao.LocalizacaoListener,
        View.OnClickListener
{
    //region CONSTANTES
    private final static int ACCESS_LOCATION = 1;
    //endregion
    //region VARIAVEIS
    int zoomCamera = 15;
    private List<Address> addressList = null;
    /**
     * False means preencherOrigem reads the device position, and true means it geocodes the origin
     * search text. Submitting the origin box sets it to true, while verificarGps and
     * AtualizarLocalizacao set it back to false.
     */
    private Boolean isManual = false;
    /**
     * Shared builder that the montar methods replace on each call; inside them, a local String
     * named endereco shadows this field, so the builder is reached as this.endereco.
     */
    private StringBuilder endereco;
    private Double longitude, latitude;
    private Localizacao localizacao;
    private GoogleMap mGoogleMap;
    private LocationManager locationManager;
    private String localizacaoFinal, localizacaoOrigem, localizacaoDestino;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    //endregion
    //region IDENTIFICADORES

    private AppCompatImageView botaoCustom, botaoHistorico;
    private AppCompatButton botaoProximaEtapa, botaoAnterior;
    private RepositorioMck repositorioMck;
    private AppCompatTextView txtOrigemLocalizacao, txtDestinoLocalizacao;
    /**
     * Address supplied by Localizacao; AtualizarLocalizacao and the automatic branch of
     * preencherOrigem replace it.
     */
    private ClasseEndereco enderecoSelecionado;
    private Toolbar toolbar_modal;
    private SearchView txt_Localizacao_Destino, txt_Localizacao_Origem;
    private RecyclerView recylerEnderecos;
    private ProgressBar progress_endereco;
    private AdapterListaEnderecosMCK adapterListaEnderecosMCK;
    /**
     * Request payload filled in verificarAtendimento, serialized for the repository and also
     * handed to the complement screen.
     */
    private ClasseVerificaAtendimento atendimento;
    private String placaSelecionada, chassiSelecionado, modeloSelecionado, telefoneLocal, nomePessoaLocal;
    private ClasseAssociado associado;
    /**
     * Filled field by field from GPS data or from a chosen geocoder Address; the origin goes into
     * the request, and both go to the complement screen.
     */
    private ClasseEnderecoMCK enderecoDestino, enderecoOrigem;
    private ConfiguracaoMck configuracaoMck;
    private ClasseRetornoNovoAtendimentoMckDTO novoAtendimentoDTO;
    private List<ClasseCausaAtendimento> listaCausas;
    /**
     * One list shared by both search boxes; it is cleared before each geocode, so a search in one
     * box replaces the matches of the other.
     */
    private List<Address> listaEndereco;
    private AppCompatTextView  text_title_activity_modal;
    private String mensagem;
    private List<ClasseVeiculo> listaVeiculos;
    private ClasseComplementoAssistenciaMck complemento;
    /**
     * Spinner shown while the request is pending; the response handler dismisses it, and so does
     * verificarGps.
     */
    private ProgressDialog _progress;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Views are found before they are configured, and the map is requested last; any
            // exception stops the remaining steps and is only printed.
            setContentView(R.layout.layout_origem_destino);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            getSystemService(Context.INPUT_METHOD_SERVICE);
            capturarComponentesTela();
            configuraItensTela();
            configurarToolbar();
            configuraMapa();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the empty model objects and finds the views. Localizacao gets this activity, which
     * implements its listener, so location updates arrive at AtualizarLocalizacao.
     */
    private void capturarComponentesTela()
    {
        try
        {
            listaEndereco = new ArrayList<>();
            atendimento = new ClasseVerificaAtendimento();
            enderecoDestino = new ClasseEnderecoMCK();
            enderecoOrigem = new ClasseEnderecoMCK();
            enderecoSelecionado = new ClasseEndereco();
            localizacao = new Localizacao(this);
            listaCausas = new ArrayList<>();
            _progress = new ProgressDialog(this);
            botaoProximaEtapa = findViewById(R.id.btn4_proxima_etapa);
            botaoAnterior = findViewById(R.id.btn4_etapa_anterior);
            txt_Localizacao_Destino = findViewById(R.id.txt_Localizacao_Destino);
            txt_Localizacao_Origem = findViewById(R.id.txt_Localizacao_Origem);
            txtOrigemLocalizacao = findViewById(R.id.txtOrigemLocalizacao);
            recylerEnderecos = findViewById(R.id.recylerEnderecos);
            progress_endereco = findViewById(R.id.progress_endereco);
            txtDestinoLocalizacao = findViewById(R.id.txtDestinoLocalizacao);
            txt_Localizacao_Origem.setQueryHint("Digite o endereço de origem...");
            txt_Localizacao_Destino.setBackgroundColor(getResources().getColor(R.color.background_botao_accent));
            txt_Localizacao_Destino.setQueryHint("Digite o endereço de destino...");
            txt_Localizacao_Origem.setBackgroundColor(getResources().getColor(R.color.background_botao_accent));
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            text_title_activity_modal.setText("Localização");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras and wires the listeners. Without extras, configuracaoMck,
     * repositorioMck and associado stay null, yet verificarAtendimento reads the first two.
     */
    private void configuraItensTela()
    {
        try
        {
            Intent intent = getIntent();
            Bundle extra = intent.getExtras();
            if (extra != null)
            {
                // The configuration arrives as a Serializable extra under "configuracao"; the
                // other values are plain strings under their own keys.
                configuracaoMck = (ConfiguracaoMck) getIntent().getSerializableExtra("configuracao");
                placaSelecionada = extra.getString("placa");
                telefoneLocal = extra.getString("telefonelocal");
                chassiSelecionado = extra.getString("chassi");
                modeloSelecionado = extra.getString("modelo");
                nomePessoaLocal = extra.getString("nomeLocal");
                // The repository is built with the assistance URL taken from the configuration, so
                // it exists only when extras were passed.
                repositorioMck = new RepositorioMck(this,configuracaoMck.getLinkAssistencia24Horas());
                associado = configuracaoMck.getDadosAssociado();
            }
            botaoAnterior.setOnClickListener(this);
            botaoProximaEtapa.setOnClickListener(this);
            txt_Localizacao_Origem.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Submitting the origin box switches to manual mode, so preencherOrigem
                    // geocodes the typed text instead of reading GPS.
                    isManual = true;
                    preencherOrigem();
                    // Returning false leaves the submit to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    // Typing alone does nothing; geocoding happens only on submit.
                    return false;
                }
            });
            txt_Localizacao_Destino.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // The destination has no GPS mode; it is always geocoded from the typed text.
                    preencherDestino();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's navigation icon acts like the system back button.
     */
    private void configurarToolbar()
    {
        try
        {
            toolbar_modal = findViewById(R.id.toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the origin in one of two ways, chosen by isManual. In automatic mode it reads
     * coordinates and the address from Localizacao, moves the camera, shows one marker and copies
     * the address into both text fields and enderecoOrigem. In manual mode it geocodes the typed
     * text into the match list.
     */
    private void preencherOrigem()
    {
        try
        {
            if (!isManual)
            {
                latitude = localizacao.getLatitude();
                longitude = localizacao.getLongitude();
                // Keeps re-reading the position from localizacao.getLocalizacao() until both
                // latitude and longitude are non-zero.
                while (latitude == 0 || longitude == 0)
                {
                    latitude = localizacao.getLocalizacao().getLatitude();
                    longitude = localizacao.getLocalizacao().getLongitude();
                }
                LatLng latLng = new LatLng(latitude, longitude);
                // zoomCamera starts at 15; the my-location button in setUpMapIfNeeded raises it.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(enderecoSelecionado.getLogradouro());
                // Clearing first leaves only the current origin marker on the map.
                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOptions);
                mGoogleMap.animateCamera(cameraUpdate);
                enderecoSelecionado = localizacao.getEndereco();
                // Summary text format, for example street R, number 10, district B, city C, state
                // E and CEP P give "R, 10 - B - C/E - CEP: P".
                txtOrigemLocalizacao.setText(enderecoSelecionado.getLogradouro() + ", " + enderecoSelecionado.getNumero() + " - " +
                        enderecoSelecionado.getBairro() + " - " +
                        enderecoSelecionado.getCidade() + "/" + enderecoSelecionado.getEstado() +
                        " - CEP: " + enderecoSelecionado.getCep());
                localizacaoFinal = txtOrigemLocalizacao.getText().toString();
                // The search box gets the same text without the CEP; passing false sets the query
                // without submitting it, so the submit listener does not run and manual mode is
                // not switched on.
                txt_Localizacao_Origem.setQuery(enderecoSelecionado.getLogradouro() + ", " + enderecoSelecionado.getNumero() + " - " +
                        enderecoSelecionado.getBairro() + " - " +
                        enderecoSelecionado.getCidade() + "/" + enderecoSelecionado.getEstado(), false);
                enderecoOrigem.setEndereco(enderecoSelecionado.getLogradouro());
                enderecoOrigem.setNumero(enderecoSelecionado.getNumero());
                enderecoOrigem.setBairro(enderecoSelecionado.getBairro());
                enderecoOrigem.setCidade(enderecoSelecionado.getCidade());
                enderecoOrigem.setEstado(enderecoSelecionado.getEstado());
                // Coordinates are stored as strings, which is how ClasseEnderecoMCK receives them
                // here.
                enderecoOrigem.setLatitude(String.valueOf(latitude));
                enderecoOrigem.setLongitude(String.valueOf(longitude));
            }
            else
            {
                localizacaoOrigem = txt_Localizacao_Origem.getQuery().toString();
                // While a match list is shown, the zoom controls and the my-location button are
                // hidden.
                mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                if (localizacaoOrigem != null || localizacaoOrigem.equals(""))
                {
                    // Geocoding uses the default locale and runs on the calling thread; any
                    // failure is only printed.
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    try
                    {
                        addressList = geocoder.getFromLocationName(localizacaoOrigem, 4);
                        // Cleared before adding, so the list holds only this query's matches, at
                        // most four.
                        listaEndereco.clear();
                        if (addressList.size() > 0)
                        {
                            listaEndereco.addAll(addressList);
                            recylerEnderecos.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
                            recylerEnderecos.setHasFixedSize(true);
                            // A new adapter is built on every search and bound to the origin
                            // SearchView; that view's id later tells preencherEnderecoClick which
                            // field a tapped match fills.
                            adapterListaEnderecosMCK = new AdapterListaEnderecosMCK(this, listaEndereco, localizacao, txt_Localizacao_Origem);
                            recylerEnderecos.setAdapter(adapterListaEnderecosMCK);
                            adapterListaEnderecosMCK.atualizarItens(listaEndereco);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Geocodes the typed destination into the shared match list, using the same steps as manual
     * origin. This branch uses the application context, and it hides progress_endereco once
     * matches arrive.
     */
    private void preencherDestino()
    {
        try
        {
            localizacaoDestino = txt_Localizacao_Destino.getQuery().toString();
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (localizacaoDestino != null || localizacaoOrigem.equals(""))
            {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try
                {
                    // Unlike the origin path, the list is cleared before the geocoder is called,
                    // so a failed lookup still leaves it empty.
                    listaEndereco.clear();
                    List<Address> list = geocoder.getFromLocationName(localizacaoDestino, 4);
                    if (list.size() > 0)
                    {
                        listaEndereco.addAll(list);
                        recylerEnderecos.setHasFixedSize(true);
                        recylerEnderecos.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
                        // Bound to the destination SearchView, so a tapped match is routed to the
                        // destination fields.
                        adapterListaEnderecosMCK = new AdapterListaEnderecosMCK(this, listaEndereco, localizacao, txt_Localizacao_Destino);
                        recylerEnderecos.setAdapter(adapterListaEnderecosMCK);
                        adapterListaEnderecosMCK.atualizarItens(listaEndereco);
                        progress_endereco.setVisibility(View.INVISIBLE);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless both summary fields are filled; "Sim" starts the request, and "Não"
     * only closes the dialog.
     */
    private void solicitarAtendimento()
    {
        if (validarCampos())
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Novo atendimento");
            alertDialog.setMessage("Será iniciado um processo de novo atendimento. Deseja confirmar?");
            alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    verificarAtendimento();
                }
            });
            alertDialog.setNegativeButton("Não", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows the spinner and fills the request from the configuration, the launch extras and
     * enderecoOrigem, then posts it; the answer arrives later at retornoNovoAtendimento.
     */
    private void verificarAtendimento()
    {
        _progress.setMessage("Enviando atendimento....");
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progress.show();
        atendimento.setToken(configuracaoMck.getTokenAssistencia());
        atendimento.setResponsavel(configuracaoMck.getCnpjAssociacao());
        atendimento.setItem(chassiSelecionado);
        atendimento.setTelefoneToken(configuracaoMck.getTokenDevice());
        atendimento.setTelefoneSolicitante(telefoneLocal);
        atendimento.setPessoaNoLocalTelefone(telefoneLocal);
        atendimento.setPessoaNoLocalNome(nomePessoaLocal);
        // A null complement becomes "", so the field is written into the JSON, since Gson leaves
        // out null fields by default.
        if (enderecoOrigem.getComplemento() == null)
            enderecoOrigem.setComplemento("");
        atendimento.setLocal(enderecoOrigem);
        // Registers on the bus before sending, so the reply event can reach
        // retornoNovoAtendimento.
        BusProvider.registrar(this);
        repositorioMck.verificarAtendimento(new Gson().toJson(atendimento));
    }

    @Retorno
    public void retornoNovoAtendimento(EventoNovoAtendimento resposta)
    {
        try
        {
            _progress.dismiss();
            String mensagem = resposta.retornoNovoAtendimento.get("erroMensagem").getAsString();
            if (!resposta.retornoNovoAtendimento.get("erro").getAsBoolean())
            {
                novoAtendimentoDTO =
                        new Gson().fromJson(resposta.retornoNovoAtendimento, ClasseRetornoNovoAtendimentoMckDTO.class);
                JsonElement jsonLista = resposta.retornoNovoAtendimento.get("listaCausa");
                // Causes are parsed as an array and wrapped by Arrays.asList, which gives a
                // fixed-size list.
                listaCausas =
                        Arrays.asList(new Gson().fromJson(jsonLista, ClasseCausaAtendimento[].class));

                if (listaCausas.size() > 0)
                    abreTelaComplemento(novoAtendimentoDTO);
                else
                {
                    Toast.makeText(this, novoAtendimentoDTO.getRetornoMensagem(), Toast.LENGTH_SHORT).show();
                    finalizaAtendimento(novoAtendimentoDTO);
                }
            }
            else
                Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
        }
        catch (Exception ex)
        {
            _progress.dismiss();
            ex.printStackTrace();
            Toast.makeText(this, "Falha ao abrir a solicitação. Caso o problema persistir favor contactar o nosso telefone !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the protocol number. "Finalizar" sets result code 1 and closes this screen, the same
     * code onActivityResult passes on.
     */
    private void finalizaAtendimento(ClasseRetornoNovoAtendimentoMckDTO response)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Solicitação");
        builder.setMessage("Solicitação enviada com sucesso. Seu novo protocolo de atendimento: " + response.getProtocolo());
        builder.setPositiveButton("Finalizar", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent resultIntent = new Intent();
                setResult(1, resultIntent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Opens the history screen with only the configuration extra and closes this one; the response
     * argument is not read.
     */
    private void telaHistorico(ClasseRetornoNovoAtendimentoMckDTO  response)
    {
        Intent intent = new Intent(this, HistoricoMckActivity.class);
        intent.putExtra("configuracao", configuracaoMck);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the whole request state to the complement screen: configuration, both addresses,
     * vehicle data, the request, the protocol, the reply DTO and the cause list. It starts the
     * screen for a result, which onActivityResult handles.
     */
    public void abreTelaComplemento(ClasseRetornoNovoAtendimentoMckDTO novoAtendimentoDTO)
    {
        Intent telaComplemento = new Intent(this, InformacaoComplementoMckActivity.class);
        telaComplemento.putExtra("configuracao", configuracaoMck);
        telaComplemento.putExtra("configuracaoComplemento", complemento);
        telaComplemento.putExtra("enderecoDestino", enderecoDestino);
        telaComplemento.putExtra("placa", placaSelecionada);
        telaComplemento.putExtra("telefoneLocal", telefoneLocal);
        telaComplemento.putExtra("origem", txt_Localizacao_Origem.getQuery().toString());
        telaComplemento.putExtra("destino", txt_Localizacao_Destino.getQuery().toString());
        telaComplemento.putExtra("modelo", modeloSelecionado);
        telaComplemento.putExtra("atendimento", atendimento);
        telaComplemento.putExtra("enderecoOrigem", enderecoOrigem);
        telaComplemento.putExtra("chassi", chassiSelecionado);
        telaComplemento.putExtra("protocolo", novoAtendimentoDTO.getProtocolo().toString());
        telaComplemento.putExtra("novoAtendimento", novoAtendimentoDTO);
        // The cast works because the list returned by Arrays.asList is serializable.
        telaComplemento.putExtra("listaCausas", (Serializable) listaCausas);
        startActivityForResult(telaComplemento, 1);
    }

    /**
     * Checks the summary text views, not the search boxes; a typed query counts only once a match
     * has been tapped or the origin came from GPS.
     */
    private boolean validarCampos()
    {
        if (txtOrigemLocalizacao.getText().length() == 0
                || txtDestinoLocalizacao.getText().length() == 0)
        {
            Toast.makeText(this, "Campos endereço inválidos", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Opens the checklist screen with no extras.
     */
    private void chamaTelacheckList()
    {
        Intent telaCheckList = new Intent(this, CheckListMckActivity.class);
        startActivity(telaCheckList);
    }

    /**
     * Requests the map from the fragment with id mMap; the result comes to this class's
     * onMapReady.
     */
    private void configuraMapa()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
        mapFragment.getMapAsync(this);
    }

    /**
     * Stores the map for the other methods; a map click does nothing.
     */
    @Override
    public void onMapReady(final GoogleMap map)
    {
        mGoogleMap = map;
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
            }
        });
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Returning true consumes the click, so the map does not apply its default marker
                // handling; showing the info window here keeps the title visible.
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * The id argument decides the target field: the destination view's id fills the destination,
     * and any other id fills the origin. The search box is set without submitting, and its text is
     * then copied to the summary view that validarCampos checks.
     */
    public void preencherEnderecoClick(Address enderecoEncontrado, int idSearchView)
    {
        if(idSearchView == txt_Localizacao_Destino.getId())
        {
            txt_Localizacao_Destino.setQuery(montarEnderecoDestino(enderecoEncontrado, "destino"), false);
            txtDestinoLocalizacao.setText(txt_Localizacao_Destino.getQuery());
        }
        else
        {
            txt_Localizacao_Origem.setQuery(montarEnderecoOrigem(enderecoEncontrado, "origem"), false);
            txtOrigemLocalizacao.setText(txt_Localizacao_Origem.getQuery());
        }
    }

    /**
     * Copies the geocoder Address into enderecoOrigem and returns a display string that skips null
     * parts. For example, thoroughfare R, no number, sub-locality B, sub-admin area C, admin area
     * E and country P give "R - B, C - E, P".
     */
    private String montarEnderecoOrigem(Address enderecoEncontrado, String tipo)
    {
        endereco = new StringBuilder();
        String endereco = enderecoEncontrado.getThoroughfare();
        String numero = enderecoEncontrado.getSubThoroughfare();
        String bairro = enderecoEncontrado.getSubLocality();
        String cidade = enderecoEncontrado.getSubAdminArea();
        String estado = enderecoEncontrado.getAdminArea();
        String pais = enderecoEncontrado.getCountryName();
        enderecoOrigem.setEndereco(endereco);
        enderecoOrigem.setNumero(numero);
        enderecoOrigem.setBairro(bairro);
        enderecoOrigem.setCidade(cidade);
        enderecoOrigem.setEstado(estado);
        enderecoOrigem.setLatitude(String.valueOf(enderecoEncontrado.getLatitude()));
        enderecoOrigem.setLongitude(String.valueOf(enderecoEncontrado.getLongitude()));
        if(tipo.equals("origem"))
        {
            // The text set here comes before the builder is filled; preencherEnderecoClick sets
            // txtOrigemLocalizacao again after this returns.
            txtOrigemLocalizacao.setText(this.endereco);
        }
        else if(tipo.equals("destino"))
        {
            txtDestinoLocalizacao.setText(txt_Localizacao_Destino.getQuery());
        }
        if (endereco != null)
        {
            this.endereco.append(endereco);
        }
        if (numero != null)
        {
            this.endereco.append(", ");
            this.endereco.append(numero);
        }
        if (bairro != null)
        {
            this.endereco.append(" - ");
            this.endereco.append(bairro);
        }
        if (cidade != null)
        {
            this.endereco.append(", ");
            this.endereco.append(cidade);
        }
        if (estado != null)
        {
            this.endereco.append(" - ");
            this.endereco.append(estado);
        }
        if (pais != null)
        {
            this.endereco.append(", ");
            this.endereco.append(pais);
        }
        return this.endereco.toString();
    }

    /**
     * Same steps as montarEnderecoOrigem, but the fields go into enderecoDestino; with "destino",
     * the summary view gets the current query, and preencherEnderecoClick then overwrites it with
     * the new text.
     */
    public String montarEnderecoDestino(Address enderecoEncontrado, String tipo)
    {
        endereco = new StringBuilder();
        String endereco = enderecoEncontrado.getThoroughfare();
        String numero = enderecoEncontrado.getSubThoroughfare();
        String bairro = enderecoEncontrado.getSubLocality();
        String cidade = enderecoEncontrado.getSubAdminArea();
        String estado = enderecoEncontrado.getAdminArea();
        String pais = enderecoEncontrado.getCountryName();
        enderecoDestino.setEndereco(endereco);
        enderecoDestino.setNumero(numero);
        enderecoDestino.setBairro(bairro);
        enderecoDestino.setCidade(cidade);
        enderecoDestino.setEstado(estado);
        enderecoDestino.setLatitude(String.valueOf(enderecoEncontrado.getLatitude()));
        enderecoDestino.setLongitude(String.valueOf(enderecoEncontrado.getLongitude()));
        if(tipo.equals("origem"))
        {
            txtOrigemLocalizacao.setText(this.endereco);
        }
        else if(tipo.equals("destino"))
        {
            txtDestinoLocalizacao.setText(txt_Localizacao_Destino.getQuery());
        }
        if (endereco != null)
        {
            this.endereco.append(endereco);
        }
        if (numero != null)
        {
            this.endereco.append(", ");
            this.endereco.append(numero);
        }
        if (bairro != null)
        {
            this.endereco.append(" - ");
            this.endereco.append(bairro);
        }
        if (cidade != null)
        {
            this.endereco.append(", ");
            this.endereco.append(cidade);
        }
        if (estado != null)
        {
            this.endereco.append(" - ");
            this.endereco.append(estado);
        }
        if (pais != null)
        {
            this.endereco.append(", ");
            this.endereco.append(pais);
        }
        return this.endereco.toString();
    }

    /**
     * Runs from onResume. With permission granted and the GPS provider on, it returns to automatic
     * origin mode and sets up the my-location button; with GPS off, it offers the settings dialog
     * instead.
     */
    public void verificarGps()
    {
        // A false result means a permission request is now pending, and its answer arrives in
        // onRequestPermissionsResult.
        if (getLocationPermission(null))
        {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                if (_progress != null)
                    _progress.dismiss();
                if (localizacao != null)
                {
                    isManual = false;
                    setUpMapIfNeeded();
                }
            }
            else
            {
                createNoGpsDialog();
            }
        }
    }

    private boolean getLocationPermission(View view)
    {
        // Before Android M, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }
            else
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_LOCATION);
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * On a grant, a new Localizacao replaces the current one; on a denial or an empty result, the
     * user is told why and the screen closes.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case ACCESS_LOCATION:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    localizacao = new Localizacao(this);
                }
                else
                {
                    String msg = "Para utilizar esta funcionalidade, é necessário permitir que o aplicativo acesse a sua localização";
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    this.finish();
                }
                break;
        }
    }

    /**
     * Not shown while the progress dialog is showing. "Ativar" opens the system location settings,
     * and returning from there resumes this activity, so verificarGps runs again. "Cancelar" still
     * sets up the map without GPS.
     */
    private void createNoGpsDialog()
    {
        if (_progress != null)
        {
            if (_progress.isShowing())
            {
                return;
            }
        }
        new android.app.AlertDialog.Builder(this)
                .setTitle("Atenção")
                .setMessage("O Serviço de Localização está desativado. Deseja ativar agora?")
                .setCancelable(false)
                .setPositiveButton("Ativar",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                            }
                        })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        setUpMapIfNeeded();
                    }
                }).create().show();
    }

    /**
     * Requests the map again and stores it. If neither fine nor coarse location is granted, it
     * stops before enabling the my-location layer.
     */
    private void setUpMapIfNeeded() //UTILIZADO PARA CARREGAR MAPA E CAMINHO ATUAL
    {
        try
        {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
            mapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    mGoogleMap = googleMap;
                    if (ActivityCompat.checkSelfPermission(LocalizacaoMckActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(LocalizacaoMckActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
                    {
                        @Override
                        public boolean onMyLocationButtonClick()
                        {
                            // Each click zooms one step deeper, up to 19: starting from 15, the
                            // clicks give 16, 17, 18 and 19, and after that 19 <= 18 is false.
                            if (zoomCamera <= 18)
                                zoomCamera++;
                            // preencherOrigem uses whatever mode isManual holds at that moment;
                            // returning true skips the map's own centering, since preencherOrigem
                            // moves the camera itself.
                            preencherOrigem();
                            return true;
                        }
                    });
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Localizacao listener callback. It applies the new address only while the origin search box
     * is empty, so an origin the user typed or chose is not overwritten.
     */
    @Override public void AtualizarLocalizacao(ClasseEndereco endereco)
    {
        try
        {
            if(txt_Localizacao_Origem != null)
            {
                if(txt_Localizacao_Origem.getQuery().toString().isEmpty())
                {
                    enderecoSelecionado = endereco;
                    isManual = false;
                    preencherOrigem();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; result code 1 from a child screen is passed up with the
        // same code, and this screen closes too.
        if (resultCode == 1)
        {
            Intent resultIntent = new Intent();
            setResult(1, resultIntent);
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        try
        {
            super.onStart();
            // Registered here and unregistered in onStop, so bus replies reach this screen only
            // while it is started.
            BusProvider.registrar(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
            BusProvider.desRegistrar();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        try
        {
            super.onPause();
            if (localizacao != null)
            {
                // Stops location updates while the screen is not in front; onResume goes back
                // through verificarGps.
                localizacao.stopGPS();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            verificarGps();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The two checks are independent, and each button matches at most one of them.
        if (id == botaoAnterior.getId())
        {
            onBackPressed();
        }
        if(id == botaoProximaEtapa.getId())
        {
            solicitarAtendimento();
            // Hides the address progress bar whether or not validation passed.
            progress_endereco.setVisibility(View.INVISIBLE);
        }
    }
}
