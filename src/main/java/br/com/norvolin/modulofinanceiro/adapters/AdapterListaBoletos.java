/*
 * RecyclerView adapter that lists ClasseBoleto items with their status, formatted due date, plates
 * and value. The status icon tint, the status text color and the barcode image are chosen by exact
 * match on the status description. A row tap passes the item to iListenerBoleto.itemClickedBoleto.
 * After the status styling, a final check relabels the row as "VENCIDO" in red when the digitable
 * line contains "expirou" and the status does not contain "BAIXADO". atualizarItens swaps the
 * whole list and redraws every row.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import java.util.List;

public class AdapterListaBoletos extends RecyclerView.Adapter<AdapterListaBoletos.ViewHolder> {

    private List<ClasseBoleto> _listaBoletos;
    /**
     * This listener is called on every row tap without a null check, so callers must pass a
     * non-null listener.
     */
    private iListenerBoleto<ClasseBoleto> _adapterListenerBoletos;

    private Context _context;
    private LayoutInflater layoutInflater;
    private View view;

    public AdapterListaBoletos(Context context,
                               List<ClasseBoleto> listaBoletos,
                               iListenerBoleto<ClasseBoleto> adapterListenerBoletos) {
        _context = context;
        _listaBoletos = listaBoletos;
        _adapterListenerBoletos = adapterListenerBoletos;
    }

    /**
     * Because getItemCount reports zero for a null list, holders are only created while a list is
     * present.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (_listaBoletos != null) {
            layoutInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_lista_boletos, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (_listaBoletos != null) {
            // The listener captures the position at bind time. Swapping the list through
            // atualizarItens calls notifyDataSetChanged, which rebinds visible rows so the
            // captured indexes match the new list.
            holder.linearListaFatura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _adapterListenerBoletos.itemClickedBoleto(_listaBoletos.get(position));
                }
            });

            layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder.txtStatus.setText(_listaBoletos.get(position).getDescricao_situacao());
            holder.txtDataVencimento.setText(UtilsLib.formatarData(_listaBoletos.get(position).getData_vencimento()));
            holder.txtPlacas.setText(_listaBoletos.get(position).getPlacas());
            holder.txtValor.setText(_listaBoletos.get(position).getValor());
            // TextUtils.equals matches exactly and tolerates null, so a null or unlisted status
            // falls through to the final branch.
            if (TextUtils.equals(_listaBoletos.get(position).getDescricao_situacao(), "ABERTO")) {
                holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_amarela));
                holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_amarela));
                holder.imagemBoleto.setImageResource(R.drawable.ic_codigodebarra);
            } else if (TextUtils.equals(_listaBoletos.get(position).getDescricao_situacao(), "BAIXADO")) {
                holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_verde));
                holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_verde));
                holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_aprovado);
            } else if (TextUtils.equals(_listaBoletos.get(position).getDescricao_situacao(), "VENCIDO")) {
                holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_vermelha));
                holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_vermelha));
                holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_naopago);
            } else if (TextUtils.equals(_listaBoletos.get(position).getDescricao_situacao(), "PENDENTE")) {
                holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_laranja));
                holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
                holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_pendente);
            } else {
                holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_laranja));
                holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
                holder.imagemBoleto.setImageResource(R.drawable.ic_codigodebarra);
            }
        } else {
            holder.linearListaFatura.setVisibility(View.VISIBLE);
        }

        // This check runs after, and outside, the null guard. It needs a non-null digitable line
        // and status for the item. Example: status "ABERTO" with a line containing "expirou" first
        // gets the yellow style, then is overwritten here with the text "VENCIDO", red tint and
        // the unpaid barcode. Any status containing "BAIXADO" keeps its earlier style.
        if (_listaBoletos.get(position).getLinha_digitavel().contains("expirou") && !_listaBoletos.get(position).getDescricao_situacao().contains("BAIXADO") && !_listaBoletos.get(position).getDescricao_situacao().contains("BAIXADO C/ PENDÊNCIA")) {
            holder.txtStatus.setText("VENCIDO");
            holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
            holder.imagemStatusFatura.setColorFilter(_context.getResources().getColor(R.color.cor_vermelha));
            holder.txtStatus.setTextColor(_context.getResources().getColor(R.color.cor_vermelha));
            holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_naopago);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called without a list.
        if (_listaBoletos != null) {
            return _listaBoletos.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the row container, which receives taps, and the status, date, plates and value
     * views plus the two status images once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearListaFatura;
        private AppCompatTextView txtStatus;
        private AppCompatTextView txtDataVencimento;
        private AppCompatTextView txtPlacas;
        private AppCompatImageView imagemStatusFatura;
        private AppCompatTextView txtValor;
        private AppCompatImageView imagemBoleto;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            linearListaFatura = itemView.findViewById(R.id.linearListaFatura);
            txtStatus = itemView.findViewById(R.id.txtStatusFatura);
            txtDataVencimento = itemView.findViewById(R.id.txtDataVencimento);
            txtPlacas = itemView.findViewById(R.id.txtPlacas);
            imagemStatusFatura = itemView.findViewById(R.id.imagemStatusFatura);
            txtValor = itemView.findViewById(R.id.txtValor);
            imagemBoleto = itemView.findViewById(R.id.imageBoleto);

        }

    }

    /**
     * Stores the given list reference as the new data source, then redraws every row. Each visible
     * row rebinds with the new items and fresh tap positions.
     */
    public void atualizarItens(List<ClasseBoleto> novaLista) {

        this._listaBoletos = novaLista;
        notifyDataSetChanged();

    }

}
