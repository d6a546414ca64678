/*
 * Shows each pending audit as a RecyclerView card whose WebView renders the audit document through
 * the Google Docs viewer, with acceptance gated behind a switch. The adapter's context is cast to
 * Activity and LoginActivity, so the card's actions are handed back to that activity: opening the
 * terms link, sharing, rejecting, and accepting with the item and its position. A progress overlay
 * in that activity is shown when a card is bound and hidden by the WebView client once the page
 * finishes, fails or navigates. The soft keyboard is set hidden whenever cards are created or
 * bound.
 */
package br.com.norvolin.modulologin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.controllers.LoginActivity;

import java.util.List;

public class AdapterListaAuditoria extends RecyclerView.Adapter<AdapterListaAuditoria.Holder> {

    /**
     * Cast to Activity and LoginActivity in several methods, so any other Context throws
     * ClassCastException when those casts run.
     */
    private Context context;
    /**
     * Kept by reference; the item count and the click handlers read it when they run, not when the
     * card was bound.
     */
    private List<ClasseAuditoria> listaAuditoria;
    private ClasseAuditoria auditoria;
    private String urlDocumento;

    public AdapterListaAuditoria(Context context, List<ClasseAuditoria> listaAuditoria) {
        this.context = context;
        this.listaAuditoria = listaAuditoria;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_adapter_lista_termo, parent, false);
        ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return new Holder(item);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        auditoria = listaAuditoria.get(position);

        // Shows the shared overlay before the document starts loading; MyWebViewClient hides it
        // again.
        mostrarProgress();

        // Reset on every bind because holders are recycled: a reused card would otherwise keep the
        // previous item's checked switch and enabled Accept button.
        holder.switchAceiteTermos.setChecked(false);
        holder.btnAceitar.setClickable(false);
        holder.btnAceitar.setEnabled(false);
        // SRC mode replaces the button background with grey, so the disabled state is visible and
        // not just functional.
        holder.btnAceitar.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.cor_cinza), PorterDuff.Mode.SRC);


        try {
            if (!listaAuditoria.isEmpty()) {
                for (int contador = 0; contador < listaAuditoria.size(); contador++)
                {
                    // The URL is taken from the item at the bound position.
                    urlDocumento = listaAuditoria.get(position).getUrlDocumentoSGA();
                    // The client is set before loadUrl so that the first page's finish or error
                    // reaches it and hides the overlay.
                    holder.termoPdf.setWebViewClient(new AdapterListaAuditoria.MyWebViewClient());

                    holder.termoPdf.getSettings().setJavaScriptEnabled(true);
                    holder.termoPdf.getSettings().setDomStorageEnabled(true);
                    // urlDocumento is URL-encoded, so all of it, including any & or #, is read
                    // as the viewer's url query parameter.
                    holder.termoPdf.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(urlDocumento));
                    // forceLayout flags the WebView for a new layout pass after the load call.
                    holder.termoPdf.forceLayout();
                }
            }
            // Shown only when the setup above finishes without throwing; an exception leaves the
            // share button as the layout defines it.
            holder.botaoCompartilharToolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The switch is the only thing that enables Accept: checked enables it and tints it with
        // the primary colour, unchecked tints it grey and disables it again.
        holder.switchAceiteTermos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.switchAceiteTermos.isChecked()) {
                    holder.btnAceitar.setClickable(true);
                    holder.btnAceitar.setEnabled(true);
                    holder.btnAceitar.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.cor_primaria), PorterDuff.Mode.SRC);
                } else {
                    holder.btnAceitar.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.cor_cinza), PorterDuff.Mode.SRC);
                    holder.btnAceitar.setClickable(false);
                    holder.btnAceitar.setEnabled(false);
                }
            }
        });

        // Opens the general terms of use through the activity; it does not depend on the bound
        // item.
        holder.txtTermosUsoAuditoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) context).abrirLinkTermoDeUso();
            }
        });

        // getAdapterPosition is read at click time, so the shared URL follows the item even if
        // list changes have moved it since binding.
        holder.botaoCompartilharToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) context).compartilharLinkAuditoria(listaAuditoria.get(holder.getAdapterPosition()).getUrlDocumentoSGA());
            }
        });

        // Rejection is reported to the activity without the item or its position.
        holder.btnRejeitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) context).retornoNaoAceitoTermo();
            }
        });

        holder.btnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance can only reach here while the switch is checked, since the button is
                // disabled otherwise.
                retornaActivity(holder);
            }
        });
    }

    /**
     * Passes the item and its adapter position to LoginActivity.obterEnderecoIP; any exception is
     * only printed, leaving the card unchanged.
     */
    private void retornaActivity(Holder holder) {
        try {
            ((LoginActivity)context).obterEnderecoIP(listaAuditoria.get(holder.getPosition()), holder.getAdapterPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for exactly this many cards, one per audit in the shared list.
        return listaAuditoria.size();
    }

    /**
     * Looks up each child view once so binds reuse the references instead of calling findViewById
     * again.
     */
    public class Holder extends RecyclerView.ViewHolder{

        private WebView termoPdf;
        private Switch switchAceiteTermos;
        private AppCompatTextView txtTermosUsoAuditoria;
        private AppCompatButton btnRejeitar;
        private AppCompatButton btnAceitar;
        private Toolbar toolbar;
        private AppCompatImageView botaoCompartilharToolbar;

        public Holder(@NonNull View itemView) {
            super(itemView);

            termoPdf = itemView.findViewById(R.id.termoPdf);
            switchAceiteTermos = itemView.findViewById(R.id.switchAceiteTermoAuditoria);
            txtTermosUsoAuditoria = itemView.findViewById(R.id.txtRegulamentoInternoAuditoria);
            btnRejeitar = itemView.findViewById(R.id.btnRejeitar);
            btnAceitar = itemView.findViewById(R.id.btnAceitar);
            toolbar = itemView.findViewById(R.id.toolbar_simples_auditoria);
            botaoCompartilharToolbar = itemView.findViewById(R.id.botaoCompartilharToolbar);
        }
    }

    /**
     * Each callback ends by hiding the overlay, so it is hidden on any outcome of the load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads followed links inside the same WebView and returns true so the system does not
            // hand them to another app.
            view.loadUrl(url);
            esconderProgress();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            // Shows the WebView's error description to the user as a short toast before hiding the
            // overlay.
            Toast.makeText(context, rerr.getDescription(), Toast.LENGTH_SHORT).show();
            esconderProgress();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            esconderProgress();
        }

    }

    public void mostrarProgress() {
        try {
            // Starts only while the overlay is INVISIBLE, so repeated binds do not restart the
            // animation; the rotation repeats endlessly from its start.
            if (((Activity)context).findViewById(R.id.progress_auditoria).getVisibility() == View.INVISIBLE) {
                ((Activity)context).findViewById(R.id.progress_auditoria).setVisibility(View.VISIBLE);
                Animation animationRotate = AnimationUtils.loadAnimation(context, R.anim.progress_loading);
                animationRotate.setRepeatCount(Animation.INFINITE);
                animationRotate.setRepeatMode(Animation.RESTART);
                ((Activity)context).findViewById(br.com.norvolin.genericos.R.id.imagem_logo_progress).startAnimation(animationRotate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the overlay back to INVISIBLE, the state mostrarProgress checks, so the next bind can
     * show it again.
     */
    public void esconderProgress() {
        if (((Activity)context).findViewById(R.id.progress_auditoria).getVisibility() == View.VISIBLE) {
            ((Activity)context).findViewById(R.id.progress_auditoria).setVisibility(View.INVISIBLE);
        }
    }
}
