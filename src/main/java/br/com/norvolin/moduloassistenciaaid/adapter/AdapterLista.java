/*
 * Supplies a List of strings to a list-style view, showing each string in the textoSpinner label
 * of its own spinner_item_aid row.
 */
package br.com.norvolin.moduloassistenciaaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.norvolin.controller.R;

import java.util.List;

public class AdapterLista extends BaseAdapter {
    private Context _context;  //contexto
    private List<String> _minhaLista; //lista
    private LayoutInflater layoutInflater;

    public AdapterLista(Context context, List<String> minhalista) {
        _context = context;
        _minhaLista = minhalista;
    }

    @Override
    public int getCount() {
        return _minhaLista.size(); //quantidade de itens
    }

    /**
     * An invalid position returns the caught exception object instead of a String, so callers that
     * cast the result should check its type first.
     */
    @Override
    public Object getItem(int position) {
        //pega o item célula
        try{
            return _minhaLista.get(position);
        }catch(Exception e){
            return e;
        }

    }

    @Override
    public long getItemId(int position) {
        //id do item
        return position;
    }
    /**
     * Inflates a new row on every call and ignores convertView; if setting the text fails, the
     * error is printed and the row is still returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //pega a view
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.spinner_item_aid, parent, false);
        AppCompatTextView tv = rowView.findViewById(R.id.textoSpinner);

        try{
            tv.setText(_minhaLista.get(position));

        }catch (Exception e){
            e.printStackTrace();

        }
        return rowView;
    }
}
