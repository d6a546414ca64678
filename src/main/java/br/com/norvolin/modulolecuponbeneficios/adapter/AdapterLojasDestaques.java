/*
 * Shows highlighted stores as cards built from the itens_lojas_destaque_beneficios layout, one per
 * entry in lista, each with a name, category, distance and cover image. Images load through
 * Picasso from each store's cover URL. Tapping the image passes that row's ClasseLojas to the
 * iListenerLojasDestaques callback, which the constructor receives as a HomeFragment.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.HomeFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseLojas;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterLojasDestaques extends RecyclerView.Adapter<AdapterLojasDestaques.Holder> {

    private Context context;
    private List<ClasseLojas> lista;
    /**
     * Shared by all rows; each bind overwrites it with the row being bound, and each tap
     * overwrites it with the tapped row.
     */
    private ClasseLojas classeLojaDestaque;
    /**
     * Set from the HomeFragment argument, so HomeFragment must implement
     * iListenerLojasDestaques<ClasseLojas>. Taps call it without a null check.
     */
    private iListenerLojasDestaques<ClasseLojas> adapterListener ;

    public AdapterLojasDestaques(Context context, List<ClasseLojas> lista, HomeFragment adapterListener){
        this.context = context;
        this.lista = lista;
        this.adapterListener = adapterListener;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_lojas_destaque_beneficios, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        classeLojaDestaque = lista.get(position);

        for (int i = 0; i < lista.size(); i++) {
            holder.txtNome.setText((classeLojaDestaque.getName()));
            holder.labelCategoria.setText((classeLojaDestaque.getCategory_name()));
            // Shows the distance as the raw server text, with no rounding and no unit, unlike the
            // branch list.
            holder.labelDistancia.setText(classeLojaDestaque.getDistance_km());

            String imgURL = classeLojaDestaque.getCover_picture();

            // A null cover URL shows a toast and an empty URL shows none; neither loads, and the
            // image view is cleared.
            if(imgURL!=null){
                try{
                    if(!imgURL.equals("")){
                        // Starts an asynchronous load. The catch sees only exceptions thrown while
                        // the request is built, so a download that fails later never reaches it.
                        Picasso.get().load(imgURL).into(holder.imagem_loja);
                    } else {
                        // Cancelling first stops a request left from the card's previous store
                        // from finishing after the image is cleared, which matters when a holder
                        // is recycled.
                        Picasso.get().cancelRequest(holder.imagem_loja);
                        holder.imagem_loja.setImageDrawable(null);
                    }
                }catch(Exception e){
                    // Reports the failure with a long toast and on standard output; the row's
                    // texts stay bound.
                    Toast.makeText(context, "ERRO NO PICASSO", Toast.LENGTH_LONG).show();
                    System.out.print("ERROR: ");
                    System.out.println(e);
                }
            }else {
                Toast.makeText(context, "ERRO NO PICASSO ELSE", Toast.LENGTH_LONG).show();
                Picasso.get().cancelRequest(holder.imagem_loja);
                holder.imagem_loja.setImageDrawable(null);
                System.out.print("ERROR ELSE URL == NULL ");
            }


        }

        holder.imagem_loja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the store again at tap time, because classeLojaDestaque is shared by all
                // rows and holds whichever row was bound last.
                classeLojaDestaque = lista.get(position);
                chamarTelaCupons(classeLojaDestaque);
            }
        });


    }

    private void chamarTelaCupons(ClasseLojas classeLojas) {
        // Hands the tapped store to the listener as is, with no copy or check.
        adapterListener.itemClickedLojasDestaques(classeLojas);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private AppCompatImageView imagem_loja;
        private AppCompatTextView txtNome, labelCategoria, labelDistancia;

        public Holder(@NonNull View itemView) {
            super(itemView);

            // The image view comes from the id imagem_loja_online, which must exist in this layout
            // or the click-listener setup throws NullPointerException on bind.
            imagem_loja = itemView.findViewById(R.id.imagem_loja_online);
            txtNome = itemView.findViewById(R.id.txtNome);
            labelCategoria = itemView.findViewById(R.id.labelCategoria);
            labelDistancia = itemView.findViewById(R.id.labelDistancia);
        }
    }
}
