/*
 * Binds each history entry into a row that shows the plate, the date and time split from gps_time,
 * and a street address looked up from the entry's coordinates. InformacoesHistoricoActivity builds
 * this adapter with the list and plate it received. Tapping a row hands that entry's latitude and
 * longitude strings back to the same activity, which moves its map there.
 */
package br.com.norvolin.modulorastreamentoiter.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.controller.InformacoesHistoricoActivity;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseHistorico;

import java.util.List;
import java.util.Locale;

/**
 * Rows are inflated from item_adapter_historico_iter. The list and the plate are kept as given and
 * are never changed by the adapter.
 */
public class AdapterHistoricoIter extends RecyclerView.Adapter<AdapterHistoricoIter.Holder> {

    private Context context;
    private List<ClasseHistorico> listaPosicoes;

    private String placa;
    /**
     * Scratch fields, overwritten on every bind with the coordinates just parsed. They hold no
     * per-row state between binds.
     */
    private double _latitude, _longitude;

    public AdapterHistoricoIter(Context context, List<ClasseHistorico> listaPosicoes, String placa){
        this.context = context;
        this.listaPosicoes = listaPosicoes;
        this.placa = placa;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_historico_iter, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        ClasseHistorico classeHistoricoPosicoes = listaPosicoes.get(position);

        if (listaPosicoes.size() > 0) {
            // Only these three views are blanked. The plate view is always set to the same
            // adapter-wide plate, so it needs no reset.
            holder.textoHora.setText("");
            holder.textoData.setText("");
            holder.textoEnderecoHistorico.setText("");

            for (int i = 0; listaPosicoes.size() > i; i++) {

                try {

                    holder.textoDadosPlaca.setText(placa);

                    // gps_time is split on spaces into a date part and a time part. A value with
                    // no space makes index 1 throw, and the catch below absorbs it, leaving that
                    // row's time and address views empty, not with a recycled row's values.
                    String data = classeHistoricoPosicoes.getGps_time().split(" ")[0];
                    String hora = classeHistoricoPosicoes.getGps_time().split(" ")[1];

                    holder.textoHora.setText("Hora: " + hora);
                    holder.textoData.setText("Data: " + data);

                    // Recupera a informação de endereço através das coordenadas.

                    _latitude = Double.parseDouble(classeHistoricoPosicoes.getLat());
                    // Double.parseDouble throws on a non-numeric value and on null. The catch
                    // below then leaves the address view empty.
                    _longitude = Double.parseDouble(classeHistoricoPosicoes.getLng());

                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                    // getFromLocation asks for at most one result and runs on the calling thread,
                    // which here is the UI thread during binding. An empty result list makes
                    // get(0) throw, and the catch absorbs it.
                    List<Address> enderecoRecuperado = geocoder.getFromLocation(_latitude, _longitude,1);

                    // The text is laid out as street , number-district , then a line break, then
                    // sub-admin area-admin area. A part the geocoder lacks is printed as the text
                    // null by string concatenation.
                    holder.textoEnderecoHistorico.setText(enderecoRecuperado.get(0).getThoroughfare() + " , " + enderecoRecuperado.get(0).getSubThoroughfare() + "-" + enderecoRecuperado.get(0).getSubLocality()+ " , \n" +
                            enderecoRecuperado.get(0).getSubAdminArea() + "-" + enderecoRecuperado.get(0).getAdminArea());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The listener captures position as it was at bind time, so a tap sends the
            // coordinates of the entry at that index. The cast needs the adapter's context to be
            // an InformacoesHistoricoActivity; any other context throws ClassCastException on tap.
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InformacoesHistoricoActivity informacoesHistoricoActivity = (InformacoesHistoricoActivity) context;
                    informacoesHistoricoActivity.atualizaPosicao(listaPosicoes.get(position).getLat(), listaPosicoes.get(position).getLng());
                }
            });

        } else {
            Toast.makeText(context, "Nenhuma posição encontrada.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so with an empty list no row is ever bound.
        return listaPosicoes.size();
    }

    /**
     * Static holder that finds the row's views once by id, so later binds do not search the layout
     * again.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        // Conexão dos componentes visuais com a por class Holder.

        private AppCompatTextView textoDadosPlaca, textoData, textoHora, textoEnderecoHistorico;
        private ConstraintLayout constraintLayout;

        private Holder(View itemView){
            super(itemView);

            textoDadosPlaca = itemView.findViewById(R.id.textoDadosPlaca);
            textoData = itemView.findViewById(R.id.textoData);
            textoHora = itemView.findViewById(R.id.textoHora);
            textoEnderecoHistorico = itemView.findViewById(R.id.textoEnderecoHistorico);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }
    }
}
