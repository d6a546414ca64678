/*
 * Shows a screen with a toolbar and a vertical list of the association's documents, taken from the
 * data that Globals returns. Setup runs in onCreate in a fixed order: inflate the layout, create
 * Globals and the layout manager, look up the views, then configure the toolbar and list. Tapping
 * a document opens WebViewDocumentos with that document as an extra. Enter and exit use paired
 * slide animations. Setup exceptions are caught and printed, so a failure leaves the screen partly
 * built.
 */
package br.com.norvolin.moduloassociacao.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.moduloassociacao.adapter.AdapterDocumentos;

import java.util.ArrayList;
import java.util.List;

public class DocumentosActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Globals _globals;

    private LinearLayoutManager _linearLayoutManager;
    private RecyclerView _recycler_documentos;
    private RecyclerView.Adapter _adapter;
    private RecyclerView.LayoutManager _layoutManager;
    private List<ClasseDocumento> _listaDocumentos;

    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView imgDoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_documentos);
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.cor_primaria));

            // Must exist before configurarComponentesTela, which reads the document list through
            // it.
            _globals = new Globals(this);

            // This manager, not the one created in capturarComponentesTela, is the one given to
            // the RecyclerView.
            _layoutManager = new LinearLayoutManager(this);

            // Views have to be looked up before configuration, which dereferences them; calling
            // these in the other order would throw and be swallowed by the catch.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            imgDoc = findViewById(R.id.img_docs);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            _recycler_documentos = findViewById(R.id.recycler_documentos);

            _linearLayoutManager = new LinearLayoutManager(DocumentosActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_documentos));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's navigation icon behaves like the back key, so it gets the same
                    // finish and slide-down animation.
                    onBackPressed();
                }
            });

            // A new ArrayList is built from the association data, so the adapter works on this
            // screen's own list.
            _listaDocumentos = new ArrayList<>(_globals.consultarDadosAssociacao().getListaLinkDocumento());

            // The cast holds because _listaDocumentos was just created as an ArrayList.
            _adapter = new AdapterDocumentos(this, (ArrayList<ClasseDocumento>) _listaDocumentos, new AdapterDocumentos.ListaAdapterDocumentoListener() {
                @Override
                public void onClickAtOKButton(ClasseDocumento classeDocumentos) {
                    Intent intent = new Intent(DocumentosActivity.this, WebViewDocumentos.class);
                    // Putting ClasseDocumento into an Intent extra requires it to be Serializable
                    // or Parcelable; the WebViewDocumentos screen reads it under the key
                    // "documento".
                    intent.putExtra("documento", classeDocumentos);
                    startActivity(intent);
                    // The new screen slides up while this one stays still; onBackPressed uses the
                    // reverse pair.
                    overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
                }
            });

            // Tells the RecyclerView that content changes do not alter its own size, so it can
            // skip some layout passes.
            _recycler_documentos.setHasFixedSize(true);
            _recycler_documentos.setNestedScrollingEnabled(true);
            _recycler_documentos.setLayoutManager(_layoutManager);
            _recycler_documentos.setAdapter(_adapter);
            _recycler_documentos.requestLayout();
            _recycler_documentos.invalidate();
            _adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // finish is called before the transition override so the slide-down applies to this
        // screen's exit.
        finish();
        this.overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
