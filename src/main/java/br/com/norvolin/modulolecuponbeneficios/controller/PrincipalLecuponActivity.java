/*
 * Hosts the benefits home screen. onCreate reads the ConfiguracoesLecuponDto from the launching
 * intent, sets up a collapsing toolbar with a back icon, and then places a HomeFragment in the
 * frame layout. The order matters because carregarTelaHome packs the configuracoesDto field into
 * the fragment's arguments, so the field has to be read first or the fragment receives null. The
 * intent key is "Configuracoes" while the fragment's bundle key is "configuracoes", and each side
 * must keep its own spelling.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.HomeFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PrincipalLecuponActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private Toolbar collapsing_toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoCustom;
    private BottomNavigationView navigationView;
    private ConfiguracoesLecuponDto configuracoesDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_lecupon);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // Must run before carregarTelaHome, which reads the configuracoesDto field this call
        // fills.
        carregarConfiguracoes();
        configurarComponentesTela();
        carregarTelaHome();
    }


    private void configurarComponentesTela() {

        // A missing view id or resource is printed by the catch and skips the rest of the toolbar
        // setup, but the home fragment is still loaded afterwards.
        try {

            collapsing_toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_lecupon));
            setSupportActionBar(collapsing_toolbar);
            collapsing_toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            collapsing_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public and returning the field so callers get the same configuration object. It is null when
     * there is no intent or the "Configuracoes" extra is absent. The cast throws
     * ClassCastException if that extra holds another Serializable type.
     */
    public ConfiguracoesLecuponDto carregarConfiguracoes() {
        Intent intent = getIntent();
        if (intent != null) {
            configuracoesDto = (ConfiguracoesLecuponDto) intent.getSerializableExtra("Configuracoes");
        }
        return configuracoesDto;
    }

    private void carregarTelaHome() {
        Bundle bundle = new Bundle();
        // The lowercase key "configuracoes" is the one HomeFragment has to read from its
        // arguments; a null configuracoesDto is stored as null.
        bundle.putSerializable("configuracoes", configuracoesDto);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        FragmentManager fragment = getSupportFragmentManager();
        FragmentTransaction fragmentTrasaction = fragment.beginTransaction();
        // replace removes whatever fragment is in frameLayout. After the activity is recreated,
        // onCreate therefore puts a fresh HomeFragment in place of the restored one.
        fragmentTrasaction.replace(R.id.frameLayout, homeFragment);
        fragmentTrasaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false tells BottomNavigationView not to show the tapped item as selected, and
        // no item switches content here.
        return false;
    }
}
