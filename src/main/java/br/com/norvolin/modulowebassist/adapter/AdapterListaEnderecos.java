/*
 * RecyclerView adapter for address search results. Each row shows the distance from the current
 * location, the street and number, and a line with district, city, state and country. A tap clears
 * the list, redraws it and passes the tapped Address with the search view's id to
 * PrincipalWebAssistActivity, so the context must be that activity. If the cast fails, the
 * exception is printed and the list stays empty. atualizarItens replaces the list shown.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;

import java.util.List;

public class AdapterListaEnderecos extends RecyclerView.Adapter<AdapterListaEnderecos.EnderecoViewHolder> {

    private List<Address> _listaEndereco;
    private Context _context;
    /**
     * Reference point for the distance text of every row.
     */
    private Localizacao _localizacao;
    /**
     * Only its id is used: it tells the activity which search field the chosen address belongs to.
     */
    private SearchView _searchView;

    private int selectedPos = RecyclerView.NO_POSITION;


    public class EnderecoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView labelDistancia;
        private AppCompatTextView labelRua;
        private AppCompatTextView labelBairro;
        private LinearLayoutCompat container_adapter_localizacao;

        public EnderecoViewHolder(View itemView) {
            super(itemView);
            labelDistancia = (AppCompatTextView) itemView.findViewById(R.id.txt_distancia);
            labelRua = (AppCompatTextView) itemView.findViewById(R.id.txt_rua);
            labelBairro = (AppCompatTextView) itemView.findViewById(R.id.txt_bairro);
            container_adapter_localizacao = (LinearLayoutCompat) itemView.findViewById(R.id.container_adapter_localizacao);
        }


    }

    public AdapterListaEnderecos(Context context, List<Address> listaEndereco, Localizacao localizacao, SearchView searchView) {
        _context = context;
        _listaEndereco = listaEndereco;
        _localizacao = localizacao;
        _searchView = searchView;

    }

    @Override
    public AdapterListaEnderecos.EnderecoViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_adapter_endereco_webassist, parent, false);
        return new EnderecoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AdapterListaEnderecos.EnderecoViewHolder holder, final int position) {
        final Address address = _listaEndereco.get(position);


        // The container is made visible on every bind, so recycled rows always show.
        holder.container_adapter_localizacao.setVisibility(View.VISIBLE);
        holder.itemView.setSelected(selectedPos == position);
        holder.labelDistancia.setText(monstarDistancia(address));
        holder.labelRua.setText(montarRuaNumero(address));
        holder.labelBairro.setText(montarBairroCidadeEstadoPais(address));

        holder.container_adapter_localizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The adapter's current list is emptied so the results vanish once one is
                    // chosen. The tapped address was captured earlier and is still passed on.
                    _listaEndereco.clear();
                    notifyDataSetChanged();
                    ((PrincipalWebAssistActivity) _context).preencherEnderecoClick(address, _searchView.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins the street and the number, skipping null parts. "Rua A" with "10" gives "Rua A, 10", a
     * number alone gives ", 10", and neither gives "".
     */
    private String montarRuaNumero(Address address) {
        String rua, numero;
        StringBuilder completo = new StringBuilder();
        rua = address.getThoroughfare();
        numero = address.getSubThoroughfare();
        if (rua != null) {
            completo.append(rua);
        }
        if (numero != null) {
            completo.append(", ").append(numero);
        }
        return completo.toString();
    }

    /**
     * Each present part is followed by its separator. For example, district "Centro", city null,
     * state "SP" and country "Brasil" give "Centro, SP, Brasil", and a null country leaves a
     * trailing ", ".
     */
    private String montarBairroCidadeEstadoPais(Address address) {
        String bairro, cidade, estado, pais;
        StringBuilder completo = new StringBuilder();
        bairro = address.getSubLocality();
        cidade = address.getSubAdminArea();
        estado = address.getAdminArea();
        pais = address.getCountryName();
        if (bairro != null) {
            completo.append(bairro).append(", ");
        }
        if (cidade != null) {
            completo.append(cidade).append(" - ");
        }
        if (estado != null) {
            completo.append(estado).append(", ");
        }
        if (pais != null) {
            completo.append(pais);
        }
        return completo.toString();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void atualizarItens(List<Address> list) {
        this._listaEndereco = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (_listaEndereco != null) {
            return _listaEndereco.size();
        }
        return 0;
    }

    private String monstarDistancia(Address address) {
        // The distance text is computed by Localizacao from the current latitude and longitude to
        // the address's coordinates.
        return Localizacao.distanciaEntreDoisPontos(_localizacao.getLatitude(), _localizacao.getLongitude(), address.getLatitude(), address.getLongitude());
    }


}
