/*
 * Lists document entries as clickable rows that show each one's description, and remembers which
 * row was tapped last so that row can be drawn as selected. The owner passes in the list and a
 * listener. Binding a row attaches a click handler that moves the selection, has both the old and
 * new rows rebound, and then passes that row's document to the listener.
 */
package br.com.norvolin.moduloassociacao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.moduloassociacao.R;

import java.util.List;

public class AdapterDocumentos extends RecyclerView.Adapter<AdapterDocumentos.ViewHolder> {
    /**
     * The caller's list is held directly, so later changes to it show only after the owner calls
     * one of the notify methods.
     */
    private List<ClasseDocumento> _listaDocumentos;
    private ListaAdapterDocumentoListener _listener;
    private Context _context;

    public AdapterDocumentos(Context ctx,
                             List<ClasseDocumento> listaDocumentos,
                             ListaAdapterDocumentoListener listener) {
        this._listaDocumentos = listaDocumentos;
        this._context = ctx;
        this._listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_lista_documentos,
                        viewGroup,
                        false);
        return new ViewHolder(v);
    }

    /**
     * Adapter position of the highlighted row; it starts as RecyclerView.NO_POSITION, so no row is
     * selected at first.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClasseDocumento documento = _listaDocumentos.get(position);
        // Selection state has to be set on every bind, because a recycled holder may still carry
        // the state of the row it showed before.
        holder.itemView.setSelected(selectedPos == position);
        holder.txt_descricao.setText(documento.getDescricao());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Rebinding the old position lets its selected state be cleared before selectedPos
                // moves.
                notifyItemChanged(selectedPos);
                // The position is read from the holder when the click happens, not taken from the
                // bind-time parameter, which may be out of date if rows moved after binding.
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);

                // The listener is optional; with null, a tap only changes the highlight.
                if (_listener != null) {
                    _listener.onClickAtOKButton(documento);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows and does not fail.
        if (_listaDocumentos != null)
            return _listaDocumentos.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView img_docs;
        private LinearLayoutCompat linear_item_lista;
        private AppCompatTextView txt_descricao;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_descricao = (AppCompatTextView) itemView.findViewById(R.id.txt_descricao);
            linear_item_lista = itemView.findViewById(R.id.linear_item_lista);
            img_docs = itemView.findViewById(R.id.img_docs);
        }
    }

    public interface ListaAdapterDocumentoListener {
        void onClickAtOKButton(ClasseDocumento classeDocumentos);

    }
}
