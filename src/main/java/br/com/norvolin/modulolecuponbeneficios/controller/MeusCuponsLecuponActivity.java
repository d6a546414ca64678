/*
 * Shows one establishment's discount coupons in two tabs, physical coupons tied to nearby branches
 * and online coupons. Setup reads the intent extras, binds the views, reads the device coordinates
 * and requests the branch list through RepositorioLecupon. Each request shows the shared progress
 * dialog, and its answer comes back as a bus event handled by one of the @Subscribe methods, which
 * exist only while the activity is registered between onStart and onStop. The branch answer
 * decides the first tab: physical coupons if any branch came back, otherwise online coupons.
 * Tapping a coupon opens a dialog, a success screen or a detail screen depending on its type.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterCuponsFisicos;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterCuponsOnline;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFisico;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoFiliais;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.BranchesFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseBranches;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCupons;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseEndereco;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also declared as a bottom-navigation listener, but the callback at the end never marks an item
 * as selected.
 */
public class MeusCuponsLecuponActivity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {
    private Context context;
    private ConfiguracoesLecuponDto configuracoesDto;
    private ProgressDialog progressDialog;
    /**
     * Coupon type filter read from the "tipo" extra and sent unchanged with the physical and
     * online coupon requests.
     */
    private String tipo;
    private BottomNavigationView navigationView;
    private RepositorioLecupon repositorioLecupon;
    private AppCompatImageView imagemLoja;
    private AppCompatImageView imagemBackground;
    private AppCompatImageView imagemEnderecos;
    private AppCompatTextView txtNome;
    private AppCompatTextView txtErro;
    public Toolbar toolbar_simples;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private String urlLogo;
    private String urlBackground;
    private ClasseHeader classeHeader;
    private AppCompatButton btnfisico;
    private AppCompatButton btnOnline;
    private AppCompatImageButton btnVoltar;
    private String idOrganizacao;
    private String idCupom;
    /**
     * Coordinates stored as strings because the repository takes them that way; they are filled
     * once during setup and stay null if reading the location fails.
     */
    private String latitude;
    private String longitude;
    private String apiKey;
    private String apiSecret;
    private String cpfAssociado;
    private ClasseEndereco classeEndereco;
    private Localizacao localizacao;
    private RecyclerView recyclerViewCuponsfisicos;
    private RecyclerView recyclerViewEndereco;
    private FrameLayout frameEndereco;
    private ConstraintLayout constranteErro;
    private ConstraintLayout constranteRecicleCuponsOnline;
    private LinearLayoutCompat linearLayoutDadosEndereco;
    private AppCompatTextView txtLocalizacao;
    private RecyclerView recyclerViewCupons;
    /**
     * Starts as an empty ArrayList so size checks work before the branch answer arrives, then is
     * replaced by the fixed-size list from Arrays.asList.
     */
    private List<ClasseBranches> listaBranches;
    /**
     * Holds whichever physical list arrived last, from the location-based request or the
     * branch-specific one; both feed carregarAdapterCupons.
     */
    private List<ClasseCupons> cuponsFisicos;
    private List<ClasseCupons> cuponsOnline;
    private AppCompatTextView text_title_activity;
    /**
     * Tab flags set together by the click listeners, so at most one of them is true after a click;
     * the highlight methods read them to decide which button to grey.
     */
    private boolean fisico = false;
    private boolean online = false;
    private ConstraintLayout constraint;
    private String categoriaName;

    /**
     * Branch whose coupons carregarCuponsFiliais requests; set to the first returned branch and
     * later to the one picked in the address list.
     */
    private String idbranches;

    public MeusCuponsLecuponActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_cupons);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        capturarComponentesTela();
    }

    /**
     * Order matters here: the extras and repository must exist before the views are wired, and the
     * location must be read before carregarFiliais sends it. Any exception, such as a missing
     * "configuracoes" extra making the next line throw, jumps to the catch and skips the rest of
     * the setup, listeners included.
     */
    private void capturarComponentesTela() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                configuracoesDto = (ConfiguracoesLecuponDto) intent.getSerializableExtra("configuracoes");
                repositorioLecupon = new RepositorioLecupon(this, configuracoesDto.getUrlConnection());
                classeHeader = (ClasseHeader) intent.getSerializableExtra("headers");
                idOrganizacao = intent.getStringExtra("idOrganizacao");
                urlLogo = intent.getStringExtra("urlLogo");
                urlBackground = intent.getStringExtra("urlBackground");
                idCupom = intent.getStringExtra("idcupom");
                tipo = intent.getStringExtra("tipo");
                apiKey = configuracoesDto.getApi_key();
                apiSecret = configuracoesDto.getApi_secret();
                cpfAssociado = configuracoesDto.getCpf();
                categoriaName = intent.getStringExtra("categoriaName");
            }

            listaBranches = new ArrayList<>();
            cuponsFisicos = new ArrayList<>();
            // One dialog is shared by every request; each response handler dismisses it, and
            // dismissing an already hidden dialog has no effect, so repeated dismiss calls are
            // harmless.
            progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Aguarde\n" + "Carregando dados...");


            /**localizacao**/
            localizacao = new Localizacao(this);
            classeEndereco = new ClasseEndereco();
            btnVoltar = findViewById(R.id.btnVoltar);
            imagemEnderecos = findViewById(R.id.imagemEnderecos);
            txtLocalizacao = findViewById(R.id.txtLocalizacao);
            recyclerViewCupons = findViewById(R.id.recyclerViewCupons);
            recyclerViewCuponsfisicos = findViewById(R.id.recyclerViewCuponsfisicos);
            imagemLoja = findViewById(R.id.imagemLoja);
            txtNome = findViewById(R.id.txtNome);
            // The display name is kept only in this view and is read back later as the dialog
            // title and the "nome" extra of the next screens.
            txtNome.setText(intent.getStringExtra("nome"));
            btnfisico = findViewById(R.id.btnfisico);
            btnOnline = findViewById(R.id.btnOnline);
            imagemBackground = findViewById(R.id.imagemBackground);
            txtErro = findViewById(R.id.txtErro);
            frameEndereco = findViewById(R.id.frameEndereco);
            constranteRecicleCuponsOnline = findViewById(R.id.constranteRecicleCuponsOnline);
            constranteErro = findViewById(R.id.constranteErro);
            toolbar_simples = findViewById(R.id.toolbar_simples);
            linearLayoutDadosEndereco = findViewById(R.id.linearDadosEndereco);

            // categoria comparada com nome fixo
            if ("Posto de Combustível".equals(categoriaName)) {
                // Hides the online tab for that single category; calling equals on the literal
                // keeps this working when no category extra was sent.
                btnOnline.setVisibility(View.GONE);
            }
            // Must run before carregarFiliais, which sends latitude and longitude with the branch
            // request.
            validarLocalizacao();
            setarToolbar();
            carregarLogoEmpresa();
            carregarBackground();
            carregarFiliais();

            // Flags are set before the highlight call because validarBotaoOnline reads the field
            // fisico to grey the other button.
            btnOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    online = true;
                    fisico = false;
                    validarBotaoOnline(online);
                    carregarCuponsOnline();

                }
            });
            btnfisico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fisico = true;
                    online = false;
                    validarBotaoFisico(fisico);
                    carregarCuponsFisicos();

                }
            });
            // The map icon opens the branch picker; its visibility is managed by the branch and
            // coupon handlers below.
            imagemEnderecos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abroLayoutEndereco();
                }
            });
            btnVoltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the position only once, so every later request sends the coordinates from startup. If
     * reading fails, the fields stay null and are sent as null.
     */
    private void validarLocalizacao() {
        try {
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The toolbar is installed as the action bar with its back icon wired to onBackPressed. The
     * title view is set to INVISIBLE rather than GONE, so it still takes its place in the layout.
     */
    public void setarToolbar() {
        try {
            setSupportActionBar(toolbar_simples);
            toolbar_simples = (Toolbar) findViewById(R.id.toolbar_simples);
            text_title_activity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            text_title_activity.setVisibility(View.INVISIBLE);
            text_title_activity.setText("Clube de Desconto");
            toolbar_simples.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_simples.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips the request when the URL is empty; a null URL makes equals throw, and that exception
     * is caught here, so the background is simply not loaded.
     */
    private void carregarBackground() {
        try {
            if (!urlBackground.equals("")) {
                Picasso.get().load(urlBackground).into(imagemBackground);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //metodo para enviar as informações de ultimo endereco encontrado para o fragmentEndereco
    public List<ClasseBranches> listabranches() {
        // Returns the field itself, not a copy; before the branch answer it is the empty initial
        // list, and after it the fixed-size list, so callers cannot add to it.
        return listaBranches;
    }

    /**
     * Hides both coupon lists and the error panel, then shows the frame and puts a new
     * BranchesFragment in it each time. commit is asynchronous, so the fragment attaches after
     * this method returns.
     */
    private void abroLayoutEndereco() {

        try {
            constranteErro.setVisibility(View.GONE);
            recyclerViewCuponsfisicos.setVisibility(View.GONE);
            recyclerViewCupons.setVisibility(View.GONE);
            frameEndereco.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameEndereco, new BranchesFragment());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Highlights or greys the online button. When highlighting, it greys the physical button
     * through validarBotaoFisico(fisico); after the online click fisico is false, so that call
     * only resets the other button and does not call back.
     */
    private void validarBotaoOnline(boolean online) {
        if (online) {
            btnOnline.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
            btnOnline.setTextColor(getResources().getColor(R.color.cor_branca));
            validarBotaoFisico(fisico);

        } else {
            btnOnline.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_telas));
            btnOnline.setTextColor(getResources().getColor(R.color.cor_preta));
        }
    }

    /**
     * Mirror of validarBotaoOnline for the physical button; after the physical click online is
     * false, so the call into validarBotaoOnline only greys the online button.
     */
    private void validarBotaoFisico(boolean fisico) {
        if (fisico) {
            btnfisico.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
            btnfisico.setTextColor(getResources().getColor(R.color.cor_branca));
            validarBotaoOnline(online);

        } else {
            btnfisico.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_telas));
            btnfisico.setTextColor(getResources().getColor(R.color.cor_preta));
        }
    }

    private void carregarLogoEmpresa() {
        try {
            Picasso.get().load(urlLogo).into(imagemLoja);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only sends the request; the branches are handled in retornoDadosFiliais when EventoFiliais
     * arrives on the bus.
     */
    private void carregarFiliais() {
        try {
            progressDialog.show();
            repositorioLecupon.buscarFiliais(classeHeader, configuracoesDto, idOrganizacao, latitude, longitude);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the branch array and picks the first tab. Example: with three branches, the first
     * branch's id and address are kept, the map icon stays so the user can pick another, the
     * physical button is highlighted and physical coupons load. With one branch the icon is hidden
     * because there is nothing to pick. With zero branches or a null array the physical tab is
     * hidden and online coupons load.
     */
    @Subscribe
    public void retornoDadosFiliais(EventoFiliais eventoFiliais) {
        progressDialog.dismiss();
        try {
            JsonArray retornoJson = eventoFiliais.retornoBranches;
            if (retornoJson != null) {
                Gson gson = new Gson();
                ClasseBranches[] listaBranchesDados = gson.fromJson(retornoJson, ClasseBranches[].class);
                listaBranches = Arrays.asList(listaBranchesDados);
                if (listaBranches.size() > 0) {
                    if (listaBranches.size() > 0) {
                        idbranches = listaBranches.get(0).getId();
                        txtLocalizacao.setText(listaBranches.get(0).getFull_address());
                    }
                    // Only hides the icon; the single branch was already chosen just above.
                    if (listaBranches.size() == 1) {
                        imagemEnderecos.setVisibility(View.GONE);
                    }
                    btnfisico.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                    btnfisico.setTextColor(getResources().getColor(R.color.cor_branca));
                    carregarCuponsFisicos();
                } else {
                    btnfisico.setVisibility(View.GONE);
                    imagemEnderecos.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    carregarCuponsOnline();
                }
            } else {
                btnfisico.setVisibility(View.GONE);
                carregarCuponsOnline();
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for physical coupons by coordinates and type, not by idbranches; the answer goes to
     * retornoCuponsFisicos.
     */
    private void carregarCuponsFisicos() {
        progressDialog.show();
        repositorioLecupon.carregarCuponsFisicos(classeHeader, configuracoesDto, idOrganizacao, latitude, longitude, tipo);


    }

    /**
     * A non-null array fills the physical list and renders it through carregarAdapterCupons,
     * including when it is empty. A null answer shows the branch controls again when branches are
     * known, hiding the online tab and the icon for a single branch; without branches it hides the
     * physical tab too.
     */
    @Subscribe
    public void retornoCuponsFisicos(EventoCuponFisico eventoCuponFisico) {
        progressDialog.dismiss();
        try {
            JsonArray retornoJson = eventoCuponFisico.retornoCuponFisico;
            if (retornoJson != null) {
                Gson gson = new Gson();
                ClasseCupons[] listaCuponsDados = gson.fromJson(retornoJson, ClasseCupons[].class);
                cuponsFisicos = Arrays.asList(listaCuponsDados);

                listaBranches.size();
                carregarAdapterCupons();
            } else {
                if (listaBranches.size() > 0) {
                    btnOnline.setVisibility(View.GONE);
                    btnfisico.setVisibility(View.VISIBLE);
                    linearLayoutDadosEndereco.setVisibility(View.VISIBLE);
                    frameEndereco.setVisibility(View.VISIBLE);
                    imagemEnderecos.setVisibility(View.VISIBLE);
                    txtLocalizacao.getText();
                    if (listaBranches.size() == 1) {
                        imagemEnderecos.setVisibility(View.GONE);
                    }

                } else {
                    imagemEnderecos.setVisibility(View.GONE);
                    btnfisico.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();

        }
    }

    /**
     * The answer goes to retornoCuponsoOnline, which leaves the dialog to
     * carregarAdapterCuponsOnline or to its own error branches.
     */
    private void carregarCuponsOnline() {
        try {
            progressDialog.show();
            repositorioLecupon.carregarDescontoCuponsOnline(classeHeader, configuracoesDto, idOrganizacao, tipo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * A non-null array highlights the online button and renders the list. A null answer shows the
     * shared "no coupons" panel; when branches exist it also switches to the highlighted physical
     * tab and hides the online one, and otherwise it keeps the online tab highlighted.
     */
    @Subscribe
    public void retornoCuponsoOnline(EventoCuponOnline eventoCuponOnline) {
        try {
            JsonArray retornoJson = eventoCuponOnline.retornoCuponOnline;
            if (retornoJson != null) {

                btnOnline.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                btnOnline.setTextColor(getResources().getColor(R.color.cor_branca));
                Gson gson = new Gson();
                ClasseCupons[] listaCuponsDados = gson.fromJson(retornoJson, ClasseCupons[].class);
                cuponsOnline = Arrays.asList(listaCuponsDados);
                carregarAdapterCuponsOnline();
            } else {
                if (listaBranches.size() > 0) {
                    btnOnline.setVisibility(View.GONE);
                    btnfisico.setVisibility(View.VISIBLE);
                    frameEndereco.setVisibility(View.GONE);
                    txtLocalizacao.setVisibility(View.GONE);
                    btnfisico.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                    btnfisico.setTextColor(getResources().getColor(R.color.cor_branca));
                    recyclerViewCuponsfisicos.setVisibility(View.GONE);
                    constranteErro.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    txtErro.setVisibility(View.VISIBLE);
                    txtErro.setText("Não há cupons no momento\n" + " para este estabelecimento!");

                } else {
                    frameEndereco.setVisibility(View.GONE);
                    txtLocalizacao.setVisibility(View.GONE);
                    btnOnline.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                    btnOnline.setTextColor(getResources().getColor(R.color.cor_branca));
                    recyclerViewCuponsfisicos.setVisibility(View.GONE);
                    constranteErro.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    txtErro.setVisibility(View.VISIBLE);
                    txtErro.setText("Não há cupons no momento\n" + " para este estabelecimento!");
                }
            }


        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Uses the branch chosen in retornoDadosFiliais or retornoIdFiliais; the answer replaces
     * cuponsFisicos in retornoCuponsFiliais.
     */
    private void carregarCuponsFiliais() {
        progressDialog.show();
        repositorioLecupon.carregarDescontoCuponsFilias(classeHeader, configuracoesDto, idOrganizacao, idbranches);

    }

    /**
     * Shares carregarAdapterCupons with the location-based request, so both physical sources
     * render the same way; a null answer only hides the physical tab.
     */
    @Subscribe
    public void retornoCuponsFiliais(EventoCuponFiliais eventoCuponFiliais) {
        progressDialog.dismiss();
        try {
            JsonArray retornoJson = eventoCuponFiliais.retornoCuponsFilais;
            if (retornoJson != null) {
                Gson gson = new Gson();
                ClasseCupons[] listaCuponsDados = gson.fromJson(retornoJson, ClasseCupons[].class);
                cuponsFisicos = Arrays.asList(listaCuponsDados);

                carregarAdapterCupons();
            } else {
                btnfisico.setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * An empty list shows the error panel instead of the recycler; a new layout manager and
     * adapter are set on each call, so the list is rebuilt from cuponsOnline every time.
     */
    private void carregarAdapterCuponsOnline() {
        if (cuponsOnline.size() > 0) {
            constranteRecicleCuponsOnline.setVisibility(View.VISIBLE);
            recyclerViewCupons.setVisibility(View.VISIBLE);
            recyclerViewCuponsfisicos.setVisibility(View.GONE);
            linearLayoutDadosEndereco.setVisibility(View.GONE);
            frameEndereco.setVisibility(View.GONE);
            constranteErro.setVisibility(View.GONE);
            recyclerViewCupons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            AdapterCuponsOnline adapterCupons = new AdapterCuponsOnline(this, cuponsOnline);
            recyclerViewCupons.setAdapter(adapterCupons);
            progressDialog.dismiss();

        } else {
            progressDialog.dismiss();
            recyclerViewCuponsfisicos.setVisibility(View.GONE);
            linearLayoutDadosEndereco.setVisibility(View.GONE);
            constranteErro.setVisibility(View.VISIBLE);
            txtErro.setVisibility(View.VISIBLE);
            txtErro.setText("Não há cupons no momento\n" + " para este estabelecimento!");
        }

    }

    /**
     * The adapter also gets the branch list alongside the coupons. An empty list keeps the
     * physical tab, hides the online one and shows a message asking the user to pick another
     * branch on the map.
     */
    private void carregarAdapterCupons() {
        progressDialog.dismiss();

        try {
            if (cuponsFisicos.size() > 0) {
                txtLocalizacao.setVisibility(View.VISIBLE);
                recyclerViewCuponsfisicos.setVisibility(View.VISIBLE);
                constranteRecicleCuponsOnline.setVisibility(View.GONE);
                linearLayoutDadosEndereco.setVisibility(View.VISIBLE);
                constranteErro.setVisibility(View.GONE);
                frameEndereco.setVisibility(View.GONE);
                recyclerViewCuponsfisicos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                AdapterCuponsFisicos adapterCupons = new AdapterCuponsFisicos(this, cuponsFisicos, listaBranches);
                recyclerViewCuponsfisicos.setAdapter(adapterCupons);

            } else {
                btnfisico.setVisibility(View.VISIBLE);
                btnOnline.setVisibility(View.GONE);
                progressDialog.dismiss();
                constranteErro.setVisibility(View.VISIBLE);
                txtErro.setVisibility(View.VISIBLE);
                txtErro.setText("Não há cupons no momento\n" + " para este estabelecimento! Click no mapa e selecione outra Filial.");

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Routes a tapped coupon by its type. A null type shows a dialog with the coupon details, and
     * its OK button finishes this activity. "default" and "coupon_code" both go to the success
     * screen. Any other type opens the detail screen, which also gets the background URL and the
     * start and end times.
     */
    public void detalhesCupon(int posicao, String idcupon, String descontoDetalhes, String valorDesconto, String tipo, String startTime, String endTime) {
        if (tipo == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom);// Note the style specified
            builder.setTitle(txtNome.getText());
            builder.setMessage(descontoDetalhes);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        } else if (tipo.equals("default")) {
            abreActivityDefault(posicao,
                    idcupon,
                    descontoDetalhes,
                    valorDesconto,
                    tipo,
                    startTime,
                    endTime);
        } else if (tipo.equals("coupon_code")) {
            abreActivityDefault(posicao,
                    idcupon,
                    descontoDetalhes,
                    valorDesconto,
                    tipo,
                    startTime,
                    endTime);

        } else {
            Intent intent = new Intent(this, DetalhesCuponsLecuponActivity.class);
            intent.putExtra("desconto", valorDesconto);
            intent.putExtra("descricao", descontoDetalhes);
            intent.putExtra("tipo", tipo);
            intent.putExtra("idCupon", idcupon);
            intent.putExtra("urlLogo", urlLogo);
            intent.putExtra("urlBackground", urlBackground);
            intent.putExtra("nome", txtNome.getText());
            // The key is "Configuracoes" with a capital C, unlike the "configuracoes" key read
            // during setup; the receiving screen must use this spelling.
            intent.putExtra("Configuracoes", configuracoesDto);
            intent.putExtra("headers", classeHeader);
            intent.putExtra("id_Organizacao", idOrganizacao);
            intent.putExtra("hrInicial", startTime);
            intent.putExtra("hrFinal", endTime);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        }
    }

    /**
     * Builds the success-screen intent with the same keys as the detail screen, except the
     * background URL and the time window, which are not sent.
     */
    private void abreActivityDefault(int posicao,
                                     String id_cupon,
                                     String descontoDetalhes,
                                     String valorDesconto,
                                     String tipo,
                                     String startTime, String endTime) {
        try {
            Intent intent = new Intent(this, SucessoPadraoLecuponActivity.class);
            intent.putExtra("desconto", valorDesconto);
            intent.putExtra("descricao", descontoDetalhes);
            intent.putExtra("tipo", tipo);
            intent.putExtra("idCupon", id_cupon);
            intent.putExtra("urlLogo", urlLogo);
            intent.putExtra("nome", txtNome.getText());
            intent.putExtra("Configuracoes", configuracoesDto);
            intent.putExtra("headers", classeHeader);
            intent.putExtra("id_Organizacao", idOrganizacao);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
            BusProviderModulos.getInstance().register(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The GPS is stopped before unregistering from the bus, inside the same try block.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();
            localizacao.stopGPS();
            BusProviderModulos.getInstance().unregister(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stores the chosen branch and its address, closes the picker frame and highlights the
     * physical tab before loading that branch's coupons.
     */
    public void retornoIdFiliais(String idFilial, String endereco) {
        // carregarCuponsFiliais reads this field, so it must be set before the call below.
        idbranches = idFilial;
        txtLocalizacao.setText(endereco);
        btnfisico.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
        btnfisico.setTextColor(getResources().getColor(R.color.cor_branca));
        frameEndereco.setVisibility(View.GONE);
        carregarCuponsFiliais();


    }

    /**
     * Returning false tells the bottom navigation not to show the tapped item as selected; no
     * action is taken.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
