package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofinanceiro.R;

import java.util.List;

/**
 * Lists vehicle plates as tappable filter items. Each row toggles between an unselected look (grey
 * border, black text) and a selected look (primary border, white text).
 */
public class AdapterFiltroPlacas extends RecyclerView.Adapter<AdapterFiltroPlacas.ViewHolder> {

    private List<ClasseVeiculo> _listaVeiculos;

    private Context _context;
    private LayoutInflater layoutInflater;
    private View view;

    public AdapterFiltroPlacas(
            Context context,
            List<ClasseVeiculo> listaPlacas
    ) {
        _context = context;
        _listaVeiculos = listaPlacas;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layoutInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_filtro, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        final ClasseVeiculo veiculoAtual = _listaVeiculos.get(position);

        holder.txtPlacaFiltro.setText(veiculoAtual.getPlaca());

        // A one-element array lets the anonymous listener change the flag. It is created fresh on
        // every bind and held only by that listener, so no other code can read which plates are
        // selected. 0 means unselected and 1 means selected.
        final int[] selecionadaOuNao = {0};

        holder.linearPlacaFiltro.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected row returns it to grey/black and clears the flag. Any
                        // other tap applies primary/white and sets it.
                        if (selecionadaOuNao[0] == 1) {
                            holder.linearPlacaFiltro.setBackground(
                                    _context.getResources().
                                            getDrawable(R.drawable.borda_colorida_card_veiculo_cinza)
                            );
                            holder.txtPlacaFiltro.setTextColor(_context.getResources().getColor(R.color.cor_preta));
                            selecionadaOuNao[0] = 0;
                        }
                        else {
                            holder.linearPlacaFiltro.setBackground(
                                    _context.getResources().
                                            getDrawable(R.drawable.borda_colorida_card_veiculo_primaria)
                            );
                            holder.txtPlacaFiltro.setTextColor(_context.getResources().getColor(R.color.cor_branca));
                            selecionadaOuNao[0] = 1;
                        }
                    }
                }
        );

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so no rows are created.
        if (_listaVeiculos != null)
        {
            return _listaVeiculos.size();
        }
        else
        {
            return 0;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutCompat linearPlacaFiltro;
        private AppCompatTextView txtPlacaFiltro;

        public ViewHolder (@NonNull View itemView) {

            super(itemView);

            linearPlacaFiltro = itemView.findViewById(R.id.linearFiltroPlaca);
            txtPlacaFiltro = itemView.findViewById(R.id.txtPlacaFiltro);

        }

    }

}
