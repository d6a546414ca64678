/*
 * Shows the signed-in member's name, formatted CPF, join date and avatar above a vertical list of
 * menu entries, and hands the chosen entry back as this activity's result. onCreate runs four
 * setup steps in a fixed order: it finds the views, sets the texts and click handlers and creates
 * the menu list, fills that list from paired name and icon resource arrays and gives it to
 * AdapterMenuLateral, and finally loads the avatar. abrirOpcaoMenuLateral sets an OK result that
 * carries the picked tag and closes the screen. The back and hamburger buttons both just go back.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseMenuLateral;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterMenuLateral;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuLateralActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatActivity thisActivity = this;

    private String imageUri;

    private Globals _globals;

    private List<ClasseMenuLateral> listaMenuLateral;

    private static final int OPCAO_MENU_LATERAL = 999;

    private RecyclerView recyclerMenuLateral;
    private AppCompatTextView textViewNomeAssociado;
    private AppCompatTextView textViewCPFAssociado;
    private AppCompatTextView textViewAssociadoDesde;

    private AppCompatImageView imagemAvatarAssociado;

    private AppCompatButton botaoVoltar;
    private AppCompatButton botaoMenuHamburguer;

    private AdapterMenuLateral adapterMenuLateral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_lateral);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Each step catches its own exceptions, so this outer catch sees only failures from
        // creating Globals; a step that fails leaves its views unset and the next step still runs.
        try {

            _globals = new Globals(this);

            // The order matters: configurarComponentesTela uses the buttons found here, and
            // configurarMenuLateral adds to the list that configurarComponentesTela creates.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarMenuLateral();
            configurarAvatar();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {

            recyclerMenuLateral = findViewById(R.id.recyclerMenuLateral);
            textViewNomeAssociado = findViewById(R.id.textViewNomeAssociado);
            textViewCPFAssociado = findViewById(R.id.textViewCPFAssociado);
            textViewAssociadoDesde = findViewById(R.id.textViewAssociadoDesde);
            imagemAvatarAssociado = findViewById(R.id.imagemAvatarAssociado);

            botaoVoltar = findViewById(R.id.botaoVoltarMenuLateral);
            botaoMenuHamburguer = findViewById(R.id.botaoHamburgerMenuLateral);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            listaMenuLateral = new ArrayList<>();

            // Both buttons share this activity's onClick, which tells them apart by view id.
            botaoVoltar.setOnClickListener(this);
            botaoMenuHamburguer.setOnClickListener(this);

            // The user data is fetched again for each field; if consultarDadosUsuario returns
            // null, the getter call throws, the catch below takes it, and this label and the later
            // ones stay unset.
            String nomeAssociado = _globals.consultarDadosUsuario().getNome();
            textViewNomeAssociado.setText(UtilsMobile.refatorarPrimeiraLetraMaiuscula(nomeAssociado));

            String cpfAssociado = _globals.consultarDadosUsuario().getCpf();
            textViewCPFAssociado.setText(UtilsMobile.cpfCNPJMask(cpfAssociado));

            String dataCadastro = _globals.consultarDadosUsuario().getData_cadastro();
            String dataFormatada = UtilsMobile.formataData(dataCadastro);

            textViewAssociadoDesde.setText(String.format("Associado desde %s", dataFormatada));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarMenuLateral() {
        try {

            String[] itensMenuLateral = getResources().getStringArray(R.array.MENU_ITENS);
            TypedArray iconesMenuLateral = getResources().obtainTypedArray(R.array.MENU_ICONES);

            int[] idsIconesMenuLateral;
            try {
                // The TypedArray is copied into plain ints and recycled in finally, so it is
                // released even if reading fails; getResourceId returns 0 for an entry that is not
                // a resource.
                idsIconesMenuLateral = new int[iconesMenuLateral.length()];

                for (int i = 0; i < idsIconesMenuLateral.length; i++) {
                    idsIconesMenuLateral[i] = iconesMenuLateral.getResourceId(i, 0);
                }
            } finally {
                iconesMenuLateral.recycle();
            }

            // Names and icons are paired by index, so MENU_ICONES needs at least as many entries
            // as MENU_ITENS. If it has fewer, the index throws, the outer catch swallows it, and
            // the adapter is never attached, so the list stays empty on screen. Extra icons are
            // ignored.
            for (int i = 0; i < itensMenuLateral.length; i++) {

                ClasseMenuLateral classeMenuLateral = new ClasseMenuLateral();
                classeMenuLateral.setNomeMenu(itensMenuLateral[i]);
                classeMenuLateral.setIDIconeMenu(idsIconesMenuLateral[i]);
                listaMenuLateral.add(classeMenuLateral);
            }

            adapterMenuLateral = new AdapterMenuLateral(listaMenuLateral, this, thisActivity);

            // setHasFixedSize tells RecyclerView that changes to the items do not change its own
            // size, so it can skip a full relayout.
            recyclerMenuLateral.setHasFixedSize(true);
            recyclerMenuLateral.setNestedScrollingEnabled(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerMenuLateral.setLayoutManager(layoutManager);

            recyclerMenuLateral.setAdapter(adapterMenuLateral);
            recyclerMenuLateral.requestLayout();

            adapterMenuLateral.atualizarItens(listaMenuLateral);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarAvatar(){
        try{
            // When no avatar URL is stored, nothing is loaded and the layout's own image stays.
            // Double-quote characters are stripped first, so a stored value wrapped in quote marks
            // reaches Picasso without them.
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null){
                imageUri = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"","");
                Picasso.get().load(imageUri).into(imagemAvatarAssociado);
                imagemAvatarAssociado.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Every listed tag is stored under the extra key opcaoMenuLateral. A tag not in the list still
     * gives RESULT_OK, only without the extra, and the screen closes either way. Matching is exact
     * and case-sensitive. A null tag throws inside contentEquals, so the catch runs and finish is
     * skipped.
     */
    public void abrirOpcaoMenuLateral(String tag) {
        //USAR setResult() que ele avisa o metodo onActivityResult() que fica na activity pai
        try {
            Intent i = new Intent();
            setResult(RESULT_OK,i);

            if ("Meus Dados".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Documentos".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Assistência 24h".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Cartão Virtual".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Fale Conosco".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Financeiro".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Convide um Amigo".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Oficinas Credenciadas".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Eventos".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Clube de Descontos".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Vantagens e Benefícios".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Furto e Roubo".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Rastreamento".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Chat Online".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Nova Cotação".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Promoção".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("WhatsApp".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            } else if ("Sair".contentEquals(tag)) {
                i.putExtra("opcaoMenuLateral", tag);
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The back and hamburger buttons both trigger the same back action, so closing the
            // menu from either one behaves like the system back action.
            if (v.getId() == botaoVoltar.getId()) {
                onBackPressed();
            } else if (v.getId() == botaoMenuHamburguer.getId()) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
