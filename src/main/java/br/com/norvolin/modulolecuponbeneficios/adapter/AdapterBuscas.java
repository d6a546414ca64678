/*
 * Declares a RecyclerView adapter that shows nothing: getItemCount reports zero, so RecyclerView
 * never asks it to create or bind a row, and its Holder keeps no child views beyond the item view
 * it receives.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterBuscas extends RecyclerView.Adapter<AdapterBuscas.Holder> {

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
