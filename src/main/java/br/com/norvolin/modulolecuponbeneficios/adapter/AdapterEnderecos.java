/*
 * Lists store branches in the itens_localizacao layout, one row per entry in lista, each with a
 * name, a distance and a full address. Binding formats the raw distance text to one decimal place
 * and appends " Km". Tapping a row sends that branch's id and full address to
 * MeusCuponsLecuponActivity.retornoIdFiliais, so the adapter only works when it is created with
 * that activity as its Context.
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

import java.util.List;
import java.util.Locale;

public class AdapterEnderecos extends RecyclerView.Adapter<AdapterEnderecos.Holder>{

    /**
     * Cast to MeusCuponsLecuponActivity on every tap; any other Context type throws
     * ClassCastException there.
     */
    private Context context;
    private List<ClasseBranches> lista;
    private ClasseBranches classeBranches;

    public AdapterEnderecos(Context context, List<ClasseBranches> lista){
        this.context = context;
        this.lista = lista;
    }

    @NonNull
    @Override
    public AdapterEnderecos.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_localizacao, parent, false);

        return new AdapterEnderecos.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterEnderecos.Holder holder, final int position) {
        // This shared field is overwritten on each bind; the texts and the listener read lista
        // directly instead.
        classeBranches = lista.get(position);

        for(int i = 0; i < lista.size(); i++){
            holder.txtNomeBranches.setText(lista.get(position).getName());
            String distanciaCompleta = lista.get(position).getDistance_km();
            // Rounds to one decimal place. For example, "12.345" becomes "12.3", "1.5"
            // stays "1.5" and "0.876" becomes "0.9". A non-numeric value keeps at most its first
            // three characters (Math.min prevents StringIndexOutOfBoundsException on strings
            // shorter than three), but a null distance throws NullPointerException here.
            String distancia;
            try {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // "3.14159" shows as "3.1", not "3,1". Double.parseDouble always expects a dot, so
                // a server value of "3,5" lands in the catch and is shown as "3,5 Km".
                distancia = String.format(Locale.US, "%.1f", Double.parseDouble(distanciaCompleta));
            } catch (NumberFormatException e) {
                distancia = distanciaCompleta.substring(0, Math.min(3, distanciaCompleta.length()));
            }
            holder.txtDistanciaBranches.setText(distancia + " Km");
            // The full address goes to the row unchanged, and the tap sends that same string back,
            // so the activity receives exactly the text the user saw.
            holder.txtEnderecoBranches.setText(lista.get(position).getFull_address());
        }

        // The listener reads id and address from lista at the index captured at bind time. A
        // change to lista is seen on tap only through that fixed index until the row is bound
        // again.
        holder.layoutEnderecoBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeusCuponsLecuponActivity) context).retornoIdFiliais(lista.get(position).getId(), lista.get(position).getFull_address());
            }
        });

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtNomeBranches, txtDistanciaBranches, txtEnderecoBranches;
        private ConstraintLayout layoutEnderecoBranches;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txtDistanciaBranches = itemView.findViewById(R.id.txtDistanciaBranches);
            txtEnderecoBranches = itemView.findViewById(R.id.txtEnderecoBranches);
            txtNomeBranches = itemView.findViewById(R.id.txtNomeBranches);
            layoutEnderecoBranches = itemView.findViewById(R.id.layoutEnderecoBranches);
        }
    }
}
