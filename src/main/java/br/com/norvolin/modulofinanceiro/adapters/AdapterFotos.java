/*
 * RecyclerView adapter for a grid of local image files. The supplied Picasso instance loads each
 * file as a 200x200 center-cropped thumbnail. Each row's overlay (progress bar, delete button, OK
 * icon and dimming) is worked out again on every bind from the image's flags isEnviando,
 * isExibirProgress and isSucessoAoEnviar. Taps on the thumbnail and on the delete button go to an
 * optional iAdapterListenerFoto. The constructor without a listener leaves it null, so thumbnail
 * taps do nothing and no delete listener is attached.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Set;

public class AdapterFotos extends RecyclerView.Adapter<AdapterFotos.ViewHolder> {

    private Context mContext;
    private List<ClasseImagem> mFileList;
    private Picasso mPicasso;
    private iAdapterListenerFoto<ClasseImagem> _iAdapterListenerFoto;

    private Set<ClasseImagem> mSuccessoSet;
    private Set<ClasseImagem> mFalhaSet;


    public AdapterFotos(Context context,
                        List<ClasseImagem> fileList,
                        Picasso picasso,
                        Set<ClasseImagem> successoSet,
                        Set<ClasseImagem> falhaSet) {

        mFileList = fileList;
        mPicasso = picasso;

        mContext = context;

        mSuccessoSet = successoSet;
        mFalhaSet = falhaSet;
    }

    public AdapterFotos(Context context,
            List<ClasseImagem> fileList,
            Picasso picasso,
             iAdapterListenerFoto<ClasseImagem> iAdapterListenerFoto,
            Set<ClasseImagem> successoSet,
            Set<ClasseImagem> falhaSet) {

        mFileList = fileList;
        mPicasso = picasso;
        _iAdapterListenerFoto = iAdapterListenerFoto;

        mContext = context;

        mSuccessoSet = successoSet;
        mFalhaSet = falhaSet;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_picture, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AdapterFotos.ViewHolder holder, final int position) {

        // The item is looked up by the holder's current adapter position rather than by the
        // position parameter.
        final ClasseImagem imagem = mFileList.get(holder.getAdapterPosition());
        // The path is wrapped as a file Uri. resize sets the 200x200 target, and centerCrop fills
        // it, cutting off whatever falls outside the square.
        mPicasso.load(Uri.fromFile(new File(imagem.getCaminhoArquivo())))
                .centerCrop()
                .resize(200, 200)
                .into(holder.foto);

        // The delete listener is attached only when a listener was supplied.
        if (_iAdapterListenerFoto != null) {

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _iAdapterListenerFoto.itemClickedFotoDelete(imagem);
                }
            });
        }

        holder.foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_iAdapterListenerFoto != null) {
                    _iAdapterListenerFoto.itemClickedFotoPopUp(imagem);
                }
            }
        });

        // Holders are reused, so the thumbnail is first reset to fully opaque. Only an image that
        // is sending with progress shown is dimmed to half (128 of 255).
        holder.foto.setImageAlpha(255);
        // While sending with progress shown, the progress bar is the only overlay. Example:
        // isEnviando and isExibirProgress both true with no success gives a visible spinner, a
        // hidden delete button and a dimmed photo.
        if (imagem.isEnviando()) {
            if (imagem.isExibirProgress()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.ic_ok.setVisibility(View.GONE);
                holder.foto.setImageAlpha(128);
            }
        }


        // Success takes priority over the sending flags. It always ends with only the OK icon
        // showing, though the dimming set above can remain.
        if (imagem.isSucessoAoEnviar()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.ic_ok.setVisibility(View.VISIBLE);
        }
        else {
            // While sending, the progress bar and delete button are left as the block above set
            // them.
            if (!imagem.isEnviando()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            holder.ic_ok.setVisibility(View.GONE);
        }

        // Without the progress flag, an image that has not succeeded never shows the spinner, even
        // while isEnviando is true. The delete button comes back only once sending has stopped.
        if (!imagem.isSucessoAoEnviar() && !imagem.isExibirProgress())  {
            holder.progressBar.setVisibility(View.GONE);
            if (!imagem.isEnviando())
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            holder.ic_ok.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull AdapterFotos.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {

        // The list is read directly, so it must be non-null.
        return mFileList.size();
    }


    /**
     * Static holder that looks up the thumbnail, delete button, OK icon and progress bar once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView foto;
        private AppCompatImageButton deleteButton;
        private AppCompatImageView ic_ok;
        private ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            foto = itemView.findViewById(R.id.foto);
            deleteButton = itemView.findViewById(R.id.foto_delete);
            ic_ok = itemView.findViewById(R.id.foto_OK);
            progressBar = itemView.findViewById(R.id.progressBar);

            // Raises the progress bar above its siblings, so the spinner draws over the thumbnail.
            progressBar.bringToFront();

        }

    }

}
