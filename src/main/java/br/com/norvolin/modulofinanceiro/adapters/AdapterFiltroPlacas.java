/*
 * RecyclerView adapter that shows each vehicle's plate as a selectable chip and keeps the
 * selection as a set of plate strings. onBindViewHolder styles each row from that set, so a row
 * scrolled back into view shows its current state. A tap toggles the plate in the set and restyles
 * the row in place without rebinding, then runs the callback given to setAoFiltrar, if any.
 * Selection is keyed by plate text, so two vehicles with the same plate are selected or unselected
 * together.
 */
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterFiltroPlacas extends RecyclerView.Adapter<AdapterFiltroPlacas.ViewHolder> {

    private List<ClasseVeiculo> _listaVeiculos;
    // Plates currently selected, read by the screen that filters by them after each tap.
    private final Set<String> _placasSelecionadas = new HashSet<>();
    /**
     * This callback is optional. While it is null, a tap changes the selection and styling but
     * notifies no one.
     */
    private Runnable _aoFiltrar;

    private Context _context;
    private LayoutInflater layoutInflater;
    private View view;

    public AdapterFiltroPlacas(
            Context context,
            List<ClasseVeiculo> listaVeiculos
    ) {
        _context = context;
        _listaVeiculos = listaVeiculos;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is looked up again each time a holder is created, and it is kept in a field
        // that only this method uses.
        layoutInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_filtro, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // Binding relies on getItemCount, which reports zero for a null list, so this method is
        // only reached when the list is non-null.
        final ClasseVeiculo veiculoAtual = _listaVeiculos.get(position);

        holder.txtPlacaFiltro.setText(veiculoAtual.getPlaca());
        // The styling is decided by membership in the set, not by any state in the holder. For
        // example, if "ABC1234" is in the set, a recycled row showing it gets the primary border
        // and white text.
        final boolean selecionada = _placasSelecionadas.contains(veiculoAtual.getPlaca());
        holder.linearPlacaFiltro.setBackground(_context.getResources().getDrawable(selecionada
                ? R.drawable.borda_colorida_card_veiculo_primaria : R.drawable.borda_colorida_card_veiculo_cinza));
        holder.txtPlacaFiltro.setTextColor(_context.getResources().getColor(selecionada ? R.color.cor_branca : R.color.cor_preta));

        // The listener captures this bind's vehicle and holder. Rebinding the holder to another
        // position replaces the listener, so a tap always acts on the plate the row currently
        // shows.
        holder.linearPlacaFiltro.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected row returns it to grey/black and unselects its plate.
                        // Any other tap applies primary/white and selects it.
                        if (_placasSelecionadas.contains(veiculoAtual.getPlaca())) {
                            holder.linearPlacaFiltro.setBackground(
                                    _context.getResources().
                                            getDrawable(R.drawable.borda_colorida_card_veiculo_cinza)
                            );
                            holder.txtPlacaFiltro.setTextColor(_context.getResources().getColor(R.color.cor_preta));
                            _placasSelecionadas.remove(veiculoAtual.getPlaca());
                        }
                        else {
                            holder.linearPlacaFiltro.setBackground(
                                    _context.getResources().
                                            getDrawable(R.drawable.borda_colorida_card_veiculo_primaria)
                            );
                            holder.txtPlacaFiltro.setTextColor(_context.getResources().getColor(R.color.cor_branca));
                            _placasSelecionadas.add(veiculoAtual.getPlaca());
                        }
                        // The callback runs after the set has already changed, so it reads the new
                        // selection.
                        if (_aoFiltrar != null) {
                            _aoFiltrar.run();
                        }
                    }
                }
        );

    }

    @Override
    public int getItemCount() {

        if (_listaVeiculos != null)
        {
            return _listaVeiculos.size();
        }
        else
        {
            return 0;
        }

    }

    /**
     * Returns the internal set itself, so the caller sees later taps live. Changes made by the
     * caller show up in row styling only after those rows are rebound.
     */
    public Set<String> getPlacasSelecionadas() {
        return _placasSelecionadas;
    }

    public void setAoFiltrar(Runnable aoFiltrar) {
        _aoFiltrar = aoFiltrar;
    }

    /**
     * Holds the row container, which receives taps and the border, and the plate text view.
     */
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
