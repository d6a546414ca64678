/*
 * Takes photos of the vehicle in the "Veiculo" extra and uploads each one separately. It shows the
 * association's guide picture for that vehicle type when one exists. A tap on the camera button
 * checks the camera permission and then opens the camera app, which writes into a cache file named
 * in _arquivoFoto. A good capture is added to _listaImagens. The list and the two outcome sets are
 * the same instances held by AdapterFotos, so each change shows after notifyDataSetChanged.
 * enviarFotos sends one request per photo not yet sent or in flight, and retornoFotoRevistoria
 * records each answer.
 */
package br.com.norvolin.modulofinanceiro.controller.revistoria;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseTipoVeiculoBaseSGA;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterFotos;
import br.com.norvolin.modulofinanceiro.adapters.iAdapterListenerFoto;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.FotoRevistoriaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Revistoria do veículo do extra "Veiculo": mostra a foto guia da associação para o tipo do
 * veículo, tira as fotos com a câmera do aparelho e envia cada uma ao servidor.
 */
public class RevistoriaActivity extends BaseActivity implements View.OnClickListener, iAdapterListenerFoto<ClasseImagem> {

    /**
     * Request codes that tell the camera result apart from the permission result. Each must stay
     * distinct.
     */
    private static final int TIRAR_FOTO = 1;
    private static final int PERMISSAO_CAMERA = 2;

    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;
    private ClasseVeiculo _veiculo;
    /**
     * Target file of the capture in progress. It is kept in the saved state because the activity
     * can be recreated while the camera app is in front.
     */
    private File _arquivoFoto;

    private final List<ClasseImagem> _listaImagens = new ArrayList<>();
    /**
     * Set membership relies on ClasseImagem's equals and hashCode. An image is in _sucessoSet only
     * after the server confirmed it, and a success removes it from _falhaSet.
     */
    private final Set<ClasseImagem> _sucessoSet = new HashSet<>();
    private final Set<ClasseImagem> _falhaSet = new HashSet<>();
    private AdapterFotos _adapterFotos;

    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal, txtVeiculoRevistoria;
    private AppCompatImageView imagemGuiaRevistoria;
    private RecyclerView recyclerFotosRevistoria;
    private AppCompatButton botaoTirarFoto, botaoEnviarFotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revistoria);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            _globals = new Globals(this);
            _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());
            _veiculo = (ClasseVeiculo) getIntent().getSerializableExtra("Veiculo");
            // Restores the pending capture path after recreation, so onActivityResult can still
            // find the file the camera wrote.
            if (savedInstanceState != null && savedInstanceState.getString("arquivoFoto") != null) {
                _arquivoFoto = new File(savedInstanceState.getString("arquivoFoto"));
            }

            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            txtVeiculoRevistoria = findViewById(R.id.txtVeiculoRevistoria);
            imagemGuiaRevistoria = findViewById(R.id.imagemGuiaRevistoria);
            recyclerFotosRevistoria = findViewById(R.id.recyclerFotosRevistoria);
            botaoTirarFoto = findViewById(R.id.botaoTirarFoto);
            botaoEnviarFotos = findViewById(R.id.botaoEnviarFotos);

            setSupportActionBar(toolbar);
            text_title_activity_modal.setText(R.string.titulo_activity_revistoria);
            toolbar.setNavigationIcon(R.drawable.icone_minimizar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // A missing "Veiculo" extra makes this line throw, and the catch below shows the toast
            // without wiring the buttons.
            txtVeiculoRevistoria.setText(_veiculo.getPlaca() + " - " + _veiculo.getModelo());
            mostrarFotoGuia();

            recyclerFotosRevistoria.setLayoutManager(new GridLayoutManager(this, 3));
            _adapterFotos = new AdapterFotos(this, _listaImagens, Picasso.get(), this, _sucessoSet, _falhaSet);
            recyclerFotosRevistoria.setAdapter(_adapterFotos);

            botaoTirarFoto.setOnClickListener(this);
            botaoEnviarFotos.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possivel abrir a revistoria do veículo.", Toast.LENGTH_SHORT).show();
        }
    }

    /** A foto guia é a imagem (base64) que a associação definiu para o tipo do veículo. */
    private void mostrarFotoGuia() {
        // Hidden first, so it stays hidden when no vehicle type matches or the association data is
        // incomplete.
        imagemGuiaRevistoria.setVisibility(View.GONE);
        ClasseAssociacao associacao = _globals.consultarDadosAssociacao();
        if (associacao == null || associacao.getRetornoFotoGuiaRevistoria() == null
                || associacao.getRetornoFotoGuiaRevistoria().getTipoVeiculoBaseSga() == null) {
            return;
        }
        for (ClasseTipoVeiculoBaseSGA tipo : associacao.getRetornoFotoGuiaRevistoria().getTipoVeiculoBaseSga()) {
            // Every entry is checked. If several match the vehicle type, the last one decoded is
            // the image shown.
            if (tipo.getId_TipoVeiculoBaseSga() == _veiculo.getId_Tipo_Veiculo() && tipo.getImagemTipoVeiculo() != null) {
                byte[] imagem = Base64.decode(tipo.getImagemTipoVeiculo(), Base64.DEFAULT);
                imagemGuiaRevistoria.setImageBitmap(BitmapFactory.decodeByteArray(imagem, 0, imagem.length));
                imagemGuiaRevistoria.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == botaoTirarFoto.getId()) {
            // The camera opens right away only when permission is already granted. Otherwise the
            // request is answered in onRequestPermissionsResult, which opens the camera on a
            // grant.
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                tirarFoto();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
            }
        } else if (v.getId() == botaoEnviarFotos.getId()) {
            enviarFotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSAO_CAMERA) {
            // An empty grantResults array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tirarFoto();
            } else {
                Toast.makeText(getBaseContext(), "Para a revistoria é necessário permitir o uso da câmera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** A câmera do aparelho grava a foto num arquivo do cache, entregue a ela pelo FileProvider. */
    private void tirarFoto() {
        try {
            // The timestamp in the name gives each capture its own file, so a new photo never
            // overwrites one already in the list.
            _arquivoFoto = new File(getCacheDir(), "revistoria_" + System.currentTimeMillis() + ".jpg");
            // The authority is the package name, so a FileProvider must be declared with that
            // authority covering the cache directory. If it is not, getUriForFile throws and the
            // toast below is shown.
            Uri uri = FileProvider.getUriForFile(this, getPackageName(), _arquivoFoto);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write into the provider URI, which it could not do otherwise.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, TIRAR_FOTO);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possivel abrir a câmera", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The length check drops a capture that left the file empty even when the camera reported
        // RESULT_OK.
        if (requestCode == TIRAR_FOTO && resultCode == RESULT_OK && _arquivoFoto != null && _arquivoFoto.length() > 0) {
            _listaImagens.add(new ClasseImagem(_arquivoFoto.getAbsolutePath()));
            _adapterFotos.notifyDataSetChanged();
        }
    }

    /** Envia cada foto ainda não recebida pelo servidor, uma requisição por foto. */
    private void enviarFotos() {
        // With no photos, no request is sent and the bus is not registered here.
        if (_listaImagens.isEmpty()) {
            Toast.makeText(getBaseContext(), "Tire ao menos uma foto do veículo", Toast.LENGTH_SHORT).show();
            return;
        }
        BusProvider.registrar(this);
        Gson gson = new Gson();
        for (ClasseImagem imagem : _listaImagens) {
            // Skipping sent and in-flight photos lets the user press the button again to resend
            // only photos that failed or were never sent.
            if (imagem.isSucessoAoEnviar() || imagem.isEnviando()) {
                continue;
            }
            try {
                File arquivo = new File(imagem.getCaminhoArquivo());
                JsonObject entrada = new JsonObject();
                entrada.addProperty("Login", _globals.consultarLogin());
                entrada.addProperty("Senha", _globals.consultarSenha());
                entrada.addProperty("CodigoAssociacao", _globals.consultarCodigoAssociacaoLoginUsuario());
                entrada.addProperty("Placa", _veiculo.getPlaca());
                entrada.addProperty("NomeArquivo", arquivo.getName());
                // The whole file is read into memory and encoded with NO_WRAP, so the base64 text
                // has no line breaks inside the JSON string.
                entrada.addProperty("Foto", Base64.encodeToString(FileUtils.readFileToByteArray(arquivo), Base64.NO_WRAP));
                entrada.add("SessaoAplicativo", gson.toJsonTree(_globals.consultarEntradaSessaoAplicativo()));
                // Marked before the request is started, so a second tap while it is in flight
                // skips this photo.
                imagem.setEnviando(true);
                imagem.setExibirProgress(true);
                _repositorioFinanceiro.enviarFotoRevistoria(gson.toJson(entrada), imagem);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A read or build failure marks only this photo as failed. It is not flagged as
                // sending, so it is retried on the next press.
                _falhaSet.add(imagem);
            }
        }
        _adapterFotos.notifyDataSetChanged();
    }

    @Retorno
    public void retornoFotoRevistoria(FotoRevistoriaEvento evento) {
        ClasseImagem imagem = evento.imagem;
        // The flags are cleared before the outcome is checked, so a failed photo becomes eligible
        // for the next send.
        imagem.setEnviando(false);
        imagem.setExibirProgress(false);
        try {
            if (evento.mensagemErro != null) {
                _falhaSet.add(imagem);
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoFotoRevistoria.get("Sucesso").getAsBoolean()) {
                imagem.setSucessoAoEnviar(true);
                _falhaSet.remove(imagem);
                _sucessoSet.add(imagem);
                // The completion message shows once every photo in the list is confirmed. Example:
                // with three photos, it appears on the third success, when both sizes are 3.
                if (_sucessoSet.size() == _listaImagens.size()) {
                    Toast.makeText(this, "Fotos da revistoria enviadas com sucesso!", Toast.LENGTH_LONG).show();
                }
            } else {
                _falhaSet.add(imagem);
                // A missing "RetornoErro" throws here and ends in the generic catch, which also
                // marks the photo as failed.
                Toast.makeText(this, evento.retornoFotoRevistoria.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _falhaSet.add(imagem);
            Toast.makeText(this, "Não foi possivel enviar a foto, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
        _adapterFotos.notifyDataSetChanged();
    }

    @Override
    public void itemClickedFotoDelete(ClasseImagem imagem) {
        // The photo is removed from the list and both sets, so the size comparison in
        // retornoFotoRevistoria keeps counting the same photos. The cached file is deleted as
        // well.
        _listaImagens.remove(imagem);
        _falhaSet.remove(imagem);
        _sucessoSet.remove(imagem);
        new File(imagem.getCaminhoArquivo()).delete();
        _adapterFotos.notifyDataSetChanged();
    }

    @Override
    public void itemClickedFotoPopUp(ClasseImagem imagem) {
        ImageView foto = new ImageView(this);
        // The dialog decodes the file as stored on disk, without scaling it.
        foto.setImageBitmap(BitmapFactory.decodeFile(imagem.getCaminhoArquivo()));
        new AlertDialog.Builder(this).setView(foto).setPositiveButton("OK", null).show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_arquivoFoto != null) {
            // Only the pending capture path is saved. It is the value onCreate reads back.
            outState.putString("arquivoFoto", _arquivoFoto.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration is dropped while paused and restored in onResume.
        BusProvider.desRegistrar();
    }
}
