/*
 * Binds each ClasseVeiculo to a row with its plate and a brand-model line, and keeps one
 * highlighted row in selectedPos. A tap redraws the old and new rows, then hands the vehicle at
 * the tapped position to the host activity, found with instanceof checks on the context. A context
 * of no matching type still gets the highlight change but no callback, and a null list shows zero
 * rows.
 */
package br.com.norvolin.modulorastreamentobinsat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.controllers.HistoricoBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.PrincipalBinSatActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;

import java.util.List;

/**
 * Lists vehicles by plate with a single selected row. The click is reported to the activity chosen
 * by _telaDestino.
 */
public class AdapterVeiculoBinSat extends RecyclerView.Adapter<AdapterVeiculoBinSat.ViewHolder> {

    private List<ClasseVeiculo> listaVeiculos;
    private Context _context;
    /**
     * Index of the highlighted row, NO_POSITION until the first tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private int _telaDestino;

    /**
     * A telaDestino of 0 sends clicks to PrincipalBinSatActivity or PrincipalPowerActivity. Any other
     * value sends them to HistoricoBinSatActivity.
     */
    public AdapterVeiculoBinSat(Context c, List<ClasseVeiculo> veiculos, int telaDestino) {
        _context = c;
        listaVeiculos = veiculos;
        _telaDestino = telaDestino;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(_context);
        View v = layoutInflater.inflate(R.layout.item_veiculos_binsat, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClasseVeiculo veiculo = listaVeiculos.get(position);
        holder.txt_placa.setText(veiculo.getPlaca());

        // Selection and background are reset on every bind, so a recycled row never keeps the
        // highlight of the vehicle it showed before.
        holder.itemView.setSelected(selectedPos == position);

        if (selectedPos == position) {
            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));
        } else {
            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));
        }

        holder.txt_placa.setText(veiculo.getPlaca());
        // For example, marca A and modelo B give the text A - B.
        holder.txt_veiculo.setText(String.format("%s - %s", veiculo.getMarca(), veiculo.getModelo()));


        // The listener sits on container_adapter, while the highlight is drawn on itemView.
        holder.container_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(selectedPos);
                // The new selection comes from getLayoutPosition at tap time; the callback below
                // uses the position captured when the row was bound.
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);

                if (_telaDestino == 0) {
                    if (_context instanceof PrincipalBinSatActivity) {
                        ((PrincipalBinSatActivity) _context).veiculoSelecionado(listaVeiculos.get(position));
                    } else if (_context instanceof PrincipalPowerActivity) {
                        ((PrincipalPowerActivity) _context).veiculoSelecionado(listaVeiculos.get(position));
                    }
                } else {
                    if (_context instanceof HistoricoBinSatActivity) {
                        ((HistoricoBinSatActivity) _context).veiculoSelecionado(listaVeiculos.get(position));
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        if (listaVeiculos != null) {
            return listaVeiculos.size();
        }
        return 0;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its constructor is private but still
     * reachable from the enclosing adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txt_placa, txt_veiculo;
        private ConstraintLayout container_adapter;

        private ViewHolder(View v) {
            super(v);
            txt_placa = v.findViewById(R.id.txt_placa);
            txt_veiculo = v.findViewById(R.id.txt_veiculo);
            container_adapter = v.findViewById(R.id.container_adapter);


        }
    }

}
