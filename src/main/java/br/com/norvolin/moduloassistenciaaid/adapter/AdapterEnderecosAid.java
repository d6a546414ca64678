/*
 * Shows geocoded addresses in a RecyclerView, each row giving its distance from a reference
 * location, the street with house number, and the district, city, state and country. The private
 * formatting methods build each row's text during binding. Tapping a row passes that Address and
 * the given SearchView's id to the click callback, then empties the list so every row disappears.
 * atualizarItens swaps in a new list and redraws all rows.
 */
package br.com.norvolin.moduloassistenciaaid.adapter;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.util.Localizacao;

import java.util.List;

public class AdapterEnderecosAid extends RecyclerView.Adapter<AdapterEnderecosAid.EnderecoViewHolder> {

    public static Object OnClickListener;
    private int selectedPos = RecyclerView.NO_POSITION;
    private Context _context;
    /**
     * Held by reference, not copied: clearing it on a tap also empties the caller's list object,
     * and atualizarItens replaces the reference.
     */
    private List<Address> _listaEndereco;
    private Localizacao _localizacao;
    private iListerClickEndereco<String> _adapterListenerBotoes;
    private SearchView _searchView;

    public AdapterEnderecosAid(Context context, List<Address> listaEndereco, Localizacao localizacao, SearchView searchView, iListerClickEndereco<String> adapterListerClick) {
        _context = context;
        _listaEndereco = listaEndereco;
        _localizacao = localizacao;
        _searchView = searchView;
        _adapterListenerBotoes = adapterListerClick;

    }

    /**
     * Finds the three labels and the clickable container once per inflated row, so binding only
     * sets text and the listener.
     */
    public class EnderecoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView labelDistancia;
        private AppCompatTextView labelRua;
        private AppCompatTextView labelBairro;

        private LinearLayoutCompat container_adapter_localizacao;

        public EnderecoViewHolder(@NonNull View itemView) {
            super(itemView);

            labelDistancia = itemView.findViewById(R.id.txt_distancia);
            labelRua = itemView.findViewById(R.id.txt_rua);
            labelBairro = itemView.findViewById(R.id.txt_bairro);

            container_adapter_localizacao = itemView.findViewById(R.id.container_adapter_localizacao);

        }
    }

    @NonNull
    @Override
    public EnderecoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(_context).inflate(R.layout.item_adapter_endereco_aid, parent, false);
        return new EnderecoViewHolder(itemView);
    }

    /**
     * Any exception while binding is caught and printed, so a failing row keeps whatever its
     * recycled holder last showed instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(@NonNull final EnderecoViewHolder holder, int position) {

        try{

            final Address address = _listaEndereco.get(position);

            holder.container_adapter_localizacao.setVisibility(View.VISIBLE);
            holder.itemView.setSelected(selectedPos == position);

            holder.labelDistancia.setText(monstarDistancia(address));
            holder.labelRua.setText(montarRuaNumero(address));
            holder.labelBairro.setText(montarBairroCidadeEstadoPais(address));

            // The listener captures this row's Address rather than its position, so a tap reports
            // the address that was bound here.
            holder.container_adapter_localizacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        _adapterListenerBotoes.enderecoClick(address, _searchView.getId());
                        // Runs after the callback has the Address; emptying the list and calling
                        // notifyDataSetChanged makes getItemCount report zero, so all rows go away
                        // once one is picked.
                        _listaEndereco.clear();
                        notifyDataSetChanged();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins thoroughfare and house number and skips null parts: "Rua A" and "12" give "Rua A, 12",
     * a missing number gives "Rua A", a missing street gives ", 12", and both missing give an
     * empty string.
     */
    private String montarRuaNumero(Address address) {
        StringBuilder textoFormatadoEndereco = new StringBuilder();
        try {

            String streetName = address.getThoroughfare();
            String houseNumber = address.getSubThoroughfare();

            if (streetName != null) {
                textoFormatadoEndereco.append(streetName);
            }

            if (houseNumber != null) {
                textoFormatadoEndereco.append(", ").append(houseNumber);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return textoFormatadoEndereco.toString();

    }

    /**
     * Each non-null part adds its own trailing separator, so district "Centro", no sub-admin area,
     * state "SP" and country "Brasil" give "Centro, SP, Brasil", while a null country leaves a
     * trailing ", ".
     */
    private String montarBairroCidadeEstadoPais(Address address) {
        StringBuilder textoFormatadoEndereco = new StringBuilder();

        try {

            String bairro = address.getSubLocality();
            String cidade = address.getSubAdminArea();
            String estado = address.getAdminArea();
            String pais = address.getCountryName();

            if (bairro != null) {
                textoFormatadoEndereco.append(bairro).append(", ");
            }

            if (cidade != null) {
                textoFormatadoEndereco.append(cidade).append(" - ");
            }

            if (estado != null) {
                textoFormatadoEndereco.append(estado).append(", ");
            }

            if (pais != null) {
                textoFormatadoEndereco.append(pais);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return textoFormatadoEndereco.toString();
    }

    /**
     * A null list is accepted and shows nothing, since getItemCount then returns zero.
     */
    public void atualizarItens(List<Address> listaDeEnderecos) {
        this._listaEndereco = listaDeEnderecos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (_listaEndereco != null ) {
            return _listaEndereco.size();

        } else {
            return 0;
        }
    }

    /**
     * Passes the reference location's coordinates first and the address's second; if _localizacao
     * is null, the exception is caught in onBindViewHolder.
     */
    private String monstarDistancia(Address address) {
        return Localizacao.distanciaEntreDoisPontos(
                _localizacao.getLatitude(),
                _localizacao.getLongitude(),
                address.getLatitude(),
                address.getLongitude()
        );
    }
}
