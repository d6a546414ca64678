/*
 * Lists the user's ClasseVeiculo records as tappable cards that show plate, model and chassis. The
 * indice given at construction picks the host. With 1, the context is cast to HistoricoMckActivity
 * and asked for that vehicle's history. With any other value, it is treated as
 * PrincipalMckActivity: the tapped card gets the selected border and the vehicle is reported.
 * posicaoSelecionada is the only selection state, and every bind draws the border from it, so at
 * most one card looks selected after a redraw.
 */
package br.com.norvolin.moduloassistenciamck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.controller.HistoricoMckActivity;
import br.com.norvolin.moduloassistenciamck.controller.PrincipalMckActivity;

import java.util.List;

public class AdapterVeiculosMCK extends RecyclerView.Adapter<AdapterVeiculosMCK.MyHolder> {
    private Context context;
    private List<ClasseVeiculo> lista;
    private ClasseVeiculo veiculo;
    private int _indice;
    private String chassi;
    /**
     * -1 matches no adapter position, so no card starts out selected.
     */
    private int posicaoSelecionada = -1;

    /**
     * indice must match the context type: 1 needs a HistoricoMckActivity and any other value a
     * PrincipalMckActivity. Otherwise the cast in the click listener throws a ClassCastException,
     * and no catch surrounds it.
     */
    public AdapterVeiculosMCK(Context context, List<ClasseVeiculo> listaValores, int indice) {
        this.context = context;
        this.lista = listaValores;
        this._indice = indice;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_veiculos_mck, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        try {
            // Overwritten on each bind, so veiculo holds the most recently bound vehicle, not the
            // tapped one.
            veiculo = lista.get(position);
            // Every pass reads lista.get(position), so the card shows its own vehicle; the model
            // goes into both txt_veiculo and txt_modeloVeiculo.
            for (int i = 0; lista.size() > i; i++) {
                holder.txt_placa.setText(lista.get(position).getPlaca());
                holder.txt_veiculo.setText(lista.get(position).getModelo());
                holder.txt_chassiVeiculo.setText(lista.get(position).getChassi());
                holder.txt_modeloVeiculo.setText(lista.get(position).getModelo());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the row last tapped keeps the selected border, also when a row is recycled.
        holder.container_adapter.setBackgroundResource(position == posicaoSelecionada
                ? R.drawable.borda_arredondada_selecionada : R.drawable.borda_arredondada_deselecionada);

        // The listener reads the position captured at bind time, so it picks the right vehicle
        // only while the list is unchanged since that bind.
        holder.container_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_indice == 1) {
                    ((HistoricoMckActivity) context).retornoClicKAtendimento(lista.get(position).getPlaca(), lista.get(position).getChassi(),
                            lista.get(position).getModelo());
                } else {
                    // Paints this card at once. Storing posicaoSelecionada before
                    // notifyDataSetChanged matters, because the rebind draws every visible card
                    // from that field and clears the previously selected border.
                    setarClickBotao(position, holder);
                    posicaoSelecionada = position;
                    notifyDataSetChanged();
                    ((PrincipalMckActivity) context).retornoClick(lista.get(position).getPlaca(), lista.get(position).getChassi(),
                            lista.get(position).getModelo());
                }

            }
        });
    }

    /**
     * Both loops act only on the holder passed in. In the second loop, position 2 in a list of 5
     * sets the plain border at i = 0 and 1, then the selected border at i = 2 and breaks. A
     * position not below lista.size() leaves the card with the plain border.
     */
    private void setarClickBotao(int position, MyHolder myHolder) {
        //primeiro fica todos os Botoes acintentes na cor deselecionada
        for (int i = 0; lista.size() > i; i++) {
            myHolder.container_adapter.setBackgroundResource(R.drawable.borda_arredondada_deselecionada);
        }

        //cor selecionada somente da opção que foi clicada
        for (int i = 0; lista.size() > i; i++) {
            if (position == i) {
                myHolder.container_adapter.setBackgroundResource(R.drawable.borda_arredondada_selecionada);
                break;
            } else {
                myHolder.container_adapter.setBackgroundResource(R.drawable.borda_arredondada_deselecionada);
            }
        }

    }


    @Override
    public int getItemCount() {
        // A list passed in as null makes this throw a NullPointerException.
        return lista.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txt_veiculo;
        private AppCompatTextView txt_placa, txt_modeloVeiculo, txt_chassiVeiculo;

        private ConstraintLayout container_adapter;

        /**
         * Looks up the card container and its four text views once per inflated card; the
         * container is the view that receives the click.
         */
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            //POSIÇÃO DO CLICK PARA USUARIO NO ADAPTER NA LISTA
            container_adapter = itemView.findViewById(R.id.container_adapter);

            txt_veiculo = itemView.findViewById(R.id.txt_veiculo);
            txt_placa = itemView.findViewById(R.id.txt_placa);
            txt_modeloVeiculo = itemView.findViewById(R.id.txt_modeloVeiculo);
            txt_chassiVeiculo = itemView.findViewById(R.id.txt_chassiVeiculo);


        }

    }

}
