/*
 * Adapts a list of strings for a spinner or list: each row inflates spiner_check_list and shows
 * one string in itemPerguntas, and a null list counts as zero rows.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.norvolin.modulowebassist.R;

import java.util.List;

public class AdapterListaSimples extends BaseAdapter {
	private List<String> _minhaLista;
	private Context _context;

	public AdapterListaSimples(Context apiAppContext, List<String> minhaLista) {
		_context = apiAppContext;
		_minhaLista = minhaLista;
	}

	@Override
	public int getCount() {
		if (_minhaLista == null) {
			return 0;
		}
		return _minhaLista.size();
	}

	@Override
	public Object getItem(int posicao) {
		try {
			return _minhaLista.get(posicao);
		} catch (Exception ex) {
			ex.printStackTrace();
			// For an invalid position the caught exception is returned as the item, in place of a
			// string.
			return ex;
		}
	}

	private LayoutInflater layoutInflater;

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}

	public View getView(int posicao, View view, ViewGroup parent) {

		layoutInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, and the view passed in is never reused.
		view = layoutInflater.inflate(R.layout.spiner_check_list, parent, false);
		try {
			AppCompatTextView txtItem = view.findViewById(R.id.itemPerguntas);
			txtItem.setText(_minhaLista.get(posicao));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

}
