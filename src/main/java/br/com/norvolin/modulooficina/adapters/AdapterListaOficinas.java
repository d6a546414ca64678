/*
 * Binds a list of workshops to rows that show the name, city, short description, distance and an
 * optional photo decoded from Base64, and opens a details screen when a row is tapped. Each bind
 * reads the device's current position from a Localizacao created once in the constructor and pairs
 * it with the workshop's own coordinates. On tap, the workshop is serialized to JSON with Gson and
 * sent to DetalhesOficinaActivity together with the four coordinates as strings. atualizarItens
 * swaps in a new list and redraws every row. A null list gives zero rows.
 */
package br.com.norvolin.modulooficina.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.controllers.DetalhesOficinaActivity;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaOficinas extends RecyclerView.Adapter<AdapterListaOficinas.OficinasViewHolder> {
    //lista conteúdo
    private List<ClasseOficina> _listaOficina;
    private Context _context;
    private AppCompatActivity _activity;
    private Localizacao _localizacao;
    private Gson _gson;

    /**
     * The list is kept by reference. One Localizacao and one Gson instance are reused for every
     * row.
     */
    public AdapterListaOficinas(Context _context, List<ClasseOficina> _listaOficina, AppCompatActivity _activity) {
        this._context = _context;
        this._listaOficina = _listaOficina;
        this._activity = _activity;
        this._localizacao = new Localizacao(this._context);
        this._gson = new Gson();
    }

    @NonNull
    @Override
    public AdapterListaOficinas.OficinasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached to it (false), because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_oficinas, parent, false);
        return new OficinasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterListaOficinas.OficinasViewHolder holder, int position) {
        try {
            if(_listaOficina != null) {
                final ClasseOficina item = _listaOficina.get(position);
                final String oficina = item.getNome();
                final String cidade = item.getCidade();
                final String bairro = item.getBairro();
                // Coordinates are missing when null or empty, and then the workshop point stays
                // 0,0. Text that is not a number also leaves the workshop point at 0,0.
                double latitudeAtual = _localizacao.getLatitude();
                // The current position is read again on every bind, so rows bound at different
                // times may carry different starting points.
                double longitudeAtual = _localizacao.getLongitude();
                double latitudeOficina = 0;
                double longitudeOficina = 0;
                if ((item.getLatitude() != null && item.getLongitude() != null) && (!item.getLongitude().isEmpty() && !item.getLatitude().isEmpty())) {
                    try {
                        latitudeOficina = Double.parseDouble(item.getLatitude());
                        longitudeOficina = Double.parseDouble(item.getLongitude());
                    } catch (NumberFormatException e) {
                        latitudeOficina = 0;
                        longitudeOficina = 0;
                    }
                }

                // This is the order the details screen receives: current latitude, current
                // longitude, workshop latitude, workshop longitude. For example, {"-23.5",
                // "-46.6", "0.0", "0.0"} when the workshop has no coordinates.
                String[] pontosLocalizacao = {String.valueOf(latitudeAtual), String.valueOf(longitudeAtual), String.valueOf(latitudeOficina), String.valueOf(longitudeOficina)};

                // The listener captures this bind's item and points and is replaced on every bind,
                // so a recycled row opens the workshop it currently shows.
                holder.linhaBeneficioLista.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirDetalhesOficina(item, pontosLocalizacao);
                    }
                });

                // The photo is Base64 image data. If the text is not Base64 or the bytes are not a
                // valid image, the image view is left empty.
                if (item.getFoto() != null){
                    Bitmap bitmapDecoded = null;
                    try {
                        byte[] decodedString = Base64.decode(item.getFoto(), Base64.DEFAULT);
                        bitmapDecoded = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // A null bitmap from a failed decode clears any picture left by the row's
                    // previous item, while the view stays visible.
                    holder.imagemEmpresaLista.setImageBitmap(bitmapDecoded);
                    holder.imagemEmpresaLista.setVisibility(View.VISIBLE);
                }
                else {
                    // GONE removes the image's space, so rows without a photo collapse the image
                    // area.
                    holder.imagemEmpresaLista.setVisibility(View.GONE);
                }

                holder.labelOficinaLista.setText(oficina);

                // Labels are made visible before the checks because rows are recycled. A label
                // hidden for an earlier item would otherwise stay hidden.
                holder.labelCidade.setVisibility(View.VISIBLE);
                holder.labelDescricaoCurtaLista.setVisibility(View.VISIBLE);
                holder.labelKmLista.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
                // shift when a field is missing.
                if (cidade != null) holder.labelCidade.setText(cidade);
                else holder.labelCidade.setVisibility(View.INVISIBLE);

                if (item.getDescricaoCurta() != null) holder.labelDescricaoCurtaLista.setText(item.getDescricaoCurta());
                else holder.labelDescricaoCurtaLista.setVisibility(View.INVISIBLE);

                // The distance is compared as text, so only exactly "0" hides it. "12.5" shows as
                // "12.5 Km". A null distance hides it too.
                if (item.getDistancia() != null && !item.getDistancia().equals("0"))
                    holder.labelKmLista.setText(item.getDistancia() + " Km");
                else {
                    holder.labelKmLista.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (_listaOficina != null) return _listaOficina.size();
        else return 0;
    }
    public void atualizarItens(List<ClasseOficina> rede) {

        this._listaOficina = rede;

        // Every row is rebound, which reruns the position lookup and the photo decoding for each
        // visible row.
        notifyDataSetChanged();

    }

    /**
     * Holds the row's views, looked up once per inflated row so that binds need no findViewById.
     */
    public class OficinasViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagemEmpresaLista;
        private AppCompatTextView labelKmLista, labelOficinaLista, labelCidade, labelDescricaoCurtaLista;
        private LinearLayoutCompat linhaBeneficioLista;

        public OficinasViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imagemEmpresaLista = (ImageView) itemView.findViewById(R.id.imagemOficinaLista);
            this.labelKmLista = (AppCompatTextView) itemView.findViewById(R.id.labelKmLista);
            this.labelOficinaLista = (AppCompatTextView) itemView.findViewById(R.id.labelOficinaLista);
            this.labelCidade = (AppCompatTextView) itemView.findViewById(R.id.labelCidadeLista);
            this.labelDescricaoCurtaLista = (AppCompatTextView) itemView.findViewById(R.id.labelDescricaoCurtaLista);
            this.linhaBeneficioLista = (LinearLayoutCompat) itemView.findViewById(R.id.linhaBeneficioLista);
        }
    }

    public void abrirDetalhesOficina(ClasseOficina item, String[] pontosLocalizacao){
        Intent intent = new Intent(_context, DetalhesOficinaActivity.class);
        // The whole item goes as a JSON string in the "Oficina" extra, so the receiver must parse
        // it back with a matching class.
        String objSer =_gson.toJson(item);
        intent.putExtra("Oficina", objSer);
        intent.putExtra("PontosLocalizacao", pontosLocalizacao);
        _context.startActivity(intent);
    }
}
