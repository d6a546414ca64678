/*
 * Lists android Address results as tappable rows, with street and number on one line and district,
 * city, state and country on the next. Two string helpers build those lines and skip any null
 * part. A tap hands the Address and the SearchView's id back to the hosting
 * LocalizacaoMckActivity, then empties the list and redraws so the suggestions disappear.
 * atualizarItens swaps in a new list, and a null list shows zero rows.
 */
package br.com.norvolin.moduloassistenciamck.adapter;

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
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.controller.LocalizacaoMckActivity;

import java.util.List;

public class AdapterListaEnderecosMCK extends
        RecyclerView.Adapter<AdapterListaEnderecosMCK.EnderecoViewHolder> {

    private Context _context;
    private List<Address> _listaEndereco;
    private Localizacao _localizacao;
    private SearchView _searchView;
    /**
     * RecyclerView.NO_POSITION is -1, which matches no valid position, so onBindViewHolder marks
     * no row as selected while the field holds this value.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    /**
     * The context must be a LocalizacaoMckActivity because the row click casts it; with any other
     * context the cast throws and the click handler's catch only prints the stack trace.
     */
    public AdapterListaEnderecosMCK(Context context, List<Address> listaEndereco,
                                    Localizacao localizacao, SearchView searchView) {
        this._context = context;
        this._listaEndereco = listaEndereco;
        this._localizacao = localizacao;
        this._searchView = searchView;

    }

    @Override
    public EnderecoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(
                R.layout.item_adapter_endereco_mck, parent, false);
        return new EnderecoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EnderecoViewHolder holder, int position) {
        final Address address = _listaEndereco.get(position);
        holder.container_adapter_localizacao.setVisibility(View.VISIBLE);


        // Recycled holders keep their old selected state, so the state is set again on every bind
        // by comparing the position with selectedPos.
        holder.itemView.setSelected(selectedPos == position);

        holder.labelRua.setText(montarRuaNumero(address));
        holder.labelBairro.setText(montarBairroCidadeEstadoPais(address));

        // A new listener is set on each bind and captures the Address bound here, so a tap reports
        // the item this holder currently shows.
        holder.container_adapter_localizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((LocalizacaoMckActivity) _context).preencherEnderecoClick(address, _searchView.getId());
                    // Runs only after the activity has been filled. clear empties the caller's own
                    // list, because the adapter holds the same reference, and notifyDataSetChanged
                    // then redraws zero rows. A list that rejects clear throws, and the catch
                    // below prints it.
                    _listaEndereco.clear();
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Street "Rua A" with number "10" gives "Rua A, 10"; a number alone gives ", 10"; when both
     * are null the result is an empty string.
     */
    private String montarRuaNumero(Address address) {
        StringBuilder linha = new StringBuilder();

        String rua = address.getThoroughfare();
        String numero = address.getSubThoroughfare();
        if (rua != null) {
            linha.append(rua);
        }
        if (numero != null) {
            linha.append(", ");
            linha.append(numero);
        }

        return linha.toString();
    }

    /**
     * For example, "Centro", "Campinas", "SP" and "Brasil" give "Centro, Campinas - SP, Brasil".
     * If the country is null, the separator after the state stays at the end: "Centro, Campinas -
     * SP, ".
     */
    private String montarBairroCidadeEstadoPais(Address address) {
        StringBuilder linha = new StringBuilder();

        String bairro = address.getSubLocality();
        // The city text comes from getSubAdminArea, not from getLocality.
        String cidade = address.getSubAdminArea();
        String estado = address.getAdminArea();
        String pais = address.getCountryName();
        if (bairro != null) {
            linha.append(bairro);
            linha.append(", ");
        }
        if (cidade != null) {
            linha.append(cidade);
            linha.append(" - ");
        }

        if (estado != null) {
            linha.append(estado);
            linha.append(", ");
        }

        if (pais != null) {
            linha.append(pais);
        }

        return linha.toString();
    }

    /**
     * Replaces the reference instead of copying the list, so a later tap clears this new list;
     * passing null makes getItemCount return 0.
     */
    public void atualizarItens(List<Address> listaEnderecos) {
        this._listaEndereco = listaEnderecos;

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (_listaEndereco != null)
            return _listaEndereco.size();
        else
            return 0;
    }

    public class EnderecoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat container_adapter_localizacao;
        private AppCompatTextView labelRua, labelDistancia, labelBairro;

        /**
         * Each id must exist in item_adapter_endereco_mck, or its field stays null and the first
         * bind that uses it throws.
         */
        public EnderecoViewHolder(View itemView) {
            super(itemView);
            labelDistancia = itemView.findViewById(R.id.txt_distancia);
            labelRua = itemView.findViewById(R.id.txt_rua);
            labelBairro = itemView.findViewById(R.id.txt_bairro);
            container_adapter_localizacao = itemView.findViewById(R.id.container_adapter_localizacao);

        }
    }

    /**
     * Passes the stored location's latitude and longitude, then the address's, to
     * Localizacao.distanciaEntreDoisPontos and returns its text; a null _localizacao makes this
     * throw a NullPointerException.
     */
    private String monstarDistancia(Address address) {
        return Localizacao.distanciaEntreDoisPontos(_localizacao.getLatitude(),
                _localizacao.getLongitude(), address.getLatitude(), address.getLongitude());
    }

}
