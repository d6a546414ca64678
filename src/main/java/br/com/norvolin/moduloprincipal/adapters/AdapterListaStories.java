/*
 * Shows a horizontal list of banners as story cards, loading each card's image from the banner
 * link with Picasso. A tap on an image hands the row position to
 * PrincipalActivity.mostrarDetalhesStories, so the context passed in must be a PrincipalActivity.
 * atualizarItens swaps in a new list and rebinds every row.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterListaStories extends RecyclerView.Adapter<AdapterListaStories.ViewHolder> {

    private Context _context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<ClasseAssociacaoBanner> _listaBanners;
    private AppCompatActivity mActivity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardViewStories;
        private AppCompatImageView imagemStories;

        private ViewHolder(View v) {
            super(v);
            cardViewStories = v.findViewById(R.id.cardViewStories);
            imagemStories = v.findViewById(R.id.imagemStories);
        }

    }

    public AdapterListaStories(Context contextStories, List<ClasseAssociacaoBanner> listaBanners, AppCompatActivity activity) {
        this._listaBanners = listaBanners;
        this._context = contextStories;
        this.mActivity = activity;
    }

    @Override
    public AdapterListaStories.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_stories, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes the current list directly, so it must match the list the adapter
        // was last notified about.
        final ClasseAssociacaoBanner banner = _listaBanners.get(position);

        try
        {
            // A null or blank link is passed to Picasso as null rather than as an empty path; any
            // exception thrown while loading is only logged.
            Picasso.get()
                    .load(banner.getLink() == null || banner.getLink().trim().length() == 0 ? null : banner.getLink())
                    .into(holder.imagemStories);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The position captured at bind time is what the activity receives on tap.
        holder.imagemStories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PrincipalActivity)_context).mostrarDetalhesStories(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        if (_listaBanners != null)
            return _listaBanners.size();
        else return 0;
    }

    public void atualizarItens(List<ClasseAssociacaoBanner> listaBanners) {
        this._listaBanners = listaBanners;
        // Keeps the caller's list reference and rebinds every row, since no finer change
        // notification is sent.
        notifyDataSetChanged();
    }
}
