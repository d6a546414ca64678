/*
 * Lists ClasseConsulta records in a RecyclerView. Each card shows the record's protocol,
 * registration date and status, plus a requester name and a plate that are the same on every card.
 * Tapping a card's button moves the selection highlight to that card and forwards its record.
 */
package br.com.norvolin.moduloassistenciaaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controller.R;
import br.com.norvolin.moduloassistenciaaid.controller.HistoricoAidActivity;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsulta;

import java.util.List;

public class AdapterListaAtendimentos extends RecyclerView.Adapter<AdapterListaAtendimentos.ViewHolder> {

	private ListaAdapteratendimentosListener mListener;
	private Context _context;
	private List<ClasseConsulta> listaatendimentos;
	private int selecionePosicao = RecyclerView.NO_POSITION;
	private String nome;
	private String placa;

	public AdapterListaAtendimentos(Context context, List<ClasseConsulta> listaAtendimentos, String placa,
									String nome, ListaAdapteratendimentosListener listener) {

		this.nome = nome;
		mListener = listener;
		listaatendimentos = listaAtendimentos;
		_context = context;
		this.placa = placa;

	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(_context).inflate(R.layout.adapter_historico_aid, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

		final ClasseConsulta atendimentoconsulta = listaatendimentos.get(position);

		holder.txt_nome_solicitante.setText(nome);
		holder.protocolo_resumo.setText(atendimentoconsulta.getProtocolo());
		holder.dataSolicitacao.setText(atendimentoconsulta.getData_cadastro());
		// A null or empty status shows the fixed text "Indefinida"; any other value is shown as
		// is.
		if(atendimentoconsulta.getSituacao() == null || atendimentoconsulta.getSituacao().equals("")){
			holder.situacao.setText("Indefinida");
		}else{
			holder.situacao.setText(atendimentoconsulta.getSituacao());
		}

		// The txtmodelo label gets the plate string passed to the constructor, not a field of the
		// record.
		holder.txtmodelo.setText(placa);

		holder.itemView.setSelected(selecionePosicao == position);
		holder.btn_minimizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both the old and the new positions are refreshed so setSelected is rebound on
				// each: with row 2 selected, tapping row 5 rebinds row 2 as unselected and row 5
				// as selected.
				notifyItemChanged(selecionePosicao);
				// getLayoutPosition is read at tap time because the position given to
				// onBindViewHolder can be outdated once items move.
				selecionePosicao = holder.getLayoutPosition();
				notifyItemChanged(selecionePosicao);

				// Selection is forwarded to HistoricoAidActivity when it is the host. In any other
				// host, it is forwarded to the listener given to the constructor, if any.
				if(_context instanceof HistoricoAidActivity){
					((HistoricoAidActivity)_context).atendimentoSelecionado(atendimentoconsulta);

				}else if(mListener != null){
					mListener.Onclick(atendimentoconsulta);
				}

			}
		});

	}

	@Override
	public int getItemCount() {

		if (listaatendimentos != null) {
			return listaatendimentos.size();
		} else {
			return 0;
		}

	}

	/**
	 * Receives the tapped record when the host context is not HistoricoAidActivity.
	 */
	public interface ListaAdapteratendimentosListener {
		void Onclick(ClasseConsulta atendimentoSelecionado);

	}

	/**
	 * Holds the five labels and the button, found once when the row is inflated.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private AppCompatTextView
				txt_nome_solicitante, txtmodelo, protocolo_resumo,
				situacao, dataSolicitacao;

		private AppCompatImageButton btn_minimizar;

		private ViewHolder(@NonNull View itemView) {
			super(itemView);
			txt_nome_solicitante = itemView.findViewById(R.id.txt_nome_solicitante);
			protocolo_resumo = itemView.findViewById(R.id.protocolo_resumo);
			situacao = itemView.findViewById(R.id.situacao);
			txtmodelo = itemView.findViewById(R.id.txtmodelo);
			btn_minimizar = itemView.findViewById(R.id.btn_minimizar);
			dataSolicitacao = itemView.findViewById(R.id.dataSolicitacao);
		}
	}
}
