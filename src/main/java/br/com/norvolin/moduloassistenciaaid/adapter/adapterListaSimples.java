/*
 * Supplies a List of strings to a list-style view, showing each string in the itemPerguntas label
 * of its own spiner_check_list row.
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

public class adapterListaSimples extends BaseAdapter {
    private Context _context;  //contexto
    private List<String> _minhaLista; //lista
    private LayoutInflater layoutInflater;

    public adapterListaSimples(Context context, List<String> minhalista) {
        _context = context;
        _minhaLista = minhalista;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the view shows no rows instead of failing.
        if(_minhaLista == null  ) {
            return 0;
        }
        return _minhaLista.size(); //quantidade de itens
    }

    @Override
    public Object getItem(int position) {
        //pega o item célula
        try{
            // An out-of-range position prints the error and returns the exception object itself,
            // so callers must not assume the result is a String.
            return _minhaLista.get(position);
        }catch(Exception e){
            e.printStackTrace();
            return e;
        }

    }

    @Override
    public long getItemId(int position) {
        //id do item
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //pega a view

        layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new row on each call without reusing convertView; the lookup and setText sit
        // inside the try, so a bad position still yields an empty row.
        View rowView = layoutInflater.inflate(R.layout.spiner_check_list, parent, false);

        try{
            AppCompatTextView tv = rowView.findViewById(R.id.itemPerguntas);
            tv.setText(_minhaLista.get(position));

        }catch (Exception e){
            e.printStackTrace();

        }
        return rowView;
    }


}
