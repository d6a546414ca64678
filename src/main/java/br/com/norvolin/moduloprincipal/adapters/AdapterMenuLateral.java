/*
 * Shows side menu entries, each as an icon and a name read from ClasseMenuLateral. A tap on a row
 * passes the entry's name to MenuLateralActivity.abrirOpcaoMenuLateral, so the name is the value
 * the activity receives to pick an option. The context given to the constructor must be a
 * MenuLateralActivity for the click cast to succeed, and atualizarItens swaps the list and rebinds
 * every row.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseMenuLateral;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;

import java.util.List;

public class AdapterMenuLateral extends RecyclerView.Adapter<AdapterMenuLateral.ViewHolder> {

    private Context _context;
    /**
     * getItemCount reads its size with no null check, so the list must never be null.
     */
    private List<ClasseMenuLateral> _listaMenuLateral;
    private AppCompatActivity _activity;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView iconeMenuLateral;
        private AppCompatTextView descricaoMenuLaretal;
        private ConstraintLayout constraintIconeDescricao;

        /**
         * Looks up the icon, the label and the clickable container once per inflated row.
         */
        public ViewHolder(View v) {
            super(v);
            iconeMenuLateral = (AppCompatImageView) v.findViewById(R.id.imagemIconeMenuLateral);
            descricaoMenuLaretal = (AppCompatTextView) v.findViewById(R.id.descricaopMenuLateral);
            constraintIconeDescricao = v.findViewById(R.id.constraintIconeDescricao);
        }


    }

    public AdapterMenuLateral(List<ClasseMenuLateral> listaMenuLateral, Context contextMenuLateral, AppCompatActivity activity) {
        this._listaMenuLateral = listaMenuLateral;
        this._context = contextMenuLateral;
        this._activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_lateral, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try
        {
            // The position indexes the current list directly.
            final ClasseMenuLateral menuLateral = _listaMenuLateral.get(position);

            holder.descricaoMenuLaretal.setText(menuLateral.getNomeMenu());

            // getIDIconeMenu is used as a drawable resource id.
            holder.iconeMenuLateral.setImageResource(menuLateral.getIDIconeMenu());

            // The container holding both icon and text is the tap target, so either part opens the
            // option.
            holder.constraintIconeDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MenuLateralActivity)_context).abrirOpcaoMenuLateral(menuLateral.getNomeMenu());
                }
            });

        }
        catch (Exception e)
        {
            // Binding errors are logged and the row keeps its previous content.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up at the next rebind.
     */
    public void atualizarItens(List<ClasseMenuLateral> listaMenuLateral) {
        this._listaMenuLateral = listaMenuLateral;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per menu entry, with no extra rows.
        return _listaMenuLateral.size();
    }
}
