/*
 * Shows the association's banners as a horizontal list of story pages, starting at the position
 * given in the intent extra posicao, and carries out what each page asks for. AdapterStoriesAberto
 * calls the public methods here: the back and forward buttons scroll the list, and the close
 * button ends the screen. A story's action either returns its target screen tag to the caller as
 * the result's data Uri or opens its external link in WebViewGenericaActivity. Both ways of
 * closing set RESULT_OK, with either a screen tag or INATIVO as the data, and slide the screen
 * down. A one-second Timer runs from onCreate until onDestroy.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterStoriesAberto;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class StoriesActivity extends AppCompatActivity implements View.OnClickListener {

    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            //This method runs in the same thread as the UI.
        }
    };
    private Globals _globals;
    private Gson _gson;
    private RecyclerView recyclerStories;
    private AdapterStoriesAberto adapterStoriesAberto;
    private LinearSnapHelper _linearSnapHelper;
    private AppCompatTextView txtStories;
    private AppCompatTextView txtProgress;
    private AppCompatImageButton botaoFecharStories;
    private LinearLayoutCompat linearAcao;
    private ConstraintLayout linearFechar;
    private AppCompatImageView btnCurtirStories;
    private AppCompatImageView imgStories;
    private AppCompatImageView imgStoriesGrande;
    private AppCompatImageView imgAcao;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout relativeLayout;
    private Timer myTimer;
    private ClasseAssociacaoBanner _banner;
    private int posicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_stories);

        getWindow().setStatusBarColor(getResources().getColor(br.com.norvolin.moduloassociado.R.color.cor_transparente));

        try {
            _globals = new Globals(this);
            _gson = new Gson();

            Intent i = getIntent();
            // Defaults to the first story when the extra is missing.
            posicao = i.getIntExtra("posicao", 0);

            // Created before configurarComponentesTela, which attaches it to the list.
            _linearSnapHelper = new SnapHelperOneByOne();

            capturarComponentesTela();
            configurarComponentesTela();

            // The task runs on the Timer's own thread, so TimerMethod posts Timer_Tick to the UI
            // thread; the first run is immediate and later runs come every 1000 ms.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                }

            }, 0, 1000);

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    private void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    public void passarParaProximoStories(int posicaoAtual) {
        try {
            // canScrollHorizontally only looks at the sign of its argument. posicaoAtual + 1 is at
            // least 1 for any bound position, so this asks whether the list can still move
            // forward. At the end of the list the screen closes instead.
            if (recyclerStories.canScrollHorizontally(posicaoAtual + 1)) {
                recyclerStories.getLayoutManager().scrollToPosition(posicaoAtual + 1);
            } else {
                fecharStories(recyclerStories);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void passarParaStoriesAnterior(int posicaoAtual) {
        try {
            // negative direction: checks whether the list can still scroll back
            if (recyclerStories.canScrollHorizontally(-1)) {
                // When the list cannot scroll back, as on the first story, the tap does nothing.
                recyclerStories.getLayoutManager().scrollToPosition(posicaoAtual - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {

            recyclerStories = findViewById(R.id.recyclerStories);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {

            // Passing this as the context is what lets the adapter's listeners cast it to
            // StoriesActivity.
            adapterStoriesAberto = new AdapterStoriesAberto(this, _globals.consultarDadosAssociacao().getListaBanners(), this);

            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.getBaseContext(), LinearLayoutManager.HORIZONTAL, false);

            recyclerStories.setLayoutManager(horizontalLayoutManagaer);
            recyclerStories.setAdapter(adapterStoriesAberto);
            _linearSnapHelper.attachToRecyclerView(recyclerStories);
            recyclerStories.requestLayout();

            // Jumps to the starting story only once the layout manager and adapter are set.
            recyclerStories.getLayoutManager().scrollToPosition(posicao);

            adapterStoriesAberto.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirAcaoStories(String tag) {
        try {
            abrirModulo(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirModulo(String tag) {
        try {
            Intent i = new Intent();
            // The tag goes back to the caller as the data Uri of the result. The slide-down
            // animation is set right after finish so that it applies to this exit.
            i.setData(Uri.parse(tag));
            setResult(RESULT_OK, i);
            finish();

            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The external link opens in WebViewGenericaActivity on top of this one, which stays open
     * underneath.
     */
    public void abrirWebView(String urlExterno) {
        try {

            Intent intent = new Intent(this, WebViewGenericaActivity.class);
            intent.putExtra("url", urlExterno);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fecharStories(View v) {
        try {

            // Going through onBackPressed means closing also sets the INATIVO result.
            onBackPressed();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirDetalhesStories(View v) {
        try {
            abrirAcaoStories("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent();
            // INATIVO as the data lets the caller tell a plain close apart from a story that chose
            // a screen through abrirModulo.
            i.setData(Uri.parse("INATIVO"));
            setResult(RESULT_OK, i);
            super.onBackPressed();
            finish();

            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting to this activity after it is destroyed.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }
}
