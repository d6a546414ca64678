/*
 * Fills a RecyclerView of route rows in which row i pairs the position at index i of listaPosicao,
 * as origin, with the stop at index i of listaParada, as destination. The row count comes from
 * listaPosicao alone, so listaParada must hold at least as many items. One row at a time is marked
 * as selected through selectedPos. A tap passes that row's origin and destination coordinates to
 * TrajetosBinSatActivity, so the context must be that activity.
 */
package br.com.norvolin.modulorastreamentobinsat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.controllers.TrajetosBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseRelatorioBinSat;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseParada;
import br.com.norvolin.modulorastreamentobinsat.dto.ClassePosicao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterRotasBinSat extends RecyclerView.Adapter<AdapterRotasBinSat.holder> {

    /**
     * Index of the highlighted row, or NO_POSITION before any tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private Context context;
    private List<ClassePosicao> listaPosicao;
    private List<ClasseParada> listaParada;
    /**
     * Scratch fields overwritten by each bind; the click listener reads the lists by position
     * instead of these.
     */
    private ClassePosicao posicao;
    private ClasseParada parada;
    private ClasseRelatorioBinSat rotas;


    public AdapterRotasBinSat(Context context, ClasseRelatorioBinSat rotas, List<ClassePosicao> listaPosicao, List<ClasseParada> listaParada) {
        this.context = context;
        this.listaPosicao = listaPosicao;
        this.listaParada = listaParada;
        this.rotas = rotas;

    }

    @Override
    public holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.item_rotas_binsat, parent, false);
        return new holder(v);
    }

    @Override
    public void onBindViewHolder(holder holder, int position) {

        // Throws IndexOutOfBoundsException when listaParada is shorter than listaPosicao, since
        // position can reach listaPosicao.size() - 1.
        posicao = listaPosicao.get(position);
        parada = listaParada.get(position);

        //DATA

        SimpleDateFormat dataAtual = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The date shown is the device's current date in yyyyMMdd form, not a date taken from the
        // route data.
        holder.textoData.setText(dataAtual.format(new Date()));


        // Every pass writes the same fields of posicao, so the row ends up showing the item at
        // this position; the same holds for parada below.
        for (int i = 0; listaPosicao.size() > i; i++) {
            holder.textoEnderecoOrigem.setText(posicao.getEndereco());
            holder.textoIgnicao.setText("Ignição: " + posicao.getIgnicao());
            holder.textoDirecao.setText("Direção: " + posicao.getDirecao());
            holder.textoVelocidade.setText(String.valueOf(posicao.getVelocidade()));
            holder.textoLatitudeOrigem.setText(posicao.getLatitude() + " " + posicao.getLongitude());
            holder.textoTempo.setText(posicao.getData());
        }
        for (int i = 0; listaParada.size() > i; i++) {
            holder.textoEnderecoDestino.setText(parada.getEndereco());
            holder.textoLatitudeDestino.setText(parada.getLatitude() + " " + parada.getLongitude());
        }


        // Both the selected state and the background follow selectedPos, so a recycled holder
        // loses the highlight once it is bound to another position.
        holder.layoutDetalhesRotas.setSelected(selectedPos == position);

        if (selectedPos == position) {
            holder.layoutDetalhesRotas.setBackground(context.getResources().getDrawable(R.drawable.borda_arredondada_selecionada));

        } else {
            holder.layoutDetalhesRotas.setBackground(context.getResources().getDrawable(R.drawable.simple_border));
        }

        holder.layoutDetalhesRotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the old row first so it loses the highlight, then stores and redraws the
                // new one.
                notifyItemChanged(selectedPos);
                // getLayoutPosition is read at tap time, while the callback below uses the
                // position captured at bind time.
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);
                ((TrajetosBinSatActivity) context).retornoClickRota(listaPosicao.get(position).getLatitude(), listaPosicao.get(position).getLongitude(), listaParada.get(position).getLatitude(), listaParada.get(position).getLongitude());
            }
        });


    }

    @Override
    public int getItemCount() {
        return listaPosicao.size();
    }

    public class holder extends RecyclerView.ViewHolder {
        //COMPONENTES DO LAYOUT
        private AppCompatTextView textoLatitudeDestino;
        private AppCompatTextView textoData;
        private AppCompatTextView textoLatitudeOrigem;
        private AppCompatTextView textoEnderecoDestino;
        private AppCompatTextView textoEnderecoOrigem;
        private AppCompatTextView textoVelocidade;
        private AppCompatTextView textoTempo;
        private AppCompatTextView textoIgnicao;
        private AppCompatTextView textoDirecao;
        private ConstraintLayout layoutDetalhesRotas;

        public holder(View itemView) {
            super(itemView);
            textoLatitudeDestino = itemView.findViewById(R.id.textoLatitudeDestino);
            textoData = itemView.findViewById(R.id.textoData);
            textoLatitudeOrigem = itemView.findViewById(R.id.textoLatitudeOrigem);
            textoEnderecoDestino = itemView.findViewById(R.id.textoEnderecoDestino);
            textoEnderecoOrigem = itemView.findViewById(R.id.textoEnderecoOrigem);
            textoVelocidade = itemView.findViewById(R.id.textoVelocidade);
            textoTempo = itemView.findViewById(R.id.textoTempo);
            textoIgnicao = itemView.findViewById(R.id.textoIgnicao);
            textoDirecao = itemView.findViewById(R.id.textoDirecao);
            layoutDetalhesRotas = itemView.findViewById(R.id.layoutDetalhesRotas);
        }
    }
}
