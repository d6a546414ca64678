/*
 * Shows the provider's vehicles as rows of a RecyclerView, each with its plate and, when the
 * logged-in member owns a vehicle with that plate, its model. Each bind copies the list, reads the
 * member data through a new Globals and picks the highlighted or plain border by comparing the row
 * with selectedPos. A tap on a row passes that row's vehicle to PrincipalMundo7Activity, but only
 * when that activity is the adapter's context. Any exception during binding is printed, and the
 * row keeps whatever was set before it.
 */
package br.com.norvolin.modulomundo7.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.controller.PrincipalMundo7Activity;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;

import java.util.ArrayList;
import java.util.List;

public class AdapterVeiculosMundo7 extends RecyclerView.Adapter<AdapterVeiculosMundo7.Holder> {

    private List<ClasseVeiculoMundo7> lista;

    private Context _context;

    private Globals globals;

    private List<ClasseVeiculoMundo7> listaVeiculo;

    private ClasseVeiculoMundo7 veiculo;

    /**
     * Index of the highlighted row; -1 matches no position, so at that value every row gets the
     * deselected border.
     */
    private int selectedPos = -1;


    public AdapterVeiculosMundo7(Context _context, List<ClasseVeiculoMundo7> lista) {
        this._context = _context;
        this.lista = lista;

    }

    public AdapterVeiculosMundo7.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_itens_veiculos_m7, parent, false);

        return new Holder(view);
    }


    public void onBindViewHolder(AdapterVeiculosMundo7.Holder holder, final int position) {

        try {

            // A fresh copy of lista is made on every bind, and the click listener reads from
            // whichever copy the latest bind made, using the position captured here.
            listaVeiculo = new ArrayList<>(lista);

            globals = new Globals(_context);

            veiculo = listaVeiculo.get(position);

            if (selectedPos == position) {

                holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));

            } else {

                holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));

            }


            // The plate is the provider's identifier; the model comes from the member's vehicle
            // with that plate, looked up over the member's own list.
            holder.txtPlaca.setText(veiculo.getIdentificador());

            // Cleared first because holders are recycled; without this, a row whose plate matches
            // no member vehicle would keep the model from the row it was last bound to.
            holder.txt_veiculo.setText("");

            if (globals.consultarDadosUsuario() != null) {
                // Each match overwrites the text, so if the member list has duplicate plates, the
                // last match wins.
                for (ClasseVeiculo veiculoAssociado : globals.consultarDadosUsuario().getListaVeiculos()) {
                    if (veiculoAssociado.getPlaca().equals(veiculo.getIdentificador())) {
                        holder.txt_veiculo.setText(veiculoAssociado.getModelo());
                    }
                }
            }

            holder.container_adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The vehicle is handed on only when the adapter was built with
                    // PrincipalMundo7Activity as its context; with any other context a tap does
                    // nothing.
                    if (_context instanceof PrincipalMundo7Activity) {

                        ((PrincipalMundo7Activity) _context).veiculoSelecionado(listaVeiculo.get(position));


                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor's list, which is the same list each bind copies.
        return lista.size();
    }


    public class Holder extends RecyclerView.ViewHolder {

        private AppCompatTextView

                txtPlaca,
                txt_veiculo;

        private ConstraintLayout
                container_adapter;


        public Holder(View itemView) {

            super(itemView);

            txtPlaca = itemView.findViewById(R.id.txtPlacaM7);

            txt_veiculo = itemView.findViewById(R.id.txtVeiculoM7);

            container_adapter = itemView.findViewById(R.id.container_adapterM7);


        }

    }

}
