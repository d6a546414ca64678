/*
 * Adapts a list of strings for a spinner or list: each row inflates spinner_listas_veiculos and
 * shows one string, and a null list counts as zero rows.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norvolin.modulowebassist.R;

import java.util.List;

public class AdapterLista extends BaseAdapter {
	private List<String> minhaLista;
	private Context _context;

	public AdapterLista(Context apiAppContext, List<String> minhaLista) {
		_context = apiAppContext;
		this.minhaLista = minhaLista;
	}

	@Override
	public int getCount() {
		if (minhaLista == null) {
			return 0;
		}
		return minhaLista.size();
	}

	@Override
	public Object getItem(int posicao) {
		try {
			return minhaLista.get(posicao);
		} catch (Exception ex) {
			ex.printStackTrace();
			// For an invalid position the caught exception object is returned in place of an item.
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
		// A new row is inflated on every call, and the view passed in is replaced, not reused.
		view = layoutInflater.inflate(
				R.layout.spinner_listas_veiculos, parent, false);
		try {
			String item = minhaLista.get(posicao);
			final TextView spinnerList;

			spinnerList = (TextView) view.findViewById(R.id.spinner_list_veiculos);
			spinnerList.setText(item);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

}
