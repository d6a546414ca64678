/*
 * Binds a list of vehicles into a RecyclerView, showing each one's plate and a "brand - model"
 * line, and keeps track of at most one selected row. Clicking a row moves the selection, redraws
 * both the old and new rows, then reports the vehicle to the optional listener and to the host
 * activity when it is one of the two known screens.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.controller.HistoricoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;

import java.util.List;

public class AdapterVeiculosWebAssist extends RecyclerView.Adapter<AdapterVeiculosWebAssist.ViewHolder> {
    private Context _context;
    private ListaAdapterVeiculoListener mListener;
    /**
     * Starts with nothing selected; only the click handler changes it.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private List<ClasseVeiculo> listaVeiculos;

    public AdapterVeiculosWebAssist(Context context, List<ClasseVeiculo> listaVeiculos, ListaAdapterVeiculoListener mListener) {
        _context = context;
        this.listaVeiculos = listaVeiculos;
        this.mListener = mListener;
    }

    @Override
    public AdapterVeiculosWebAssist.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the custom layout
        View itemView = LayoutInflater.from(_context).inflate(R.layout.item_adapter_veiculos_webassist, parent, false);
        // return a new holder instance
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterVeiculosWebAssist.ViewHolder holder, final int position) {
        try {
            final ClasseVeiculo classeVeiculo = listaVeiculos.get(position);

            holder.itemView.setSelected(selectedPos == position);

            // The highlighted border is applied only when the selected vehicle's situation is
            // exactly "ATIVO"; a selected row with any other situation keeps whatever background
            // it already has.
            if(selectedPos == position) {
                if (classeVeiculo.getSituacao().equals("ATIVO")) {
                    holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));
                }
            } else {
                holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));
            }

            holder.txt_placa.setText(classeVeiculo.getPlaca());
            holder.txt_veiculo.setText(String.format("%s - %s", classeVeiculo.getMarca(), classeVeiculo.getModelo()));

            holder.container_adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Redrawing the old position first and then the new one lets onBindViewHolder
                    // swap the borders; the position is read from the holder at click time instead
                    // of the captured bind position, which may be outdated.
                    notifyItemChanged(selectedPos);
                    selectedPos = holder.getLayoutPosition();
                    notifyItemChanged(selectedPos);

                    // The listener runs before the activity callback and may be null.
                    if (mListener != null) {
                        mListener.onClickAtOKButton(classeVeiculo);
                    }

                    if (_context instanceof PrincipalWebAssistActivity) {
                        ((PrincipalWebAssistActivity) _context).veiculoSelecionado(classeVeiculo);
                    } else if (_context instanceof HistoricoWebAssistActivity) {
                        ((HistoricoWebAssistActivity) _context).veiculoSelecionado(classeVeiculo);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding, such as a null situation, is only printed, so the row may
            // be left partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return listaVeiculos != null ? listaVeiculos.size() : 0;
    }

    /**
     * Looks up the plate, vehicle and container views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txt_placa;
        private AppCompatTextView txt_veiculo;
        private ConstraintLayout container_adapter;

        private ViewHolder(View view) {
            super(view);

            txt_placa = view.findViewById(R.id.txt_placa);
            txt_veiculo = view.findViewById(R.id.txt_veiculo);
            container_adapter = view.findViewById(R.id.container_adapter);
        }
    }

    /**
     * Receives the vehicle of a clicked row.
     */
    public interface ListaAdapterVeiculoListener {
        void onClickAtOKButton(ClasseVeiculo classeVeiculo);
    }
}
