/*
 * Feeds a RecyclerView with branch rows. Each bound row shows the branch's name, a formatted
 * address and a distance text computed from the device's current coordinates to the branch's.
 * Tapping a row serializes the branch to JSON with Gson and starts DetalhesOndeEstamosActivity.
 * The intent also carries a four-element coordinate array, which that screen parses back for its
 * map and its directions link. The list can be replaced later through atualizarItens, which
 * triggers a full rebind.
 */
package br.com.norvolin.modulofaleconosco.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.controller.DetalhesOndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;

import com.google.gson.Gson;

import java.util.List;

public class AdapterFiliais extends RecyclerView.Adapter<AdapterFiliais.FiliaisViewHolder> {

    private Context _context;
    /**
     * Used only to play the slide_up entry transition after the details screen is started;
     * _context does the inflating and the starting.
     */
    private AppCompatActivity _activity;
    private Gson _gson;
    private List<ClasseFilial> _listaFiliais;
    private Localizacao _localizacao;


    public AdapterFiliais(Context context, List<ClasseFilial> list, AppCompatActivity activity) {
        this._context = context;
        this._gson = new Gson();
        this._listaFiliais = list;
        this._activity = activity;
        // Built once per adapter; its latitude and longitude are read again on every bind rather
        // than cached here.
        _localizacao = new Localizacao(_context);
    }

    @NonNull
    @Override
    public FiliaisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_filiais, parent, false);
        FiliaisViewHolder holder = new FiliaisViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final FiliaisViewHolder holder, int position) {
        final ClasseFilial classeFilial = _listaFiliais.get(position);

        double latitudeAtual = _localizacao.getLatitude();
        double longitudeAtual = _localizacao.getLongitude();
        double latitudeFilial = classeFilial.getLatitude();
        double longitudeFilial = classeFilial.getLongitude();

        // The order matters to the details screen: indexes 0 and 1 hold the device's latitude and
        // longitude, and 2 and 3 hold the branch's. The map uses 2 and 3, and the directions link
        // uses all four. Values are the strings of the doubles, e.g. -23.55 becomes "-23.55".
        final String[] pontosLocalizacao = new String[]{
                String.valueOf(latitudeAtual),
                String.valueOf(longitudeAtual),
                String.valueOf(latitudeFilial),
                String.valueOf(longitudeFilial)
        };

        // For endereco "Rua A, 10", bairro "Centro", cidade "Campinas" and uf "SP", the address
        // text set below becomes "Rua A, 10, Centro\n Campinas - SP".
        String enderecoCompleto = classeFilial.getEndereco() + ", " + classeFilial.getBairro()
                + "\n " + classeFilial.getCidade();

        String distanciaFormatada = Localizacao.distanciaEntreDoisPontos(latitudeAtual, longitudeAtual, latitudeFilial, longitudeFilial);

        holder.txtNomeFilial.setText(String.format("%s", classeFilial.getNome()));
        holder.txtEnderecoFilial.setText(String.format("%s - %s", enderecoCompleto, classeFilial.getUf()));
        holder.txtKmFilial.setText(distanciaFormatada);
        // The listener captures this row's branch and coordinate array as finals, and a recycled
        // holder gets a new listener on each bind, so a tap opens the branch currently shown.
        holder.linearListaFiliais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDetalhesFilial(classeFilial, pontosLocalizacao);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as after atualizarItens(null), is shown as empty instead of failing.
        if (_listaFiliais != null)
            return _listaFiliais.size();
        else return 0;
    }

    static class FiliaisViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout linearListaFiliais;
        private AppCompatImageView imgLogoAssociacao;
        private AppCompatTextView txtNomeFilial, txtTelefoneFilial, txtKmFilial, txtEnderecoFilial;

        FiliaisViewHolder(View itemView) {
            super(itemView);
            linearListaFiliais = itemView.findViewById(R.id.linearListaFiliais);
            imgLogoAssociacao = itemView.findViewById(R.id.imgLogoAssociacao);
            txtNomeFilial = itemView.findViewById(R.id.txtNomeFilial);
            txtTelefoneFilial = itemView.findViewById(R.id.txtTelefoneFilial);
            txtKmFilial = itemView.findViewById(R.id.txtKmFilial);
            txtEnderecoFilial = itemView.findViewById(R.id.txtEnderecoFilial);
        }
    }


    /**
     * Replaces the list reference rather than copying it; notifyDataSetChanged rebinds every
     * visible row, which also recomputes their distances.
     */
    public void atualizarItens(List<ClasseFilial> lista) {
        this._listaFiliais = lista;
        notifyDataSetChanged();
    }

    /**
     * The branch travels as a Gson JSON string under "Filial" and the coordinates under
     * "PontosLocalizacao"; both keys must match what DetalhesOndeEstamosActivity reads.
     */
    private void abrirDetalhesFilial(ClasseFilial classeFilial, String[] pontosLocalizacao) {
        Intent it = new Intent(_context, DetalhesOndeEstamosActivity.class);
        it.putExtra("Filial", _gson.toJson(classeFilial));
        it.putExtra("PontosLocalizacao", pontosLocalizacao);
        _context.startActivity(it);
        // slide_up pairs with the slide_down exit played by the details screen's onBackPressed.
        _activity.overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }
}
