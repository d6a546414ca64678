/*
 * Renders rows of five filter buttons, one row per entry in lista. The strings in lista are never
 * read; only the list's size matters. A tap first updates selection on the tapped row's buttons
 * through setarClickBotao and validaClick, then restyles all five buttons by their selected state,
 * then passes a fixed key to the iListenerBotoes callback through carregarFiltroLojas. Selection
 * lives in each button view, so rows are independent. Binding never resets selection, so a
 * recycled holder keeps the state from its last tap.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.HomeFragment;

import java.util.Arrays;
import java.util.List;

public class AdapterFiltros extends RecyclerView.Adapter<AdapterFiltros.Holder> {

    /**
     * Receives the filter key on every tap; it must be non-null, or carregarFiltroLojas throws
     * NullPointerException.
     */
    private iListenerBotoes<String> _adapterListenerBotoes ;
    /**
     * Used only to look up drawables and colors when buttons are restyled.
     */
    private Context context;
    private List<String> lista;
    private HomeFragment activity;


    public AdapterFiltros(FragmentActivity context, List<String> lista, iListenerBotoes<String> iListenerBotoes){
        this.context = context;
        this.lista = lista;
        this._adapterListenerBotoes = iListenerBotoes;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_botoes, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {

        // All five listeners keep the same order: selection and styling first, then the callback.
        // The buttons therefore already show the new choice when the listener reacts.
        holder.botoesFiltrosDestaque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setarClickBotao(v, holder);

                carregarFiltroLojas("destaque");
            }
        });

        holder.botoesFiltrosOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setarClickBotao(v, holder);

                carregarFiltroLojas("online");
            }
        });

        holder.botoesFiltrosFisica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setarClickBotao(v, holder);

                carregarFiltroLojas("fisica");
            }
        });

        holder.botoesFiltrosMaisProx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setarClickBotao(v, holder);

                carregarFiltroLojas("maisProxima");
            }
        });

        holder.botoesFiltrosRecentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setarClickBotao(v, holder);

                carregarFiltroLojas("recentes");
            }
        });
    }

    /**
     * Selection must be settled before the loop, because styling is decided only by isSelected().
     * The selected button gets botao_arredondado_primario with cor_branca text, and every other
     * button gets botao_arredondado_telas with cor_preta. For example, tapping the online button
     * leaves it as the only primary-styled button and turns the other four to the telas look.
     */
    private void setarClickBotao(View v, Holder viewHolder){

        validaClick(v.getId(), viewHolder);

        // The list holds the same five buttons that validaClick touches, so every button that can
        // change selection is also repainted.
        List<AppCompatButton> botoes = Arrays.asList(viewHolder.botoesFiltrosDestaque, viewHolder.botoesFiltrosOnline, viewHolder.botoesFiltrosFisica, viewHolder.botoesFiltrosMaisProx, viewHolder.botoesFiltrosRecentes);

        for(int i = 0; i < botoes.size(); i++){
            if(botoes.get(i).isSelected()){
                botoes.get(i).setBackground(context.getResources().getDrawable(R.drawable.botao_arredondado_primario));
                botoes.get(i).setTextColor(context.getResources().getColor(R.color.cor_branca));
            }else{
                botoes.get(i).setBackground(context.getResources().getDrawable(R.drawable.botao_arredondado_telas));
                botoes.get(i).setTextColor(context.getResources().getColor(R.color.cor_preta));
            }
        }
    }

    /**
     * Compares the tapped view's id with each button in turn, selects the first match and clears
     * the other four. An id that matches none changes nothing, and the styling pass that follows
     * just repaints the current state.
     */
    private void validaClick(int id, Holder holder){

        if(id == holder.botoesFiltrosDestaque.getId()){
            holder.botoesFiltrosDestaque.setSelected(true);

            holder.botoesFiltrosRecentes.setSelected(false);
            holder.botoesFiltrosMaisProx.setSelected(false);
            holder.botoesFiltrosFisica.setSelected(false);
            holder.botoesFiltrosOnline.setSelected(false);

        }else if(id == holder.botoesFiltrosOnline.getId()) {
            holder.botoesFiltrosDestaque.setSelected(false);

            holder.botoesFiltrosRecentes.setSelected(false);
            holder.botoesFiltrosMaisProx.setSelected(false);
            holder.botoesFiltrosFisica.setSelected(false);
            holder.botoesFiltrosOnline.setSelected(true);
        }else if(id == holder.botoesFiltrosFisica.getId()){
            holder.botoesFiltrosDestaque.setSelected(false);

            holder.botoesFiltrosRecentes.setSelected(false);
            holder.botoesFiltrosMaisProx.setSelected(false);
            holder.botoesFiltrosFisica.setSelected(true);
            holder.botoesFiltrosOnline.setSelected(false);
        }else if(id == holder.botoesFiltrosMaisProx.getId()){
            holder.botoesFiltrosDestaque.setSelected(false);

            holder.botoesFiltrosRecentes.setSelected(false);
            holder.botoesFiltrosMaisProx.setSelected(true);
            holder.botoesFiltrosFisica.setSelected(false);
            holder.botoesFiltrosOnline.setSelected(false);
        }else if(id == holder.botoesFiltrosRecentes.getId()){
            holder.botoesFiltrosDestaque.setSelected(false);

            holder.botoesFiltrosRecentes.setSelected(true);
            holder.botoesFiltrosMaisProx.setSelected(false);
            holder.botoesFiltrosFisica.setSelected(false);
            holder.botoesFiltrosOnline.setSelected(false);
        }
    }

    /**
     * Sends one of "destaque", "online", "fisica", "maisProxima" or "recentes" from the button
     * listeners. Calling it directly does not change selection or styling.
     */
    public void carregarFiltroLojas(String criterioFiltro){
        _adapterListenerBotoes.itemClickedBotoes(criterioFiltro);
    }

    @Override
    public int getItemCount() {
        // Each list entry produces one full set of five independent buttons, so an empty list
        // shows no filters at all.
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private AppCompatButton  botoesFiltrosDestaque, botoesFiltrosOnline, botoesFiltrosFisica, botoesFiltrosMaisProx, botoesFiltrosRecentes;

        public Holder(@NonNull View itemView) {
            super(itemView);

            botoesFiltrosDestaque = itemView.findViewById(R.id.botoesFiltrosDestaque);
            botoesFiltrosOnline = itemView.findViewById(R.id.botoesFiltrosOnline);
            botoesFiltrosFisica = itemView.findViewById(R.id.botoesFiltrosFisica);
            botoesFiltrosMaisProx= itemView.findViewById(R.id.botoesFiltrosMaisProx);
            botoesFiltrosRecentes = itemView.findViewById(R.id.botoesFiltrosRecentes);

        }
    }
}
