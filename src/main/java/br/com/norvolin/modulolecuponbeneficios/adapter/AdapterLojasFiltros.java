/*
 * Adapter that shows a list of stores as RecyclerView rows and reports a tapped row to the screen
 * that created it. Each row shows the store's name, category, distance, best discount and
 * background image, loaded with Picasso. The adapter keeps a reference to the list it was given,
 * so the row count and every bind read that list's current contents. The Filterable part returns a
 * filter that does nothing.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.HomeFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseLojas;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterLojasFiltros extends RecyclerView.Adapter<AdapterLojasFiltros.Holder> implements Filterable {

    private List<ClasseLojas> listaQuery;
    private List<ClasseLojas> lista;
    /**
     * Shared by every bind and click, so it holds whichever store was bound or tapped last.
     */
    private ClasseLojas classeLojasFisicas;

    private Context context;

    private String urlBackground, urlCover;
    private String idOrganizacao;

    /**
     * Receives the HomeFragment passed to the constructor, which must therefore implement
     * iListenerLojasDestaques.
     */
    private iListenerLojasDestaques<ClasseLojas> adapterListener;

    /**
     * The list is kept by reference and drives both getItemCount and onBindViewHolder; listaQuery
     * gets its own copy of the items as they are at construction.
     */
    public AdapterLojasFiltros(Context context, List<ClasseLojas> lista, HomeFragment listener){
        this.context = context;
        this.lista = lista;
        this.listaQuery = new ArrayList<>(lista);
        this.adapterListener = listener;
    }

    @Override
    public AdapterLojasFiltros.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout parameters come from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_lojas_lista_beneficios, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(AdapterLojasFiltros.Holder holder, int position) {
        classeLojasFisicas = lista.get(position);

        for(int i = 0; lista.size() > i; i++){
            holder.txtNome.setText(lista.get(position).getName());
            holder.txtTipo.setText(lista.get(position).getCategory_name());

            // A missing distance leaves the field blank instead of showing text for null.
            if(lista.get(position).getDistance_km() == null){
                holder.txtDistancia.setText("");
            }else{
                // For example, a distance of 2.5 is shown as "2.5 Km".
                holder.txtDistancia.setText(lista.get(position).getDistance_km() + " Km");
            }

            // For example, a best discount of 30 is shown as "30%".
            holder.btnoff.setText(lista.get(position).getBest_discount_percent() + "%");

            urlBackground = lista.get(position).getBackground_picture();
            urlCover = lista.get(position).getCover_picture();
            idOrganizacao = lista.get(position).getId();

            // Exceptions from Picasso are printed and skipped, so a failed image never stops the
            // row's text from showing.
            try {
                // With a null or empty URL no load starts, and the image view is cleared.
                if (urlBackground != null && !urlBackground.equals("")) {
                    Picasso.get().load(urlBackground).into(holder.imagem_loja_Fisica);
                } else {
                    Picasso.get().cancelRequest(holder.imagem_loja_Fisica);
                    holder.imagem_loja_Fisica.setImageDrawable(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A new listener is set on every bind, replacing the one left on a recycled row.
        holder.layoutAdapterFisica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads lista at the position captured at bind time, so the store sent is whatever
                // lista holds at that index when the row is tapped.
                classeLojasFisicas = lista.get(position);
                chamaTelaCupons(classeLojasFisicas);
            }
        });
    }

    /**
     * Hands the store to the listener, which decides what screen opens.
     */
    private void chamaTelaCupons(ClasseLojas classeLojasDestaques) {
        adapterListener.itemClickedLojasDestaques(classeLojasDestaques);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Filtro sem efeito: não altera a lista exibida
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }
    };

    /**
     * Finds each row view once, when the row is inflated, so later binds only set values.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtDistancia, txtNome, txtTipo, btnoff;
        private AppCompatImageView imagem_loja_Fisica;
        private LinearLayoutCompat layoutAdapterFisica;


        public Holder(View itemView) {
            super(itemView);

            txtDistancia = itemView.findViewById(R.id.txtDistancia);
            txtNome = itemView.findViewById(R.id.txtNome);
            txtTipo = itemView.findViewById(R.id.txtTipo);
            imagem_loja_Fisica = itemView.findViewById(R.id.imagem_loja_Fisica);
            btnoff = itemView.findViewById(R.id.btnoff);
            layoutAdapterFisica = itemView.findViewById(R.id.layoutAdapterFisica);

        }
    }


}
