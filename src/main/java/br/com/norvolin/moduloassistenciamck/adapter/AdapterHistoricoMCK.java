/*
 * Shows ClasseHistoricoMck records in a RecyclerView, one row per record, with each row inflated
 * from itens_historico_atendimento. The list, plate and model are fixed when the adapter is built.
 * Each row reads the record at its own position and writes status, forecast, cause and protocol
 * into the four text views that Holder looked up once. The adapter never changes the list, so
 * HistoricoMckActivity builds a new adapter for each history it shows.
 */
package br.com.norvolin.moduloassistenciamck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.dto.ClasseHistoricoMck;

import java.util.List;

public class AdapterHistoricoMCK extends RecyclerView.Adapter<AdapterHistoricoMCK.Holder> {
    private Context context;
    private List<ClasseHistoricoMck> lista;
    private ClasseHistoricoMck classeHistoricoMck;
    private String placaSelecionada, modeloSelecionado;

    /**
     * Keeps the caller's list reference as it is, so later changes to that list appear only when
     * the RecyclerView rebinds its rows.
     */
    public AdapterHistoricoMCK(Context context, List<ClasseHistoricoMck> listaValores, String placaSelecionada, String modeloSelecionado) {
        this.context = context;
        this.lista = listaValores;
        this.modeloSelecionado = modeloSelecionado;
        this.placaSelecionada = placaSelecionada;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets layout params that match its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.itens_historico_atendimento, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Every pass reads lista.get(position), not index i, so the row always ends with the texts
        // of its own record, whatever the list size.
        for (int i = 0; lista.size() > i; i++) {
            // A null value from a getter is joined as the text "null", so the row shows "Status:
            // null".
            holder.status.setText("Status: " + lista.get(position).getStatus());
            holder.txtPrevisao.setText("Previsão: " + lista.get(position).getPrevisao());
            holder.txtCause.setText("Causa: " + lista.get(position).getCausa());
            holder.txtProtocolo.setText("Protocolo: " + lista.get(position).getProtocolo());

        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtProtocolo,
                txtPrevisao, status, txtCause;

        /**
         * Looks up the four text views once per inflated row so that each bind reuses them; an id
         * missing from the layout leaves its field null.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            txtProtocolo = itemView.findViewById(R.id.txtProtocolo);
            txtPrevisao = itemView.findViewById(R.id.txtPrevisao);
            txtCause = itemView.findViewById(R.id.txtCause);
        }

    }
}
