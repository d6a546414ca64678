/*
 * Shows the given vehicles as selectable rows, with the plate from each Vehicle and the model
 * found by plate among the logged-in user's vehicles. One row at a time is marked as selected.
 * selectedPos drives both the selected state and the rounded-border background. A tap rebinds the
 * old and new rows, then hands the tapped Vehicle to the host activity's veiculoSelecionado.
 * HistoricoIterActivity builds this adapter with telaDestino 1.
 */
package br.com.norvolin.modulorastreamentoiter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.controller.HistoricoIterActivity;
import br.com.norvolin.modulorastreamentoiter.controller.PrincipalIterActivity;
import br.com.norvolin.modulorastreamentoiter.dto.Vehicle;

import java.util.List;

/**
 * Vehicle list shared by two screens. _telaDestino selects who gets the tap: 0 goes to
 * PrincipalIterActivity, any other value goes to HistoricoIterActivity.
 */
public class AdapterVeiculosIter extends RecyclerView.Adapter<AdapterVeiculosIter.Holder> {

    private Context _context;
    private List<Vehicle> listaVeiculos;
    private int _telaDestino;
    /**
     * Overwritten on each bind with that row's vehicle. Only the current bind reads it; the click
     * listener reads the list instead.
     */
    private Vehicle veiculo;
    /**
     * Recreated from _context on every bind.
     */
    private Globals globals;
    /**
     * Adapter position of the highlighted row. It starts as NO_POSITION, so no row is highlighted
     * until the first tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public AdapterVeiculosIter(Context context, List<Vehicle> listaVeiculos, int telaDestino) {
        _context = context;
        this.listaVeiculos = listaVeiculos;
        _telaDestino = telaDestino;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itens_adapter_veiculos_iter, parent, false);

        return new Holder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        globals = new Globals(_context);
        veiculo = listaVeiculos.get(position);

        // The selected state and the background both follow selectedPos. A rebound row therefore
        // always matches the current selection, whatever the recycled view showed before.
        holder.itemView.setSelected(selectedPos == position);

        if (selectedPos == position){

            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));


        } else {

            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));

        }

        holder.textoPlacaIter.setText(veiculo.getPlate());
        // Cleared before the search, so a recycled row keeps no model from another vehicle when
        // this plate has no match.
        holder.textoModeloIter.setText("");


        // Busca o modelo do veículo pela placa na lista do usuário.
        for (int i = 0; globals.consultarDadosUsuario().getListaVeiculos().size() > i; i++) {
            // The model comes from the logged-in user's vehicles, matched by plate. With no match
            // the model text stays empty, and with several matches the last one wins.
            if (globals.consultarDadosUsuario().getListaVeiculos().get(i).getPlaca().equals(veiculo.getPlate())) {
                holder.textoModeloIter.setText(globals.consultarDadosUsuario().getListaVeiculos().get(i).getModelo());
            }
        }

        holder.container_adapterIter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old row is notified before selectedPos changes and the new row after, so
                // both are rebound. Example: tapping row 3 while row 1 is selected rebinds row 1
                // as deselected and row 3 as selected.
                notifyItemChanged(selectedPos);
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);

                // The vehicle sent on is read using the position captured at bind time, while the
                // highlight uses the layout position at tap time. Because of the instanceof
                // checks, a tap in any other host only moves the highlight.
                if (_telaDestino == 0) {
                    if (_context instanceof PrincipalIterActivity) {
                        ((PrincipalIterActivity) _context).veiculoSelecionado(listaVeiculos.get(position));
                    }
                } else {
                    if (_context instanceof HistoricoIterActivity) {
                        ((HistoricoIterActivity) _context).veiculoSelecionado(listaVeiculos.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a host that passes a missing extra gets zero rows and
        // onBindViewHolder is never called.
        if (listaVeiculos != null) {
            return listaVeiculos.size();
        }

        return 0;
    }

    /**
     * Inner holder for the row's two text views and the tap target, which is the view with id
     * container_adapter.
     */
    public class Holder extends RecyclerView.ViewHolder {

        //Conexão dos componentes visuais com a por class Holder.

        private AppCompatTextView textoPlacaIter, textoModeloIter;
        private ConstraintLayout container_adapterIter;

        public Holder(View v) {
            super(v);
            textoPlacaIter = v.findViewById(R.id.textoPlacaIter);
            textoModeloIter = v.findViewById(R.id.textoModeloIter);
            container_adapterIter = v.findViewById(R.id.container_adapter);

        }
    }
}
