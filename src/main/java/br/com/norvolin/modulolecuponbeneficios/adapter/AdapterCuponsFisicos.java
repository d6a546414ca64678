/*
 * Shows in-store coupons in a RecyclerView, one row per coupon in lista, each showing its title
 * and description from the itens_vouch_fisico layout. Tapping a row sends the coupon's id,
 * description, title and template to MeusCuponsLecuponActivity.detalhesCupon, along with one
 * opening time and one closing time taken from listaBranches. Those hours are kept in adapter
 * fields shared by every row, so every row reports the same times.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.content.Context;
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

public class AdapterCuponsFisicos extends RecyclerView.Adapter<AdapterCuponsFisicos.Holder> {

    /**
     * Must be a MeusCuponsLecuponActivity, because the click handler casts it to that type; any
     * other Context throws ClassCastException on the first tap.
     */
    private Context context;
    private List<ClasseCupons> lista;
    private List<ClasseBranches> listaBranches;
    private ClasseCupons classeCuponsFisicos;
    /**
     * Both fields stay null until a bind runs over a non-empty listaBranches, so a tap with no
     * branches sends null hours.
     */
    private String horarioInicial;
    private String horarioFinal;

    public AdapterCuponsFisicos(Context context, List<ClasseCupons> lista, List<ClasseBranches> listaBranches){
        this.context = context;
        this.lista = lista;
        this.listaBranches = listaBranches;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_vouch_fisico, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        // Every bind rewrites this shared field with the current row's coupon, so it holds
        // whichever row was bound last.
        classeCuponsFisicos = lista.get(position);

        for(int k = 0; k < lista.size(); k++){
            holder.txtDesconto.setText(lista.get(position).getTitle());
            holder.txtDescricao.setText(lista.get(position).getDescription());
        }

        // Keeps the opening and closing times of the last branch in the list
        for (int i = 0; i < listaBranches.size(); i++) {
            horarioInicial = listaBranches.get(i).getOpening_time();
            horarioFinal = listaBranches.get(i).getClosing_time();

        }

        holder.layoutDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The handler reads the hour fields when the row is tapped, not when it is
                    // bound, so it gets the values left by the most recent bind of any row.
                    if (listaBranches.size() >= 0) {
                        ((MeusCuponsLecuponActivity) context).detalhesCupon(holder.getAdapterPosition(), lista.get(position).getId(), lista.get(position).getDescription(),
                                lista.get(position).getTitle(), lista.get(position).getTemplate(),
                                horarioInicial, horarioFinal);
                    }

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per coupon; an empty list shows nothing and never binds, leaving the hour fields
        // untouched.
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        private AppCompatTextView txtDesconto, txtDescricao;
        private ConstraintLayout layoutDesconto;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txtDesconto = itemView.findViewById(R.id.txtDesconto);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            layoutDesconto = itemView.findViewById(R.id.layoutDesconto);
        }
    }
}
