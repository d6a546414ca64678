/*
 * Binds each ClasseFurtoRoubo from the history list to a row showing plate with occurrence type,
 * protocol, formatted registration date and the account text. Rows are display-only, with no click
 * handling.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.util.FormataData;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/**
 * Avisos de furto e roubo já enviados pelo associado.
 */
public class AdapterDetalhesHistoricoFurtoRoubo extends RecyclerView.Adapter<AdapterDetalhesHistoricoFurtoRoubo.ViewHolder> {

    private Context _contexto;
    /**
     * The caller's list itself is kept, not a copy, so after changing it the caller must notify
     * the adapter for the rows to refresh.
     */
    private List<ClasseFurtoRoubo> _lista;

    public AdapterDetalhesHistoricoFurtoRoubo(Context contexto, List<ClasseFurtoRoubo> lista) {
        this._contexto = contexto;
        this._lista = lista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself; parent only supplies the layout params, hence
        // attachToRoot false.
        return new ViewHolder(LayoutInflater.from(_contexto).inflate(R.layout.item_historico_furto_roubo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseFurtoRoubo furtoRoubo = _lista.get(position);
        // Plate "ABC1234" with type "ROUBO" shows as "ABC1234 - ROUBO"; a null value appears as
        // the text "null" through string concatenation.
        holder.txtPlaca.setText(furtoRoubo.getPlaca() + " - " + furtoRoubo.getTipoOcorrencia());
        holder.txtProtocolo.setText("Protocolo: " + furtoRoubo.getProtocolo());
        // FormataData turns the server's yyyy-MM-dd date, with or without a time part, into
        // dd/MM/yyyy. When it cannot read the date it returns null, and the TextView then shows an
        // empty field.
        holder.txtData.setText(FormataData.formataData(furtoRoubo.getDataCadastro()));
        holder.txtRelato.setText(furtoRoubo.getRelato());
    }

    @Override
    public int getItemCount() {
        return _lista.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtPlaca;
        AppCompatTextView txtProtocolo;
        AppCompatTextView txtData;
        AppCompatTextView txtRelato;

        ViewHolder(View itemView) {
            super(itemView);
            txtPlaca = itemView.findViewById(R.id.txtPlacaHistoricoFurtoRoubo);
            txtProtocolo = itemView.findViewById(R.id.txtProtocoloHistoricoFurtoRoubo);
            txtData = itemView.findViewById(R.id.txtDataHistoricoFurtoRoubo);
            txtRelato = itemView.findViewById(R.id.txtRelatoHistoricoFurtoRoubo);
        }
    }
}
