/*
 * Lists the user's vehicles as cards and adds one extra card at the end that starts a new quote.
 * getItemCount reports the list size plus one. onBindViewHolder treats the position equal to the
 * list size as that extra card and wires it to the online enrollment flow. Every other position
 * binds a ClasseVeiculo: its Base64 image, model, plate and a status label colored by value. Taps
 * go to PrincipalActivity methods, so the context must be a PrincipalActivity, or to
 * DetalhesPlanoActivity with the vehicle passed as JSON.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.moduloassociado.controllers.DetalhesPlanoActivity;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaVeiculos extends RecyclerView.Adapter<AdapterListaVeiculos.ViewHolder> {

    private Context _context;
    /**
     * A null list yields zero rows, including no trailing new-quote card.
     */
    private List<ClasseVeiculo> _listaVeiculos;
    private AppCompatActivity mActivity;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private CardView cardView;
        private AppCompatImageView imagemVeiculoCardView;
        private AppCompatTextView labelModeloVeiculoCardView;
        private AppCompatTextView labelPlaca;
        private AppCompatTextView labelSituacaoVeiculoCardView;
        private AppCompatTextView labelPlacaVeiculoCardView;
        private ConstraintLayout constraintVisualizarPlano;
        private ConstraintLayout layoutAssistencia;
        private ConstraintLayout linearNovaCotacaoTelaPrincipal;

        private ViewHolder(View v) {
            super(v);
            constraintLayout = (ConstraintLayout) v.findViewById(R.id.constraintCardVeiculo);
            cardView = v.findViewById(R.id.cardViewVeiculo);
            imagemVeiculoCardView = v.findViewById(R.id.imagemCardVeiculo);
            labelModeloVeiculoCardView = v.findViewById(R.id.labelModeloVeiculoCardView);
            labelPlaca = v.findViewById(R.id.labelPlaca);
            labelSituacaoVeiculoCardView = v.findViewById(R.id.labelSituacaoVeiculoCardView);
            constraintVisualizarPlano = v.findViewById(R.id.constraintVisualizarPlano);
            layoutAssistencia = v.findViewById(R.id.layout_assistencia);
            linearNovaCotacaoTelaPrincipal = v.findViewById(R.id.linearNovaCotacaoTelaPrincipal);
        }

    }

    public AdapterListaVeiculos(Context contextVeiculos, List<ClasseVeiculo> listaVeiculos, AppCompatActivity activity) {
        this._listaVeiculos = listaVeiculos;
        this._context = contextVeiculos;
        this.mActivity = activity;
    }

    @Override
    public AdapterListaVeiculos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_veiculos, parent, false);

        return new ViewHolder(v);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try
        {

            // The position one past the last vehicle is the new-quote card; with 2 vehicles the
            // count is 3, and position 2 shows the new-quote area.
            if (position == _listaVeiculos.size()){
                holder.linearNovaCotacaoTelaPrincipal.setVisibility(View.VISIBLE);
                holder.linearNovaCotacaoTelaPrincipal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PrincipalActivity)_context).abrirModuloAdesaoOnline();
                    }
                });
            }
            else{

                // Holders are recycled, so the new-quote area is hidden again on vehicle rows;
                // INVISIBLE keeps its layout space.
                holder.linearNovaCotacaoTelaPrincipal.setVisibility(View.INVISIBLE);

                final ClasseVeiculo veiculo = _listaVeiculos.get(position);
                // With a single vehicle, the card's layout params take the full screen width in
                // pixels.
                if (_listaVeiculos.size() == 1){


                    ViewGroup.LayoutParams layoutParamsConstraint = holder.constraintLayout.getLayoutParams();
                    layoutParamsConstraint.width = Resources.getSystem().getDisplayMetrics().widthPixels;

                }


                final String situacao = veiculo.getSituacao();

                // Tapping anywhere on the card opens that vehicle's details in PrincipalActivity.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PrincipalActivity)_context).abrirDetalhesVeiculo(veiculo);
                    }
                });


                // The image arrives as a Base64 string; it is decoded to bytes and then to a
                // Bitmap, while a null or empty value falls back to the default icon.
                if (veiculo.getImagem_Veiculo() != null && !veiculo.getImagem_Veiculo().isEmpty()) {
                    byte[] decodedString = Base64.decode(veiculo.getImagem_Veiculo(), Base64.DEFAULT);
                    // If the bytes are not a decodable image, decodeByteArray returns null and the
                    // view is cleared.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    holder.imagemVeiculoCardView.setImageBitmap(bitmap);
                }
                else{
                    holder.imagemVeiculoCardView.setImageDrawable(_context.getResources().getDrawable(R.drawable.icone_principal));
                }

                holder.labelModeloVeiculoCardView.setText(veiculo.getModelo());
                // %s prints a null plate as the text "null" instead of throwing.
                holder.labelPlaca.setText(String.format("%s", veiculo.getPlaca()));

                holder.labelSituacaoVeiculoCardView.setText(situacao);

                // ATIVO is green, INADIMPLENTE and INATIVO are orange, and anything else, null
                // included, is red; TextUtils.equals accepts null.
                if (TextUtils.equals(situacao, "ATIVO")) {
                    holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_verde));
                }
                else if (TextUtils.equals(situacao, "INADIMPLENTE")) {
                    holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
                }
                else if (TextUtils.equals(situacao, "INATIVO")) {
                    holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
                }
                else {
                    holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_vermelha));
                }




                // Opens 24-hour assistance in PrincipalActivity; an exception from the call is
                // only logged.
                holder.layoutAssistencia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            ((PrincipalActivity)_context).abrirModuloAssistencia24h();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // Opens the plan screen for the vehicle bound to this row.
                holder.constraintVisualizarPlano.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirDetalhesProdutosVeiculo(veiculo);
                    }
                });




            }
        }
        catch (Exception e){
            // Any failure during binding is logged, and the holder keeps whatever was set before
            // the failure.
            e.printStackTrace();
        }
    }


    /**
     * Sends the vehicle to DetalhesPlanoActivity as a Gson JSON string in the "veiculo" extra and
     * starts it from the stored context.
     */
    private void abrirDetalhesProdutosVeiculo(ClasseVeiculo veiculo)
    {
        Gson gson = new Gson();

        Intent intent = new Intent(_context, DetalhesPlanoActivity.class);

       intent.putExtra("veiculo", gson.toJson(veiculo));

        _context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // The extra one is the trailing new-quote card handled in onBindViewHolder.
        if (_listaVeiculos != null)
            return _listaVeiculos.size() + 1 ;
        else return 0;
    }
}
