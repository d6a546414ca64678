/*
 * Binds a list of ClasseBeneficio to cards showing title, company and a Base64 image, and opens
 * the detail screen on a tap. onBindViewHolder parses the benefit's coordinates and pairs them
 * with the device position from a Localizacao made once in the constructor. The card's click
 * listener captures both, and abrirDetalhesBeneficio sends the item as Gson JSON plus the four
 * coordinates as string extras. atualizarItens swaps the whole list and redraws.
 */
package br.com.norvolin.modulobeneficios.adapters;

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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.controllers.DetalhesBeneficioActivity;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

import com.google.gson.Gson;

import java.util.List;

/**
 * Cartões de benefícios (carrossel da tela principal e lista de benefícios). Tocar um cartão abre
 * DetalhesBeneficioActivity com o benefício em JSON e os dois pares de coordenadas.
 */
public class AdapterListaCardBeneficios extends RecyclerView.Adapter<AdapterListaCardBeneficios.BeneficiosViewHolder> {

    private List<ClasseBeneficio> _listaBeneficios;
    private Context _context;
    /**
     * The activity, not _context, is used to start the detail screen.
     */
    private AppCompatActivity _activity;
    /**
     * Created once per adapter and read on each bind, so every card carries the position known
     * when it was bound.
     */
    private Localizacao _localizacao;
    private Gson _gson;

    public AdapterListaCardBeneficios(Context _context, List<ClasseBeneficio> _listaBeneficios, AppCompatActivity _activity) {
        this._context = _context;
        this._listaBeneficios = _listaBeneficios;
        this._activity = _activity;
        this._localizacao = new Localizacao(this._context);
        this._gson = new Gson();
    }

    @NonNull
    @Override
    public BeneficiosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_card_beneficios, parent, false);
        return new BeneficiosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeneficiosViewHolder holder, int position) {
        try {
            final ClasseBeneficio item = _listaBeneficios.get(position);
            // Both coordinates default to 0 and are parsed only when both strings are non-null and
            // non-empty, so one missing value leaves both at 0.
            double latitudeBeneficio = 0;
            double longitudeBeneficio = 0;
            if (item.getLatitude() != null && item.getLongitude() != null && !item.getLatitude().isEmpty() && !item.getLongitude().isEmpty()) {
                try {
                    latitudeBeneficio = Double.parseDouble(item.getLatitude());
                    longitudeBeneficio = Double.parseDouble(item.getLongitude());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    latitudeBeneficio = 0;
                    longitudeBeneficio = 0;
                }
            }
            // Posição atual e posição do benefício, na ordem que a tela de detalhes lê.
            final String[] pontosLocalizacao = {String.valueOf(_localizacao.getLatitude()), String.valueOf(_localizacao.getLongitude()), String.valueOf(latitudeBeneficio), String.valueOf(longitudeBeneficio)};

            // The listener captures the item and the array built at bind time, so a tap sends the
            // device position from binding, not from the moment of the tap.
            holder.cardBeneficio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirDetalhesBeneficio(item, pontosLocalizacao);
                }
            });

            holder.labelTituloBeneficio.setText(item.getTitulo());
            holder.labelEmpresaBeneficio.setText(item.getEmpresa());
            if (item.getImagem() != null) {
                // BitmapFactory returns null for bytes it cannot read, which leaves the image
                // empty.
                byte[] decodedString = Base64.decode(item.getImagem(), Base64.DEFAULT);
                Bitmap bitmapDecoded = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.imagemBeneficio.setImageBitmap(bitmapDecoded);
            } else {
                // Clearing the drawable stops a recycled holder from showing the previous
                // benefit's picture.
                holder.imagemBeneficio.setImageDrawable(null);
            }
        } catch (Exception ex) {
            // Any failure while binding is only printed; views set before it keep their new values
            // and the rest keep what the holder showed before.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return _listaBeneficios != null ? _listaBeneficios.size() : 0;
    }

    public void atualizarItens(List<ClasseBeneficio> lista) {
        // The given list is kept by reference, not copied, and every card is rebound.
        this._listaBeneficios = lista;
        notifyDataSetChanged();
    }

    public void abrirDetalhesBeneficio(ClasseBeneficio item, String[] pontosLocalizacao) {
        Intent intent = new Intent(_context, DetalhesBeneficioActivity.class);
        // The item is sent as Gson JSON text, so the detail screen receives a copy rather than
        // this list's object.
        intent.putExtra("Beneficio", _gson.toJson(item));
        intent.putExtra("PontosLocalizacao", pontosLocalizacao);
        _activity.startActivity(intent);
    }

    public class BeneficiosViewHolder extends RecyclerView.ViewHolder {
        private CardView cardBeneficio;
        private ImageView imagemBeneficio;
        private AppCompatTextView labelTituloBeneficio, labelEmpresaBeneficio;

        public BeneficiosViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only sets values.
            cardBeneficio = itemView.findViewById(R.id.cardBeneficio);
            imagemBeneficio = itemView.findViewById(R.id.imagemBeneficioCard);
            labelTituloBeneficio = itemView.findViewById(R.id.labelTituloBeneficio);
            labelEmpresaBeneficio = itemView.findViewById(R.id.labelEmpresaBeneficio);
        }
    }
}
