/*
 * Renders a vertical list of branches taken from the host activity when the view is created;
 * AdapterEnderecos receives the activity as well as the list.
 */
package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterEnderecos;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsLecuponActivity;

/**
 * Escolha da filial, dentro de MeusCuponsLecuponActivity (frameEndereco): lista as filiais que a
 * tela já carregou; o toque numa delas (AdapterEnderecos) volta a retornoIdFiliais.
 */
public class BranchesFragment extends Fragment {

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public BranchesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branches, container, false);
        // The cast requires this fragment to be hosted by MeusCuponsLecuponActivity; any other
        // host throws ClassCastException here.
        MeusCuponsLecuponActivity activity = (MeusCuponsLecuponActivity) getActivity();
        RecyclerView recyclerViewFiliais = view.findViewById(R.id.recyclerViewFiliais);
        recyclerViewFiliais.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // listabranches() is called only here, when the view is created.
        recyclerViewFiliais.setAdapter(new AdapterEnderecos(activity, activity.listabranches()));
        return view;
    }
}
