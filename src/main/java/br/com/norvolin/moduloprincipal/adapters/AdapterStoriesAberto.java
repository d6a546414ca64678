/*
 * Binds each banner of a list to one full-screen story page in a RecyclerView and sends every tap
 * on that page back to the hosting StoriesActivity. Each of the four click listeners casts the
 * stored context to StoriesActivity, and that activity builds this adapter with itself as the
 * context, so the adapter works only inside that activity. Binding loads the banner image with
 * Picasso. It shows the see-more area when the banner has a target screen or an external link. It
 * also wires the back, forward and close buttons to the bound position.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterStoriesAberto extends RecyclerView.Adapter<AdapterStoriesAberto.ViewHolder> {

    private Context _context;
    private List<ClasseAssociacaoBanner> _listaBanners;
    private AppCompatActivity _mActivity;

    public AdapterStoriesAberto(Context context, List<ClasseAssociacaoBanner> listaBanners, AppCompatActivity mActivity) {
        _listaBanners = listaBanners;
        _context = context;
        _mActivity = mActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(_context).inflate(R.layout.item_stories_aberto, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The try covers only the work done while binding; the listeners set below run later, so
        // an exception inside them, such as a failed StoriesActivity cast, is not caught here.
        try {
            final ClasseAssociacaoBanner banner = _listaBanners.get(position);

            String link = banner.getLink();
            // Empty or whitespace-only links are turned into null, since Picasso rejects an empty
            // path but accepts null without starting a request.
            Picasso.get().load(link == null || link.trim().length() == 0 ? null : link).into(holder.imgStories);
            // A target screen takes priority over an external link, in the same order the action
            // click handler uses below; unlike the image link these values are not trimmed, so one
            // made only of spaces still counts as present. INVISIBLE keeps the area's space in the
            // layout.
            if (banner.getTelaDestino() != null && !banner.getTelaDestino().equals("")) {
                holder.constraintVerMais.setVisibility(View.VISIBLE);
            } else {
                if (banner.getLinkExterno() != null && !banner.getLinkExterno().equals("")) {
                    holder.constraintVerMais.setVisibility(View.VISIBLE);
                } else {
                    holder.constraintVerMais.setVisibility(View.INVISIBLE);
                }
            }

            holder.imgAcao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banner.getTelaDestino() != null && !banner.getTelaDestino().equals("")) {
                        ((StoriesActivity)_context).abrirAcaoStories(banner.getTelaDestino());
                    } else {
                        if (banner.getLinkExterno() != null && !banner.getLinkExterno().equals("")) {
                            ((StoriesActivity)_context).abrirWebView(banner.getLinkExterno());
                        }
                    }
                }
            });

            // Each listener captures the position of this bind, and the listeners are replaced on
            // every bind, so a recycled holder reports the position it is currently showing.
            holder.botaoVoltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StoriesActivity)_context).passarParaStoriesAnterior(position);
                }
            });

            holder.botaoAvancar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StoriesActivity)_context).passarParaProximoStories(position);
                }
            });

            holder.botaoFecharStories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StoriesActivity)_context).fecharStories(v);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of failing.
        if (_listaBanners != null) {
            return _listaBanners.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imgStories;
        private AppCompatImageView imgAcao;
        private AppCompatImageView imgStoriesGrande;
        private AppCompatButton botaoFecharStories;
        private LinearLayoutCompat linearAcao;
        private ConstraintLayout constraintVerMais;
        private AppCompatButton botaoVoltar;
        private AppCompatButton botaoAvancar;

        private ViewHolder(View itemView) {
            super(itemView);
            botaoFecharStories = itemView.findViewById(R.id.botaoFecharStories);
            linearAcao = itemView.findViewById(R.id.linearAcao);
            imgStories = itemView.findViewById(R.id.imgDetalhesStories);
            imgAcao = itemView.findViewById(R.id.imgAcao);
            constraintVerMais = itemView.findViewById(R.id.constraintVerMais);
            botaoVoltar = itemView.findViewById(R.id.botaoVoltar);
            botaoAvancar = itemView.findViewById(R.id.botaoAvancar);
        }
    }
}
