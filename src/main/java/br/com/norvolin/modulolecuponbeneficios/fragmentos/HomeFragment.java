/*
 * Builds the store home screen: a horizontal list of featured stores, a vertical list whose
 * contents depend on the chosen filter button, and a search box that narrows that vertical list by
 * name. onCreateView reads settings from the host activity, checks location permission and starts
 * authentication. Replies arrive as Otto events in the @Subscribe methods, so the fragment
 * receives them only between onAttach and onDetach. A successful authentication stores
 * classeHeader, which each later store request carries, and starts a chain: featured stores first,
 * then online stores. Button taps later replace listaLojaFiltro with another query's result, and
 * the search always works on that current list.
 */
package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterFiltros;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterLojasDestaques;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterLojasFiltros;
import br.com.norvolin.modulolecuponbeneficios.adapter.iListenerBotoes;
import br.com.norvolin.modulolecuponbeneficios.adapter.iListenerLojasDestaques;
import br.com.norvolin.modulolecuponbeneficios.adapter.iListenerLojasFiltros;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticacaoLecupon;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasDestaques;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasFisicas;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasProximas;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasRecentes;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseDadosAssociado;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseLojas;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the adapters it creates: the filter buttons pass a string key,
 * and both store lists pass the tapped ClasseLojas.
 */
public class HomeFragment extends br.com.norvolin.genericos.controllers.BaseFragment implements iListenerBotoes<String>, iListenerLojasDestaques<ClasseLojas>, iListenerLojasFiltros<ClasseLojas> {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SearchView buscaLojasFiltro;
    private RecyclerView recyclerViewBotoes, recycleViewLojasDestaques, recyclerViewDemaisLojas;
    private RepositorioLecupon repositorioLecupon;
    private ProgressDialog progressDialog;
    /**
     * clickNomeBotao keeps the key of the last filter button tapped, as passed to
     * verifaBotaoClick.
     */
    private String clickNomeBotao, email, query;
    private ConfiguracoesLecuponDto configuracoes;
    /**
     * Copied from configuracoes in onCreateView; urlConexao, apiKey and apiSecret go with every
     * store request, while uid is sent only at authentication.
     */
    private String urlConexao, url, apiSecret, apiKey, uid, dadoquery;
    private List<String> listaBotoes;
    private Globals globals;
    /**
     * Coordinates are kept as strings, the form the repository calls take, and are reread from
     * localizacao right before each location-based request.
     */
    private String latitude, longitude;
    private JsonElement dadosHeader, dadosHeaders;
    private ClasseLojas classeLojasOnline;
    /**
     * listaLojaDestaques feeds the horizontal featured list, listaLojaFiltro feeds the vertical
     * list and is the search source, and listaLojasBusca holds the current search matches. The
     * first two are replaced by Gson results wrapped with Arrays.asList, which gives fixed-size
     * lists; listaLojasBusca stays the ArrayList made in capturarComponentesTelaHome and is
     * cleared and refilled in place.
     */
    private List<br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseLojas> listaLojaDestaques, listaLojaFiltro, listaLojasBusca;
    private AdapterLojasDestaques adapterDestaques;
    private AdapterLojasFiltros adapter;
    private PrincipalLecuponActivity activity;
    private Localizacao localizacao;
    private RecyclerView.ItemDecoration itemDecoration;
    private List<String> listaQuery;
    private ClasseDadosAssociado dadosAssociado;
    private AppCompatTextView txtErroLista;
    private AppCompatImageView imagemErroLista;
    private BottomNavigationView navigationView;
    /**
     * Null until retornoAutenticacao sets it; it is passed to every store request and to the
     * coupon screen.
     */
    private ClasseHeader classeHeader;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoCustom;
    private AppCompatButton btnLojasFisicas, btnLojasonline;

    public HomeFragment() {

    }

    /**
     * Stores the two strings as arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        getArguments();
        // The cast needs the host to be a PrincipalLecuponActivity, whose carregarConfiguracoes
        // supplies URL, key, secret and Cpf; any other host throws ClassCastException here.
        activity = (PrincipalLecuponActivity) getLifecycleActivity();
        configuracoes = activity.carregarConfiguracoes();
        // The repository is built once per view with the connection URL; the same URL also goes
        // with each store request through urlConexao.
        repositorioLecupon = new RepositorioLecupon(getLifecycleActivity(), configuracoes.getUrlConnection());
        apiSecret = configuracoes.getApi_secret();
        apiKey = configuracoes.getApi_key();
        uid = configuracoes.getCpf();
        urlConexao = configuracoes.getUrlConnection();
        // Must run first: it creates localizacao, progressDialog and listaBotoes, which
        // validarLocalizacao, criarAdapterBotoes and autenticarUsuario use; moving it later would
        // leave those calls working on null fields.
        capturarComponentesTelaHome(view);
        validarLocalizacao();
        criarAdapterBotoes();
        // Authentication goes last; its reply starts the featured-then-online loading chain in the
        // @Subscribe methods.
        autenticarUsuario();
        // The search filters listaLojaFiltro, the list currently shown in the vertical view, by
        // store name.
        buscaLojasFiltro.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only on non-empty text; clearing the box restores the full
                // list through onQueryTextChange. Returning false leaves the SearchView's default
                // handling in place.
                if (buscaLojasFiltro.getQuery().length() > 0) {
                    filtrar(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke refilters; when the box becomes empty, listarDemaisLojas shows
                // listaLojaFiltro again in full.
                if (buscaLojasFiltro.getQuery().length() > 0) {
                    filtrar(query);
                } else {
                    listarDemaisLojas();
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Adds a single empty string to listaBotoes and hands the list to AdapterFiltros with this
     * fragment as listener, so button taps arrive in itemClickedBotoes.
     */
    private void criarAdapterBotoes() {
        listaBotoes.add("");
        recyclerViewBotoes.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false));
        AdapterFiltros adapter = new AdapterFiltros(this.getLifecycleActivity(), listaBotoes, this);
        recyclerViewBotoes.setAdapter(adapter);
    }

    private void capturarComponentesTelaHome(View view) {
        txtErroLista = view.findViewById(R.id.txtErroLista);
        imagemErroLista = view.findViewById(R.id.imagemErroLista);
        recyclerViewBotoes = view.findViewById(R.id.recyclerViewBotoes);
        recycleViewLojasDestaques = view.findViewById(R.id.recycleViewLojasDestaques);
        recyclerViewDemaisLojas = view.findViewById(R.id.recyclerViewDemaisLojas);
        buscaLojasFiltro = view.findViewById(R.id.buscaLojasFiltro);
        buscaLojasFiltro.setQueryHint("Filtrar lojas...");
        // activity is already set in onCreateView before this runs, so Localizacao gets the host
        // activity.
        localizacao = new Localizacao(activity);
        // One dialog is reused for every load; each request shows it and the matching reply
        // dismisses it.
        progressDialog = new ProgressDialog(getLifecycleActivity(), 0);
        classeLojasOnline = new ClasseLojas();
        listaLojaFiltro = new ArrayList<>();
        listaLojaDestaques = new ArrayList<>();
        listaLojasBusca = new ArrayList<>();
        listaBotoes = new ArrayList<>();
        globals = new Globals(getLifecycleActivity());
    }

    //--------------------------------------------------------------
    // Sessão com métodos relacionadas a localização do Usuario
    public void validarLocalizacao() {
        // With permission granted, reads the current coordinates; otherwise goes through
        // solicitarLocalizacao to ask. Any exception from Localizacao is only printed, leaving
        // latitude and longitude unchanged.
        try {
            if (verificarPermissaoParaLocalizacao()) {
                latitude = String.valueOf(localizacao.getLatitude());
                longitude = String.valueOf(localizacao.getLongitude());
            } else {
                solicitarLocalizacao();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at once when permission is already granted; otherwise opens the permission
     * dialog and returns false, also when an exception is caught. validarLocalizacao ignores the
     * result.
     */
    private boolean solicitarLocalizacao() {
        try {
            if (verificarPermissaoParaLocalizacao()) {
                return true;
            }
            if (!verificarPermissaoParaLocalizacao()) {
                solicitarPermissaoLocalizacao();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean verificarPermissaoParaLocalizacao() throws Exception {
        return localizacao.verificarPermissaoDeLocalizacaoFinal(activity);
    }

    /**
     * Creates a fresh Localizacao and shows a dialog only when permission is still missing: Sim
     * calls obterPermissaoDeLocalizacaoFinal, while Não finishes the host activity.
     */
    public void solicitarPermissaoLocalizacao() {
        localizacao = new Localizacao(activity);
        if (!localizacao.verificarPermissaoDeLocalizacaoFinal(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("O Aplicativo precisa do acesso a sua Localização . \nPermitir?").setTitle("Permissão de Localização")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            localizacao.obterPermissaoDeLocalizacaoFinal(activity);
                        }
                    }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getLifecycleActivity().finish();
                }
            });
            builder.show();
        }
    }

    //Fim da sessão relacionada ao localização
    //--------------------------------------------------------------
    //Sessão relacionada a Autenticação para obter o Header
    private void autenticarUsuario() {
        // Shows the dialog and sends uid, apiKey and apiSecret; the dialog stays up until
        // retornoAutenticacao dismisses it.
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            repositorioLecupon.autenticarUsuario(uid, apiKey, apiSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null mensagemErro marks success: the header JSON and classeHeader are kept and
     * buscarDestaques starts the loading chain. Any error message instead finishes the host
     * activity and shows a short toast.
     */
    @Subscribe
    public void retornoAutenticacao(EventoAutenticacaoLecupon autenticacao) {
        progressDialog.dismiss();
        try {
            JsonObject retornoValidacao = autenticacao.retornoValidacao;
            if (autenticacao.mensagemErro == null) {
                JsonObject dados = autenticacao.retornoValidacao;
                // If retornoValidacao is null this line throws, the catch below prints it, and no
                // store request follows.
                dadosHeaders = autenticacao.retornoValidacao.get("header");
                classeHeader = autenticacao.classeHeader;
                buscarDestaques();
            } else {
                progressDialog.dismiss();
                getLifecycleActivity().finish();
                getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Toast.makeText(getLifecycleActivity(), "Acesso não permitido.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    //Fim da sessão relacionada a autenticação
    //----------------------------------------------------------
    //Sessão Relacionada a consultas de Listas de Busca

    //Retona Destaques
    private void buscarDestaques() {
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
            repositorioLecupon.buscarLojasDestaques(urlConexao, apiKey, apiSecret, getLifecycleActivity(), classeHeader, latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the horizontal list, then asks for online stores, so at startup the vertical list
     * begins with online stores. This runs for the startup chain and for the destaque button
     * alike, so both reload online stores too. A null array stops the chain with the dialog closed
     * and both lists unchanged.
     */
    @Subscribe
    public void retornoDestaque(EventoLojasDestaques destaque) {
        progressDialog.dismiss();
        try {
            JsonArray retornoLojasDestaques = destaque.retornoLojasDestaques;
            if (retornoLojasDestaques != null) {
                // Gson maps each object of the JSON array to a ClasseLojas; a reply of three
                // objects gives a fixed-size list of three.
                listaLojaDestaques = Arrays.asList(new Gson().fromJson(retornoLojasDestaques, ClasseLojas[].class));
                listarLojasDestaques();
                buscarLojasOnline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Retorna as Lojas OnLine
    public void buscarLojasOnline() {
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            repositorioLecupon.buscarLojasonline(urlConexao, apiKey, apiSecret, getLifecycleActivity(), classeHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces listaLojaFiltro, so a later search filters online stores; a null array leaves the
     * previous list in place.
     */
    @Subscribe
    public void retornoLojasOnline(EventoLojasOnline lojasOnline) {
        progressDialog.dismiss();
        try {
            JsonArray retornoLojasOnLine = lojasOnline.retornoLojasOnLine;
            if (retornoLojasOnLine != null) {
                listaLojaFiltro = Arrays.asList(new Gson().fromJson(retornoLojasOnLine, ClasseLojas[].class));
                listarDemaisLojas();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Retorna as Lojas Físicas
    private void buscarLojasFisicas() {
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
            repositorioLecupon.buscarLojasFisicas(urlConexao, apiKey, apiSecret, getLifecycleActivity(), classeHeader, latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array empties the vertical list with a new empty adapter and hides the error text and
     * image, so the search then has nothing to filter.
     */
    @Subscribe
    public void retornoLojasFisicas(EventoLojasFisicas lojasFisicas) {
        progressDialog.dismiss();
        try {
            JsonArray retornoLojasFisicas = lojasFisicas.retornoLojasFisicas;
            if (retornoLojasFisicas != null) {
                listaLojaFiltro = Arrays.asList(new Gson().fromJson(retornoLojasFisicas, ClasseLojas[].class));
                listarDemaisLojas();
            } else {
                listaLojaFiltro = new ArrayList<>();
                adapter = new AdapterLojasFiltros(this.getLifecycleActivity(), listaLojaFiltro, this);
                recyclerViewDemaisLojas.setAdapter(adapter);
                txtErroLista.setVisibility(View.GONE);
                imagemErroLista.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Retorna as lojas mais proxima
    private void buscarLojasProximas() {
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
            repositorioLecupon.buscarLojasProximas(urlConexao, apiKey, apiSecret, getLifecycleActivity(), classeHeader, latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as retornoLojasFisicas: results replace listaLojaFiltro, and a null array
     * shows an empty list.
     */
    @Subscribe
    public void retornoProximas(EventoLojasProximas lojasProximas) {
        progressDialog.dismiss();
        try {
            JsonArray retornoLojasProximas = lojasProximas.retornoLojasProximas;
            if (retornoLojasProximas != null) {
                listaLojaFiltro = Arrays.asList(new Gson().fromJson(retornoLojasProximas, ClasseLojas[].class));
                listarDemaisLojas();
            } else {
                txtErroLista.setVisibility(View.GONE);
                imagemErroLista.setVisibility(View.GONE);
                listaLojaFiltro = new ArrayList<>();
                adapter = new AdapterLojasFiltros(this.getLifecycleActivity(), listaLojaFiltro, this);
                recyclerViewDemaisLojas.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Retorna as lojas Recentes
    private void buscarLojasRecentes() {
        try {
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            progressDialog.show();
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
            repositorioLecupon.buscarLojasRecentes(urlConexao, apiKey, apiSecret, getLifecycleActivity(), classeHeader, latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array does not clear the vertical list: listaLojaFiltro keeps its previous stores and
     * listarLojasDestaques redraws the featured list instead.
     */
    @Subscribe
    public void retornoRecentes(EventoLojasRecentes lojasRecentes) {
        progressDialog.dismiss();
        try {
            JsonArray retornolojasrecentes = lojasRecentes.retornolojasrecentes;
            if (retornolojasrecentes != null) {
                listaLojaFiltro = Arrays.asList(new Gson().fromJson(retornolojasrecentes, ClasseLojas[].class));
                listarDemaisLojas();
            } else {
                listarLojasDestaques();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------
    //Sessão que vai fazer o filtro na query da busca de Lojas

    private void filtrar(String textoFiltro) {
        try {
            // listaLojasBusca is reused across keystrokes, so old matches are removed first; it is
            // a growable ArrayList, unlike listaLojaFiltro.
            listaLojasBusca.clear();
            for (int i = 0; i < listaLojaFiltro.size(); i++) {
                if (listaLojaFiltro.get(i).getName().contains(textoFiltro)) {
                    listaLojasBusca.add(listaLojaFiltro.get(i));
                }
            }
            listarBuscasLojasFiltros();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on every keystroke over listaLojasBusca, which filtrar has just
     * cleared and refilled.
     */
    private void listarBuscasLojasFiltros() {
        recyclerViewDemaisLojas.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterLojasFiltros(this.getLifecycleActivity(), listaLojasBusca, this);
        recyclerViewDemaisLojas.setAdapter(adapter);
        progressDialog.dismiss();
    }

    /**
     * Non-empty: hides the error text and image and binds listaLojaFiltro to a fresh vertical
     * adapter. Empty: clears the list and leaves the view's current adapter as it was.
     */
    private void listarDemaisLojas() {
        progressDialog.dismiss();
        if (listaLojaFiltro.size() > 0) {
            txtErroLista.setVisibility(View.GONE);
            imagemErroLista.setVisibility(View.GONE);
            recyclerViewDemaisLojas.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new AdapterLojasFiltros(this.getLifecycleActivity(), listaLojaFiltro, this);
            recyclerViewDemaisLojas.setAdapter(adapter);
        } else {
            listaLojaFiltro.clear();
        }
    }

    //Fim da Sessão relacionada as busca das Lojas
    //--------------------------------------------------
// Sessão realacionada a listagem lojasDestaques
    private void listarLojasDestaques() {
        if (listaLojaDestaques.size() > 0) {
            txtErroLista.setVisibility(View.GONE);
            imagemErroLista.setVisibility(View.GONE);
            recycleViewLojasDestaques.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false));
            adapterDestaques = new AdapterLojasDestaques(this.getLifecycleActivity(), listaLojaDestaques, this);
            recycleViewLojasDestaques.setAdapter(adapterDestaques);
            progressDialog.dismiss();
        } else {
            listaLojaFiltro.clear();
        }
    }

    /**
     * Shows the featured stores in the vertical view through the filter adapter rather than the
     * featured adapter.
     */
    private void listarLojasDestaquesVertical() {
        recyclerViewDemaisLojas.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterLojasFiltros(this.getLifecycleActivity(), listaLojaDestaques, this);
        recyclerViewDemaisLojas.setAdapter(adapter);
        progressDialog.dismiss();
    }

    /**
     * Maps a button key to its request: for example fisica calls buscarLojasFisicas, whose reply
     * replaces the vertical list. A key matching no case, the empty string included, does nothing.
     */
    private void verifaBotaoClick(String clickNomeBotao) {
        switch (clickNomeBotao) {
            case "destaque":
                buscarDestaques();
                break;
            case "online":
                buscarLojasOnline();
                break;
            case "fisica":
                buscarLojasFisicas();
                break;
            case "maisProxima":
                buscarLojasProximas();
                break;
            case "recentes":
                buscarLojasRecentes();
                break;
        }
    }

    /**
     * Passes the tapped store's id, images, name and category to MeusCuponsLecuponActivity, with
     * category_name under both categoriaName and tipo, along with the Serializable settings and
     * the header from authentication, then swaps the default transition for a slide-up animation.
     */
    public void abrirActivityLecupon(ClasseLojas item) {
        Intent intent = new Intent(getLifecycleActivity(), MeusCuponsLecuponActivity.class);
        intent.putExtra("idOrganizacao", item.getId());
        intent.putExtra("urlLogo", item.getCover_picture());
        intent.putExtra("urlBackground", item.getBackground_picture());
        intent.putExtra("categoriaName", item.getCategory_name());
        intent.putExtra("nome", item.getName());
        intent.putExtra("tipo", item.getCategory_name());
        intent.putExtra("configuracoes", configuracoes);
        intent.putExtra("headers", classeHeader);
        startActivity(intent);
        getLifecycleActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BusProviderModulos.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusProviderModulos.getInstance().unregister(this);
    }

    /**
     * Stores the key and dispatches it through verifaBotaoClick.
     */
    @Override
    public void itemClickedBotoes(String clickBotao) {
        clickNomeBotao = clickBotao;
        verifaBotaoClick(clickNomeBotao);
    }

    /**
     * Taps in the featured list and in the vertical list both open the coupon screen for that
     * store.
     */
    @Override
    public void itemClickedLojasDestaques(ClasseLojas item) {
        abrirActivityLecupon(item);
    }

    @Override
    public void itemClickedLojasFisica(ClasseLojas item) {
        abrirActivityLecupon(item);
    }
}
