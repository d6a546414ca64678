/*
 * Lists the member's vehicles by plate and model. A tap on a row opens AvisoFurtoRouboActivity for
 * that vehicle with request code 1, so the hosting activity receives the result in
 * onActivityResult.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.controllers.AvisoFurtoRouboActivity;

/**
 * Placas dos veículos do associado. O toque abre o formulário de aviso de furto e roubo do
 * veículo, que devolve 1 quando o aviso foi enviado.
 */
public class AdapterPlacasVeiculosFurtoRoubo extends RecyclerView.Adapter<AdapterPlacasVeiculosFurtoRoubo.ViewHolder> {

    /**
     * Must be an Activity: the click handler casts it to start the form for a result, and any
     * other Context fails that cast with ClassCastException.
     */
    private Context _contexto;
    private List<ClasseVeiculo> _lista;

    public AdapterPlacasVeiculosFurtoRoubo(Context contexto, List<ClasseVeiculo> lista) {
        this._contexto = contexto;
        this._lista = lista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_contexto).inflate(R.layout.item_placa_furto_roubo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener captures the vehicle bound at this moment. The listener is
        // replaced on every bind, so a recycled row opens the vehicle it currently shows.
        final ClasseVeiculo veiculo = _lista.get(position);
        holder.txtPlaca.setText(veiculo.getPlaca());
        holder.txtModelo.setText(veiculo.getModelo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_contexto, AvisoFurtoRouboActivity.class);
                // The key "Veiculo" must match the getSerializableExtra call in
                // AvisoFurtoRouboActivity, which reads it back as a ClasseVeiculo.
                intent.putExtra("Veiculo", veiculo);
                ((Activity) _contexto).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return _lista.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtPlaca;
        AppCompatTextView txtModelo;

        ViewHolder(View itemView) {
            super(itemView);
            txtPlaca = itemView.findViewById(R.id.txtPlacaFurtoRoubo);
            txtModelo = itemView.findViewById(R.id.txtModeloFurtoRoubo);
        }
    }
}
