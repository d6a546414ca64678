/*
 * Shows a grid of photo thumbnails loaded from local file paths, each with a delete button or,
 * after a successful upload, a confirmation icon. Picasso decodes every file at larguraImagem by
 * alturaImagem, center-cropped into the cell. Delete taps are passed to the supplied listener with
 * that row's file. Errors during binding are printed and shown as a long Toast.
 */
package br.com.norvolin.moduloassociado.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseArquivo;
import br.com.norvolin.moduloassociado.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FotosAdapter extends RecyclerView.Adapter<FotosAdapter.ViewHolder> {

    private Picasso mPicasso;
    private List<ClasseArquivo> mFileList;
    private AdapterListener<ClasseArquivo> mFotosListener;
    private boolean mIsInferior = false;
    private Context mContext;
    /**
     * Target size, in pixels, that Picasso decodes each thumbnail to; for example 200 by 200 crops
     * a 4000x3000 photo to its middle square before scaling it down. Because these fields are
     * public, callers can change them before rows are bound.
     */
    public int larguraImagem = 200;
    public int alturaImagem = 200;

    public FotosAdapter(Context ctx, List<ClasseArquivo> filePaths, Picasso picasso, AdapterListener<ClasseArquivo> fotosListener) {
        mFileList = filePaths;
        mPicasso = picasso;
        mFotosListener = fotosListener;
        mContext = ctx;
    }

    @Override
    public FotosAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final ClasseArquivo arquivo = mFileList.get(position);

            // The stored path is turned into a file Uri, since Picasso loads local images by Uri;
            // centerCrop only works together with resize.
            mPicasso.load(Uri.fromFile(new File(arquivo.getCaminhoArquivo())))
                    .centerCrop()
                    .resize(larguraImagem, alturaImagem)
                    .into(holder.imageView);

            // With no listener, the delete button keeps no handler and taps do nothing.
            if (mFotosListener != null) {
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFotosListener.itemClicked(arquivo);
                    }
                });
            }

            // Files marked as sent cannot be deleted from here; their slot shows the OK icon
            // instead, and the visibility is set in both branches so recycled holders are reset.
            if (arquivo.isSucessoAoEnviar()) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.ic_ok.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.ic_ok.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; the fields are public so they can be
     * reached directly during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageButton deleteButton;
        public ImageView ic_ok;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.foto);
            deleteButton = itemView.findViewById(R.id.foto_delete);
            ic_ok = itemView.findViewById(R.id.foto_OK);
        }
    }
}
