/*
 * Shows online coupons as tappable cards, one per entry in lista, built from the
 * itens_vouchs_online layout. Each holder remembers its card's background from the inflated
 * layout. Binding puts that background back, and a tap swaps it for a highlight before calling
 * MeusCuponsLecuponActivity.detalhesCupon with the coupon's id, description, title and template.
 * Online coupons have no branch hours, so the fixed text "24 Horas-Online" is sent as both the
 * opening and the closing time.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseBranches;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCupons;

import java.util.List;

public class AdapterCuponsOnline extends RecyclerView.Adapter<AdapterCuponsOnline.Holder> {

    /**
     * Typed as the activity itself rather than Context, so the click handler can call
     * detalhesCupon and read resources with no cast.
     */
    private MeusCuponsLecuponActivity context;
    private List<ClasseCupons> lista;
    private List<ClasseBranches> listaBranches;
    private ClasseCupons classeCupons;
    private String horarioInicial;
    private String horarioFinal;

    public AdapterCuponsOnline(MeusCuponsLecuponActivity context, List<ClasseCupons> lista){
        this.context = context;
        this.lista = lista;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_vouchs_online, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        classeCupons = lista.get(position);
        // Resetting comes before the texts and the new listener, so a card that was highlighted by
        // an earlier tap shows unmarked when it is bound to a different coupon.
        holder.layoutDesconto.setBackground(holder.fundoOriginal);

        for(int i = 0; i < lista.size(); i++){
            holder.txtDesconto.setText(lista.get(position).getTitle());
            holder.txtDescricao.setText(lista.get(position).getDescription());
        }

        holder.layoutDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Marks the tapped card with card_arredondado_lib before the details open.
                    // Binding restores the holder's original background when it is reused for
                    // another coupon.
                    holder.layoutDesconto.setBackground(context.getResources().getDrawable(R.drawable.card_arredondado_lib));
                    // getAdapterPosition() reflects the holder's current place in the adapter,
                    // while the coupon fields are read from lista at the position captured when
                    // the row was bound.
                    context.detalhesCupon(holder.getAdapterPosition(), lista.get(position).getId(), lista.get(position).getDescription(),
                            lista.get(position).getTitle(), lista.get(position).getTemplate(), "24 Horas-Online", "24 Horas-Online");
            }
        });
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        private AppCompatTextView txtDesconto, txtDescricao;
        private ConstraintLayout layoutDesconto;
        /**
         * Captured once in the constructor, before any tap can change the card, so it always holds
         * the background the layout defines.
         */
        private Drawable fundoOriginal;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txtDesconto = itemView.findViewById(R.id.txtDesconto);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            layoutDesconto = itemView.findViewById(R.id.layoutDesconto);
            fundoOriginal = layoutDesconto.getBackground();
        }
    }
}
