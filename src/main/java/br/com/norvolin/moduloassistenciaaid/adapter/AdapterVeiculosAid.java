/*
 * Shows ClasseVeiculoDTO entries as selectable cards with the plate and a "brand - model" line.
 * Only one position is selected at a time: that card gets the highlighted rounded-border
 * background and every other card gets the plain one. A tap records the position, rebinds all
 * cards, then notifies the optional listener and, when the host context is PrincipalAidActivity,
 * that activity too, so both can receive the same vehicle.
 */
package br.com.norvolin.moduloassistenciaaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controller.R;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;

import java.util.List;

public class AdapterVeiculosAid extends RecyclerView.Adapter<AdapterVeiculosAid.ViewHolder> {

    private ListaAdapterVeiculoListener mListener;
    private Context _context;
    private List<ClasseVeiculoDTO> listaVeiculos;
    /**
     * Starts at NO_POSITION, so no card is highlighted until the first tap.
     */
    private int posicaoSelecionada = RecyclerView.NO_POSITION;

    public AdapterVeiculosAid(Context context, List<ClasseVeiculoDTO> listaveiculo,
                              ListaAdapterVeiculoListener listener) {

        _context = context;
        listaVeiculos = listaveiculo;
        mListener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(_context).inflate(R.layout.item_adapter_veiculos_aid, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final ClasseVeiculoDTO veiculo = listaVeiculos.get(position);

        holder.itemView.setSelected(posicaoSelecionada == position);

        holder.txt_placa.setText(veiculo.getPlaca());
        // String.format with %s prints a null brand or model as "null", for example "null - Uno".
        holder.txt_veiculo.setText(String.format("%s - %s", veiculo.getMarca(), veiculo.getModelo()));
        // The background is set in both branches because holders are recycled; without the else
        // branch, a reused card could keep the selected border.
        if(posicaoSelecionada == position){
            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));

        } else{
            holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));
        }

        holder.container_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the holder's current layout position rather than the bound one, which can
                // be outdated by the time of the tap.
                posicaoSelecionada = holder.getLayoutPosition();
                // Binds the cards again, so the border moves from the old card to the tapped one.
                notifyDataSetChanged();

                if (mListener != null) {

                    mListener.Onclick(veiculo);

                }

                // Runs in addition to the listener, not instead of it.
                if(_context instanceof PrincipalAidActivity){

                    ((PrincipalAidActivity)_context).veiculoSelecionado(veiculo);

                }

            }
        });

    }

    @Override
    public int getItemCount() {

        if (listaVeiculos != null) {
            return listaVeiculos.size();
        } else {
            return 0;
        }

    }

    public interface ListaAdapterVeiculoListener {
        void Onclick(ClasseVeiculoDTO veiculoSelecionado);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txt_placa, txt_veiculo;
        private ConstraintLayout container_adapter;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_placa = itemView.findViewById(R.id.txt_placa);
            txt_veiculo = itemView.findViewById(R.id.txt_veiculo);
            container_adapter = itemView.findViewById(R.id.container_adapter);

        }
    }

}
