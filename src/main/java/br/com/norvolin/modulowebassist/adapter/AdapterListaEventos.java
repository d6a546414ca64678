/*
 * RecyclerView adapter for service history events. Each row shows the protocol, the situation, the
 * assistance code, the estimate in minutes, and the date and time taken from dataHoraCadastro. The
 * situation code is replaced by its description when a matching id exists in the situation list.
 * Tapping a row moves the highlight to it, calls the listener, and also calls eventoSelecionado
 * when the context is a HistoricoWebAssistActivity.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.controller.HistoricoWebAssistActivity;
import br.com.norvolin.modulowebassist.dto.ClasseSituacaoAtendimento;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoAssistencia24h;

import java.util.List;

public class AdapterListaEventos extends RecyclerView.Adapter<AdapterListaEventos.ViewHolder> {

    private List<ClasseHistoricoAssistencia24h> _listaEventos;
    private List<ClasseSituacaoAtendimento> _listaSituacaoAtendimento;
    private Context _context;
    /**
     * Position of the highlighted row; it starts as NO_POSITION, so no row is highlighted at
     * first.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private ListaAdapterEventoListener _mListener;


    /**
     * Callback that receives the tapped event.
     */
    public interface ListaAdapterEventoListener {
        void onClickAtOKButton(ClasseHistoricoAssistencia24h evento);
    }

    public AdapterListaEventos(Context context, List<ClasseHistoricoAssistencia24h> listaEventos, List<ClasseSituacaoAtendimento> listaSituacaoAtendimento, ListaAdapterEventoListener listener) {
        _context = context;
        _listaEventos = listaEventos;
        _listaSituacaoAtendimento = listaSituacaoAtendimento;
        _mListener = listener;

    }

    @Override
    public AdapterListaEventos.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_adapter_eventos_webassist, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AdapterListaEventos.ViewHolder holder, final int position) {
        try {
            final ClasseHistoricoAssistencia24h evento = _listaEventos.get(position);

            holder.itemView.setSelected(selectedPos == position);

            String situacao = evento.getSituacao();

            // The background drawable follows the selection, so rows that are recycled or redrawn
            // get the right border.
            if (selectedPos == position) {
                holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));
            } else {
                holder.itemView.setBackground(_context.getResources().getDrawable(R.drawable.borda_arredondada_deselecionada));
            }

            // The loop does not stop at the first match, so the last matching id wins. With no
            // match, the raw situation code is shown.
            for (int i = 0; i < _listaSituacaoAtendimento.size(); i++) {
                if (_listaSituacaoAtendimento.get(i).getId().equals(evento.getSituacao())) {
                    situacao = _listaSituacaoAtendimento.get(i).getDescricao();
                }
            }

            holder.txtProtocolo.setText(evento.getProtocolo());
            holder.txtSituacao.setText(situacao);
            holder.txtCodAssistencia.setText(evento.getCodAssistencia());
            // An estimate of "15" is shown as "15 minutos".
            holder.txtPrevisao.setText(evento.getPrevisao() + " minutos");

            // The value must contain a space: for "X Y", the date is "X" and the time is "Y".
            // Without a space, data_hora[1] throws, the exception is caught below, and the row is
            // left partly bound.
            final String[] data_hora = evento.getDataHoraCadastro().split(" ");
            final String data = data_hora[0];
            final String hora = data_hora[1];


            holder.txtDataCadastro.setText(UtilsMobile.formataData(data));
            holder.txtHoraCadastro.setText(hora);
            holder.linearEventos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old position is redrawn first so it loses its highlight.
                    // getLayoutPosition reads the row's current position at click time, not the
                    // position captured at bind time.
                    notifyItemChanged(selectedPos);
                    selectedPos = holder.getLayoutPosition();
                    notifyItemChanged(selectedPos);
                    // The listener is called for every tap, including a second tap on the row that
                    // is already selected.
                    _mListener.onClickAtOKButton(evento);
                    if (_context instanceof HistoricoWebAssistActivity) {
                        ((HistoricoWebAssistActivity) _context).eventoSelecionado(evento);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutCompat linearEventos;
        private AppCompatTextView txtProtocolo;
        private AppCompatTextView txtSituacao;
        private AppCompatTextView txtCodAssistencia;
        private AppCompatTextView txtPrevisao;
        private AppCompatTextView txtDataCadastro;
        private AppCompatTextView txtHoraCadastro;

        private ViewHolder(View itemView) {
            super(itemView);
            linearEventos = (LinearLayoutCompat) itemView.findViewById(R.id.linear_eventos);
            txtProtocolo = (AppCompatTextView) itemView.findViewById(R.id.txt_protocolo_evento);
            txtSituacao = (AppCompatTextView) itemView.findViewById(R.id.txt_situacao_evento);
            txtCodAssistencia = (AppCompatTextView) itemView.findViewById(R.id.txt_codAssistencia_evento);
            txtPrevisao = (AppCompatTextView) itemView.findViewById(R.id.txt_previsao_evento);
            txtDataCadastro = (AppCompatTextView) itemView.findViewById(R.id.txt_dataCadastro_evento);
            txtHoraCadastro = (AppCompatTextView) itemView.findViewById(R.id.txt_horaCadastro_evento);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // The count follows _listaEventos; it is zero only when both lists are null.
        if (_listaSituacaoAtendimento == null && _listaEventos == null) {
            size = 0;
        } else {
            size = _listaEventos.size();
        }

        return size;
    }


}
