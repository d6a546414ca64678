/*
 * Lists a workshop's portfolio entries, each with a formatted date, a description and optional
 * before and after photos decoded from Base64. A failed Base64 decode or unreadable image bytes
 * give a null bitmap, which leaves the image view empty but visible. A missing photo hides its
 * view instead. Any other exception during a bind shows a short toast instead of stopping the
 * list.
 */
package br.com.norvolin.modulooficina.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficinasFotosPortifolio;

import java.util.List;

public class AdapterPortifolioOficinas extends RecyclerView.Adapter<AdapterPortifolioOficinas.ViewHolder> {

    Context _context;
    RecyclerView _recycle;
    List<ClasseOficinasFotosPortifolio> _minhaLista;

    public AdapterPortifolioOficinas(Context context, RecyclerView recycle, List<ClasseOficinasFotosPortifolio> lista) {
        this._context = context;
        this._recycle = recycle;
        this._minhaLista = lista;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_oficinas_fotos, viewGroup, false);
        ViewHolder mViewHolder = new ViewHolder(v);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder minhaHolder, int posicao) {
        try {
            // Fields are set in this order. If a later step throws, the row keeps the values
            // already set, and the toast appears.
            minhaHolder.txtDataSinistro.setText(UtilsMobile.formataData(this._minhaLista.get(posicao).getDataSinistro()));
            minhaHolder.txtDescricaoSinistro.setText(this._minhaLista.get(posicao).getDescricao());

            // Each photo view is reset on every bind, either shown with the new bitmap or hidden,
            // so recycled rows never keep the previous entry's picture.
            if (this._minhaLista.get(posicao).getFotoAntes() != null) {
                Bitmap bitmapAntes = decodificaFoto(this._minhaLista.get(posicao).getFotoAntes());
                minhaHolder.imagemAntes.setImageBitmap(bitmapAntes);
                minhaHolder.imagemAntes.setVisibility(View.VISIBLE);
            } else {
                minhaHolder.imagemAntes.setVisibility(View.GONE);
            }
            if (this._minhaLista.get(posicao).getFotoDepois() != null) {
                Bitmap bitmapDepois = decodificaFoto(this._minhaLista.get(posicao).getFotoDepois());
                minhaHolder.imagemDepois.setImageBitmap(bitmapDepois);
                minhaHolder.imagemDepois.setVisibility(View.VISIBLE);
            } else {
                minhaHolder.imagemDepois.setVisibility(View.GONE);
            }
        } catch (Exception e){
            Toast.makeText(_context, "Ocorreu uma falha ao carregar lista.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for text that is not Base64. Through BitmapFactory it also returns null for
     * bytes that are not a readable image.
     */
    private static Bitmap decodificaFoto(String base64) {
        try {
            byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(this._minhaLista!=null)
            return this._minhaLista.size();
        else
            return 0;
    }

    /**
     * Static, since it needs nothing from the adapter. Its views are looked up once per inflated
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtDataSinistro, txtDescricaoSinistro;
        private final ImageView imagemAntes;
        private final ImageView imagemDepois;

        public ViewHolder(View itemView){
            super(itemView);

            txtDataSinistro = itemView.findViewById(R.id.txtDataSinistro);
            txtDescricaoSinistro = itemView.findViewById(R.id.txtDescricaoSinistro);
            imagemAntes = itemView.findViewById(R.id.imagemAntes);
            imagemDepois = itemView.findViewById(R.id.imagemDepois);
        }
    }

}
