/*
 * Shows the logged-in member's stored profile (name, CPF, phones, email, address, avatar) and lets
 * them edit contact and address data, change the avatar, fill the address from a postal code, and
 * attach one proof-of-residence photo before sending the changes. The Boolean tag on
 * botaoAlterarDados holds the mode: false is read-only and true is editing. alterarDadosUsuario
 * toggles it, and voltarConfiguracaoInicial redraws the widgets for either mode. Each server call
 * registers the activity on BusProvider and then goes through RepositorioAssociado; the @Retorno
 * methods take the resulting events, one per event type. Camera and gallery results reach
 * onActivityResult, which routes them by mTipoFoto (1 avatar, 2 document) and request code;
 * document images collect in mAssociadoImagensList, which the FotosAdapter grid shows.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseArquivo;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.adapter.AdapterListener;
import br.com.norvolin.moduloassociado.adapter.FotosAdapter;
import br.com.norvolin.moduloassociado.dto.DadosUsuarioDTO;
import br.com.norvolin.moduloassociado.dto.EnderecoDTO;
import br.com.norvolin.moduloassociado.dto.ImagemAvatarDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarAvatarEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarDadosEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AssociadoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.BuscarEnderecoEvento;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Visualiza os dados do associado.
 */
public class DadosAssociadoActivity extends BaseActivity implements View.OnClickListener, AdapterListener<ClasseArquivo> {
    /**
     * Local store read for the user record, login, password, association data and session;
     * gravarDadosAssociado writes refreshed values back into it.
     */
    private Globals _globals;
    private Gson _gson;
    /**
     * Loaded from _globals in onCreate and read by configurarComponentesTela; replaced by the
     * server copy in gravarDadosAssociado after a successful refresh.
     */
    private ClasseAssociado _dadosAssociado;
    private List<ClasseVeiculo> listaVeiculos;
    private AppCompatButton botao_minimizar, btnEditAvatar;
    private AppCompatImageView btnPesquisarCep;
    private AppCompatImageView imagemPerfilCardview;
    private AppCompatTextView txtDadosNomeAssociado, txtDadosCPFAssociado;
    private AppCompatEditText eTxtDadosEmail, eTxtDDDTelefone, eTxtDDDCelular, eTxtRuaAssociado,
            eTxtRuaNumeroAssociado, eTxtBairroAssociado, eTxtCidadeAssociado, eTxtComplementoAssociado, eTxtCEPAssociado;
    private AppCompatButton botaoAlterarSenha, botaoVisualizarDocumentos;
    private AppCompatButton botaoAlterarDados;
    /**
     * Holds the last JSON answer of the member lookup, kept whether or not it reported success.
     */
    private JsonObject retornoDados;
    private Controlador _controlador;
    private RepositorioAssociado _associadoRepositorio;
    /**
     * Request code for the single camera permission asked in verificarPermissoesAplicativo;
     * onRequestPermissionsResult only reacts to this code.
     */
    private static final int CAMERA_ACESS = 5;
    private int _id_tipo_avatar = -2;
    private ImagemAvatarDTO imagemAvatarDTO;
    /**
     * Captured once in configurarComponentesTela and written back in gravarDadosAssociado, so
     * refreshing the member data keeps the credentials that were in use.
     */
    private String _login = "";
    private String _senha = "";
    /**
     * Last avatar image as Base64 with line breaks, built in onActivityResult just before it is
     * uploaded.
     */
    private String base64Avatar;
    /**
     * onActivityResult compares requestCode against this and GALLERY_REQUEST to tell a camera
     * avatar from a gallery pick.
     */
    private static int CAMERA_REQUEST = 15;
    private static int GALLERY_REQUEST = 16;

    //DOCUMENTOS
    private LinearLayoutCompat layoutFotos;
    private FloatingActionButton mBtnAdicionarImagens;
    private RecyclerView mImagensSolicitanteRecycler;
    /**
     * Request code handed to requisitarAberturaDaCamera for document photos; in the document
     * branch of onActivityResult any code other than GALLERY_REQUEST is handled as this camera
     * result.
     */
    private static final int SHOOT_PIC = 2;

    //TIPO DE FOTO >> (1) - AVATAR | (2) - FOTO COMPROVANTE DE RESIDÊNCIA
    private int mTipoFoto;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Checked one by one in checkPermissions; only the missing ones are requested.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    /**
     * File the camera writes the full-size document photo into; created before the camera opens
     * and read back in salvarImagem once the result arrives.
     */
    private File mUltimaFotoFile;
    /**
     * The same list object is handed to FotosAdapter; code here adds or clears entries and then
     * calls notifyDataSetChanged on the adapter.
     */
    private List<ClasseArquivo> mAssociadoImagensList;
    private File diretorioArmazenamento;
    private UtilsMobile utilsMobile;
    /**
     * Kept in a field so the positive button of alerta_alteracao can dismiss the dialog it belongs
     * to.
     */
    private AlertDialog alerta;
    /**
     * Overwritten by every criarObjImagem call; each returned object is the one added to the image
     * list.
     */
    private ClasseArquivo arquivo;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so any failure shows a toast and leaves the screen only
        // partly set up instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dados_associado);

            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);
            _controlador = new Controlador(this);

            utilsMobile = new UtilsMobile();
            diretorioArmazenamento = utilsMobile.getDiretorioArmazenamentoArquivos();
            _gson = new Gson();
            _associadoRepositorio = new RepositorioAssociado(this);
            imagemAvatarDTO = new ImagemAvatarDTO();

            // Must come before configurarComponentesTela, which fills every field from
            // _dadosAssociado.
            _dadosAssociado = _globals.consultarDadosUsuario();

            // Views must be bound before they are configured, and botaoAlterarDados must exist
            // before verificarBotaoAlterarDados sets its visibility.
            capturarComponentesTela();
            configurarComponentesTela();
            verificarBotaoAlterarDados();
            // Restores the picker state written by onSaveInstanceState, so a camera result that
            // arrives after the activity was recreated still finds the photo type and the target
            // file. The file travels as Gson JSON; a stored "null" decodes back to null.
            if (savedInstanceState != null) {
                final String jsonArquivo = savedInstanceState.getString("arquivo");
                mTipoFoto = savedInstanceState.getInt("tipoFoto");
                mUltimaFotoFile = new Gson().fromJson(jsonArquivo, File.class);
            }

            // Created after the restore block and before the adapter, so the grid starts empty and
            // shares this instance.
            mAssociadoImagensList = new ArrayList<>();
            // A separate Picasso instance, used only by the grid adapter, whose listener prints
            // image-load failures; the avatar uses the shared Picasso.get() instance.
            Picasso.Builder builder = new Picasso.Builder(this);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            });

            Picasso mPicasso = builder.build();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            //Dividir a largura da tela pelo tamanho desejado de cada imagem convertido para píxel, então arredonda para número não fracionário
            int numberOfColumns = width / convertDpToPixel(100);

            mImagensSolicitanteRecycler.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
            mImagensSolicitanteRecycler.setAdapter(new FotosAdapter(this, mAssociadoImagensList, mPicasso, this));

        } catch (Exception ex) {
            Toast.makeText(this, "Erro ao criar tela: " + ex, Toast.LENGTH_SHORT).show();
        }
    }

    public void capturarComponentesTela() {
        try {
            botao_minimizar = findViewById(R.id.botao_minimizar);
            imagemPerfilCardview = findViewById(R.id.imagemPerfilCardview);
            btnEditAvatar = findViewById(R.id.btnEditAvatar);
            txtDadosNomeAssociado = findViewById(R.id.txtDadosNomeAssociado);
            txtDadosCPFAssociado = findViewById(R.id.txtDadosCPFAssociado);
            eTxtDDDTelefone = findViewById(R.id.eTxtDDDTelefone);
            // Both phone fields get the same "(##)#####-####" mask watcher, so typed digits are
            // formatted as the user types.
            eTxtDDDTelefone.addTextChangedListener(UtilsMobile.formatarMascara(eTxtDDDTelefone, "(##)#####-####"));
            eTxtDDDCelular = findViewById(R.id.eTxtDDDCelular);
            eTxtDadosEmail = findViewById(R.id.eTxtDadosEmail);
            eTxtDDDCelular.addTextChangedListener(UtilsMobile.formatarMascara(eTxtDDDCelular, "(##)#####-####"));

            eTxtRuaAssociado = findViewById(R.id.eTxtRuaAssociado);
            eTxtRuaNumeroAssociado = findViewById(R.id.eTxtRuaNumeroAssociado);
            eTxtBairroAssociado = findViewById(R.id.eTxtBairroAssociado);
            eTxtCidadeAssociado = findViewById(R.id.eTxtCidadeAssociado);
            eTxtCEPAssociado = findViewById(R.id.eTxtCEPAssociado);
            // The ids differ from the field names here (txtComplementoAssociado,
            // botaoSolicitarCorrecao); go by these ids when editing the layout.
            eTxtComplementoAssociado = findViewById(R.id.txtComplementoAssociado);
            botaoAlterarSenha = findViewById(R.id.botaoAlterarSenha);
            btnPesquisarCep = findViewById(R.id.btnPesquisarCep);
            botaoVisualizarDocumentos = findViewById(R.id.botaoVisualizarDocumentos);
            botaoAlterarDados = findViewById(R.id.botaoSolicitarCorrecao);
            layoutFotos = findViewById(R.id.layout_registro_imagens_auto_cadastro);
            mBtnAdicionarImagens = findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab);
            mImagensSolicitanteRecycler = findViewById(R.id.registra_imagens_auto_cadastro_recycler);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            txtDadosNomeAssociado.setText(pegarNomeAssociadoRefatorado());

            // The CPF goes through cpfCNPJMask before display; createImageFile later reuses this
            // masked text in the photo file name.
            txtDadosCPFAssociado.setText(UtilsMobile.cpfCNPJMask(_dadosAssociado.getCpf()));
            eTxtDadosEmail.setText(_dadosAssociado.getEmail());
            eTxtRuaAssociado.setText(_dadosAssociado.getLogradouro());
            eTxtRuaNumeroAssociado.setText(_dadosAssociado.getNumero());

            //string.format(%s -> sendo equivalente ao objeto que definimos)
            eTxtDDDTelefone.setText(String.format("(%s) %s", _dadosAssociado.getDdd(), _dadosAssociado.getTelefone()));
            eTxtDDDCelular.setText(String.format("(%s) %s", _dadosAssociado.getDdd_celular(), _dadosAssociado.getTelefone_celular()));

            eTxtBairroAssociado.setText(_dadosAssociado.getBairro());
            eTxtCidadeAssociado.setText(_dadosAssociado.getCidade());
            eTxtCEPAssociado.setText(_dadosAssociado.getCep());
            eTxtComplementoAssociado.setText(_dadosAssociado.getComplemento());
            btnEditAvatar.setOnClickListener(this);
            botaoAlterarSenha.setOnClickListener(this);
            botaoVisualizarDocumentos.setOnClickListener(this);
            botaoAlterarDados.setOnClickListener(this);
            btnPesquisarCep.setOnClickListener(this);
            botao_minimizar.setOnClickListener(this);
            // Starts the screen in read-only mode; alterarDadosUsuario and onBackPressed call
            // getTag().equals(...), so the tag must be set before any click.
            botaoAlterarDados.setTag(false);

            // Credentials are copied here, at screen start, so gravarDadosAssociado can store the
            // same login and password after a refresh.
            carregaAvatarUsuario();
            _login = _globals.consultarLogin();
            _senha = _globals.consultarSenha();

            // These watchers have empty callbacks; the formatting of both phone fields comes from
            // the mask watchers added in capturarComponentesTela.
            eTxtDDDTelefone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            eTxtDDDCelular.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregaAvatarUsuario() {
        try {
            // Hides the progress first, because this also runs when an avatar upload succeeds and
            // ends that wait.
            esconderProgress(R.id.progress_associado);
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {
                // The stored URL may carry JSON quotes, because retornoGravarAvatarAssociado saves
                // JsonElement.toString(); the quotes are removed before loading. The image is
                // cropped and resized to 600x600 into the profile view.
                String _avatar_atualizado = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"", "");

                Picasso.get()
                        .load(_avatar_atualizado)
                        .centerCrop()
                        .resize(600, 600)
                        .centerCrop()
                        .into(imagemPerfilCardview);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Title-cases each space-separated word: "MARIA DA SILVA" becomes "Maria Da Silva " with a
     * trailing space. An empty word, such as one from a double space, makes substring(0, 1) throw,
     * and a null name throws too; in both cases the catch returns "".
     */
    public String pegarNomeAssociadoRefatorado() {
        try {
            String nomeFormatado = "";
            String[] parts = _dadosAssociado.getNome().split(" ");

            for (String part : parts) {
                nomeFormatado += (part.substring(0, 1) + part.substring(1).toLowerCase()).concat(" ");
            }
            return nomeFormatado;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Confirms leaving edit mode without saving. "Sair" puts the tag back to false and the widgets
     * back to read-only, but the screen stays open; "Não" leaves everything as it is.
     */
    public void alerta_alteracao() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Deseja sair sem salvar as alterações?");
            builder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onClick(DialogInterface dialog, int which) {
                    botaoAlterarDados.setTag(equals(false));
                    voltarConfiguracaoInicial(false);
                    alerta.dismiss();
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing
                }
            });
            alerta = builder.create();
            alerta.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Avatar picker: index 0 opens the gallery and index 1 opens the camera. Both set mTipoFoto to
     * 1, so onActivityResult treats the returned image as an avatar.
     */
    public void alterarAvatar() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Selecione uma opção");

            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

            adapter.add("Abrir galeria");
            adapter.add("Tirar foto");

            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                            photoPickerIntent.setType("image/*");

                            // startActivityForResult returns at once and the result comes later,
                            // so setting mTipoFoto just after the call still happens before
                            // onActivityResult reads it.
                            startActivityForResult(photoPickerIntent, GALLERY_REQUEST);

                            // Only 0, 1 and 2 are ever assigned, so after this check the value is
                            // always 1.
                            if (mTipoFoto == 0 || mTipoFoto == 2) {
                                mTipoFoto = 1;
                            }

                            break;
                        case 1:
                            try {
                                mTipoFoto = 1;
                                tirarFoto(CAMERA_REQUEST);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            });

            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns silently when no app can take the picture or the camera permission is missing. In
     * the second case the permission has just been requested, so the user must choose the option
     * again after granting it. No output file is given, so the camera returns its image in the
     * "data" extra.
     */
    private void tirarFoto(int requestCode) {
        try {
            Intent pictureFrameIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (pictureFrameIntent.resolveActivity(getPackageManager()) == null || !verificarPermissoesAplicativo()) {
                return;
            }
            startActivityForResult(pictureFrameIntent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void salvarImagem() {
        try {
            // Reads back the file passed to the camera in onClickBtnAdcionarImagemAutoCadastro; it
            // is null if createImageFile failed or the saved state had no file.
            if (mUltimaFotoFile == null) {
                Toast.makeText(getBaseContext(), "Arquivo da imagem nulo.", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(mUltimaFotoFile));
            if (bitmap == null) {
                Toast.makeText(getBaseContext(), "Processo cancelado!", Toast.LENGTH_LONG).show();
                return;
            }

            // The photo is loaded twice: once through the content resolver for
            // normalizeImageForUri, then decoded again from the file path, and that second bitmap
            // becomes the attachment.
            utilsMobile.normalizeImageForUri(this, Uri.fromFile(mUltimaFotoFile), bitmap);

            final Bitmap bitmapDecodificado = BitmapFactory.decodeFile(mUltimaFotoFile.getPath());

            if (bitmapDecodificado == null) {
                Toast.makeText(getBaseContext(), "Não foi possível decodificar a arquivo", Toast.LENGTH_LONG).show();
                return;
            }

            gravarImagemNaLista(criarObjImagem(bitmapDecodificado));

            mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();
            // Hiding the add button limits the attachment to one image; itemClicked shows the
            // button again after clearing the list.
            mBtnAdicionarImagens.hide();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possível salvar a imagem em um arquivo no dispositivo.", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Falha ao salvar imagem. Tente novamente! " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the attachment. It halves both sides (for example, 4000x3000 becomes 2000x1500),
     * passes the result through imprimirInformacoesNaImagem, compresses it to JPEG at quality 100,
     * and stores the Base64 text, the cache file and its path. The cache file gets a random UUID
     * name. On any failure it shows a toast and returns null.
     */
    public ClasseArquivo criarObjImagem(Bitmap aBitmap) {
        try {
            arquivo = new ClasseArquivo();
            String nomeTemp = UUID.randomUUID().toString();
            File arquivoCache = new File(getBaseContext().getCacheDir(), nomeTemp);
            arquivoCache.createNewFile();

            int divisorEscala = 2;
            Bitmap imagemReduzida = Bitmap.createScaledBitmap(aBitmap, aBitmap.getWidth() / divisorEscala, aBitmap.getHeight() / divisorEscala, false);
            imagemReduzida = UtilsMobile.imprimirInformacoesNaImagem(imagemReduzida, arquivoCache, null);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            imagemReduzida.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            // Line breaks are removed so the value travels as one JSON string. The same JPEG bytes
            // are written to arquivoCache below, so the file and the Base64 always match.
            String encoded = Base64.encodeToString(bitmapdata, Base64.DEFAULT).replace("\n", "").replace("\r", "");
            arquivo.setImagemBase64(encoded);
            arquivo.setArquivoImagem(arquivoCache);
            arquivo.setCaminhoArquivo(arquivoCache.getPath());
            FileOutputStream fos = new FileOutputStream(arquivoCache);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            return arquivo;

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), "Erro " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Gives the attachment one generated name, used as both id and file name, and appends it to
     * the list. The adapter is not notified here, so callers must call notifyDataSetChanged. A
     * null attachment from criarObjImagem throws here and ends in the toast below.
     */
    private void gravarImagemNaLista(ClasseArquivo classeArquivo) {
        try {
            final String idTemp = UtilsMobile.montarNomeArquivoFormatoEscrita("img", "", "", ".jpg");

            classeArquivo.setId_arquivo(idTemp);
            classeArquivo.setNomeArquivo(idTemp);

            mAssociadoImagensList.add(classeArquivo);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), "Erro ao gravar Lista de associado no Realm!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Two-step toggle on the button tag. With the tag false, the first click opens edit mode. With
     * the tag true, the next click validates and submits; if validation fails, the screen stays in
     * edit mode and validarCampos has already shown a toast naming the field.
     */
    private void alterarDadosUsuario() {
        boolean camposValidos = false;
        if (botaoAlterarDados.getTag().equals(false)) {
            botaoAlterarDados.setTag(true);
            btnEditAvatar.setClickable(false);
            // The save button starts grey and not clickable; it is enabled again only in
            // onActivityResult, after a document image has been chosen, because validarCampos
            // requires one.
            botaoAlterarDados.setText("Salvar Dados");
            botaoAlterarDados.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_cinza));
            botaoAlterarDados.setClickable(false);
            botaoAlterarSenha.setVisibility(View.GONE);
            botaoVisualizarDocumentos.setVisibility(View.GONE);

            layoutFotos.setVisibility(View.VISIBLE);

            btnPesquisarCep.setVisibility(View.VISIBLE);

            //Habilita os campos para edição
            eTxtDDDTelefone.setEnabled(true);
            eTxtBairroAssociado.setEnabled(true);
            eTxtCEPAssociado.setEnabled(true);
            eTxtDadosEmail.setEnabled(true);
            eTxtRuaAssociado.setEnabled(true);
            eTxtCidadeAssociado.setEnabled(true);
            eTxtDDDCelular.setEnabled(true);
            eTxtRuaNumeroAssociado.setEnabled(true);
            eTxtComplementoAssociado.setEnabled(true);

        } else if (botaoAlterarDados.getTag().equals(true)) {
            camposValidos = validarCampos();
            if (camposValidos) {
                // The request is sent and the screen goes back to read-only right away, without
                // waiting for the answer. If the server then rejects the change,
                // retornoAlterarDadosUsuario reopens the fields through
                // voltarConfiguracaoInicial(true).
                alterarDadosUsuarioSGA();
                botaoAlterarDados.setText("Alterar Dados");
                btnEditAvatar.setClickable(true);
                eTxtDDDTelefone.setFocusableInTouchMode(false);
                botaoAlterarDados.setText(R.string.botao_alterar_dados);
                botaoAlterarDados.setTag(false);

                botaoAlterarSenha.setVisibility(View.GONE);
                botaoVisualizarDocumentos.setVisibility(View.GONE);
                btnPesquisarCep.setVisibility(View.INVISIBLE);
                // Runs after the visibility changes above and sets them again for read-only mode,
                // so its values are what the user sees.
                voltarConfiguracaoInicial(false);


            }
        }

    }

    public void alterarDadosUsuarioSGA() {
        try {
            // Validates again even though alterarDadosUsuario already did, so calling this method
            // on its own still refuses incomplete data.
            boolean camposValidos = validarCampos();
            String telefone;
            String celular;

            if (camposValidos) {
                mostrarProgress(R.id.progress_associado);
                // Only hyphens are removed and the parentheses stay. For example, "(11)98765-4321"
                // is sent as "(11)987654321".
                telefone = Objects.requireNonNull(eTxtDDDTelefone.getText()).toString().replace("-", "");
                celular = Objects.requireNonNull(eTxtDDDCelular.getText()).toString().replace("-", "");

                DadosUsuarioDTO dadosUsuarioDTO = new DadosUsuarioDTO();
                dadosUsuarioDTO.setCodigoAssociacao(_globals.consultarDadosAssociacao().getCodigo());
                dadosUsuarioDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                dadosUsuarioDTO.setLogin(_globals.consultarLogin());
                dadosUsuarioDTO.setSenha(_globals.consultarSenha());
                dadosUsuarioDTO.setTelefone(telefone);
                dadosUsuarioDTO.setCelular(celular);
                dadosUsuarioDTO.setCep(eTxtCEPAssociado.getText().toString());
                dadosUsuarioDTO.setEmail(Objects.requireNonNull(eTxtDadosEmail.getText()).toString());

                dadosUsuarioDTO.setLogradouro(Objects.requireNonNull(eTxtRuaAssociado.getText()).toString());
                dadosUsuarioDTO.setNumero(eTxtRuaNumeroAssociado.getText().toString());

                dadosUsuarioDTO.setBairro(Objects.requireNonNull(eTxtBairroAssociado.getText()).toString());
                dadosUsuarioDTO.setCidade(Objects.requireNonNull(eTxtCidadeAssociado.getText()).toString());

                dadosUsuarioDTO.setComplemento(eTxtComplementoAssociado.getText().toString());

                // Only the first image in the list is sent; the add button is hidden after one
                // image, so in practice the list holds one.
                if (mAssociadoImagensList.size() > 0) {
                    dadosUsuarioDTO.setImagemDocumento(Objects.requireNonNull(mAssociadoImagensList.get(0).getImagemBase64()));
                }

                dadosUsuarioDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                // Registering before the call lets the AlterarDadosEvento reach
                // retornoAlterarDadosUsuario.
                BusProvider.registrar(this);
                _associadoRepositorio.alterarDadosAssociado(dadosUsuarioDTO);
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Erro ao alterar os dados, favor verificar suas informações fornecidas", Toast.LENGTH_SHORT).show();
        }
    }

    /*Recebe retorno com os dados que foram alterados no SGA*/
    @Retorno
    public void retornoAlterarDadosUsuario(AlterarDadosEvento evento) {
        // Hides the progress before anything else, so every outcome, including an exception below,
        // ends the wait.
        esconderProgress(R.id.progress_associado);
        try {
            if (evento.mensagemErro == null) {
                // If "Sucesso" is missing, get returns null and the call throws; the catch then
                // returns the screen to read-only mode with an error toast.
                if (evento.retornoAlterarDados.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(this, "Dados alterados com sucesso!", Toast.LENGTH_SHORT).show();
                    // On success the full profile is fetched again, so the stored data and keys
                    // match the server.
                    consultarDadosAssociado();
                } else {
                    // On a refused change the fields are reopened for editing, so the user can
                    // correct them and try again.
                    voltarConfiguracaoInicial(true);
                    Toast.makeText(this, "Não foi possível alterar os dados", Toast.LENGTH_SHORT).show();
                }
            } else {
                voltarConfiguracaoInicial(true);
                Toast.makeText(this, "Não foi possível alterar os dados", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            voltarConfiguracaoInicial(false);
            Toast.makeText(this, "Erro ao alterar os dados, verifique suas informações " + ex, Toast.LENGTH_SHORT).show();
        }
    }

    /*Método para consultar os dados do associado após a alteração dos dados*/
    public void consultarDadosAssociado() {
        // Rebuilds the login payload from stored credentials with dadosCompletos set to true.
        // Unlike the other requests, this one is serialized to a JSON string before it reaches the
        // repository. The answer arrives in retornoConsultarDadosAssociado.
        try {
            mostrarProgress(R.id.progress_associado);
            ClasseEntradaSessaoAplicativo entradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
            autenticacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            autenticacaoDTO.setLogin(_globals.consultarLogin());
            autenticacaoDTO.setSenha(_globals.consultarSenha());
            autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            autenticacaoDTO.setDadosCompletos(true);
            autenticacaoDTO.setSessaoAplicativo(entradaSessaoAplicativo);

            String serlializedJson = _gson.toJson(autenticacaoDTO);

            BusProvider.registrar(this);
            _associadoRepositorio.consultarAssociado(serlializedJson);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("login", "Erro : " + ex.getMessage());
        }
    }

    @Retorno
    public void retornoConsultarDadosAssociado(AssociadoEvento evento) {
        try {
            esconderProgress(R.id.progress_associado);

            // An empty mensagemErro means the request completed; "Sucesso" then decides whether
            // the data is saved.
            if (evento.mensagemErro == null) {
                boolean sucesso = evento.retornoLogin.get("Sucesso").getAsBoolean();
                retornoDados = evento.retornoLogin;
                if (sucesso) {
                    gravarDadosAssociado(evento.retornoLogin);
                    Toast.makeText(this, "Busca dos dados no sistema com sucesso!", Toast.LENGTH_SHORT).show();
                } else {
                    evento.retornoLogin.get("VersaoApp").getAsString();
                    Toast.makeText(this, "Erro ao buscar os dados no sistema!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, String.format("Ocorreu uma falha ao efetuar Login: %s", evento.mensagemErro), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the refreshed login answer. It reads "Associado", "ListaVeiculos", three key fields,
     * "CodigoAssociacao" and "Autenticacao_extra" in that order. A missing key makes a get(...)
     * return null and throw, so the remaining steps, including the switch back to read-only, are
     * skipped.
     */
    private void gravarDadosAssociado(JsonObject retorno) {
        try {
            _dadosAssociado = _gson.fromJson(retorno.get("Associado"), ClasseAssociado.class);

            // A JSON null clears the vehicle list. Otherwise Arrays.asList wraps the parsed array
            // in a fixed-size list, so adding to or removing from it later throws.
            if (retorno.get("ListaVeiculos").isJsonNull()) {
                _dadosAssociado.setListaVeiculos(null);
            } else {
                listaVeiculos = Arrays.asList(_gson.fromJson(retorno.get("ListaVeiculos"), ClasseVeiculo[].class));
                _dadosAssociado.setListaVeiculos(listaVeiculos);
            }

            // atualizar as chaves do usuario
            _globals.gravarChavePrivadaUsuario(retorno.get("ChavePrivadaUsuario").getAsString());
            _globals.gravarChavePrivadaV2Usuario(retorno.get("ChavePrivadaV2Usuario").getAsString());
            _globals.gravarChavePayments(retorno.get("ChavePaymentsUsuario").getAsString());

            //grava os dados do associado
            _dadosAssociado.setLogin(this._login);
            _dadosAssociado.setSenha(this._senha);
            _globals.gravarLogin(this._login);
            _globals.gravarSenha(this._senha);
            _globals.gravarCodigoAssociacaoLoginUsuario(retorno.get("CodigoAssociacao").getAsInt());
            _globals.gravarDadosUsuario(_dadosAssociado);

            // dados para autenticacao extra
            ClasseAutenticacaoExtra classeAutenticacaoExtra = _gson.fromJson(retorno.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class);
            _globals.gravarAutenticacaoExtra(classeAutenticacaoExtra);
            // Returns the widgets to read-only mode only after everything has been stored.
            voltarConfiguracaoInicial(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one with a toast naming it.
     * Postal code and complement are not required. At least one document image must be attached.
     * Any exception counts as invalid.
     */
    private boolean validarCampos() {
        try {
            String telefone = eTxtDDDTelefone.getText().toString().replace("-", "");
            String celular = eTxtDDDCelular.getText().toString().replace("-", "");
            String emailUsuario = eTxtDadosEmail.getText().toString();
            String rua = eTxtRuaAssociado.getText().toString();
            String numeroRua = eTxtRuaNumeroAssociado.getText().toString();
            String bairro = eTxtBairroAssociado.getText().toString();
            String cidade = eTxtCidadeAssociado.getText().toString();
            eTxtComplementoAssociado.getText().toString();

            if (TextUtils.isEmpty(telefone)) {
                Toast.makeText(this, "Favor preencher o campo telefone!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(celular)) {
                Toast.makeText(this, "Favor preencher o campo celular!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailUsuario)) {
                Toast.makeText(this, "Favor preencher o campo email!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(rua)) {
                Toast.makeText(this, "Favor preencher o campo rua!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(numeroRua)) {
                Toast.makeText(this, "Favor preencher o campo número da rua!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(bairro)) {
                Toast.makeText(this, "Favor preencher o campo bairro!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(cidade)) {
                Toast.makeText(this, "Favor preencher o campo cidade!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (mAssociadoImagensList.size() == 0) {
                Toast.makeText(this, "Favor inserir uma foto com o comprovante de residência", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;


        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * true keeps edit mode: fields enabled, postal-code search and photo area shown, avatar button
     * off. false restores read mode: button text, colour and clickability reset, fields disabled,
     * password and documents buttons shown again. The button tag is not touched here, so callers
     * must set it.
     */
    public void voltarConfiguracaoInicial(Boolean manterEdicao) {
        try {
            if (manterEdicao) {
                botaoAlterarSenha.setVisibility(View.GONE);
                botaoVisualizarDocumentos.setVisibility(View.GONE);
                btnPesquisarCep.setVisibility(View.VISIBLE);

                layoutFotos.setVisibility(View.VISIBLE);

                //Habilita os campos para edição
                eTxtDDDTelefone.setEnabled(true);
                eTxtBairroAssociado.setEnabled(true);
                eTxtCEPAssociado.setEnabled(true);
                eTxtDadosEmail.setEnabled(true);
                eTxtRuaAssociado.setEnabled(true);
                eTxtCidadeAssociado.setEnabled(true);
                eTxtDDDCelular.setEnabled(true);
                eTxtRuaNumeroAssociado.setEnabled(true);
                eTxtComplementoAssociado.setEnabled(true);
                btnEditAvatar.setClickable(false);

            } else {
                botaoAlterarDados.setText("Alterar Dados");
                botaoAlterarDados.setClickable(true);
                botaoAlterarDados.setBackgroundColor(getResources().getColor(R.color.cor_secundaria));
                botaoAlterarSenha.setVisibility(View.VISIBLE);
                botaoVisualizarDocumentos.setVisibility(View.VISIBLE);

                layoutFotos.setVisibility(View.GONE);

                btnPesquisarCep.setVisibility(View.GONE);

                eTxtDDDTelefone.setEnabled(false);
                eTxtBairroAssociado.setEnabled(false);
                eTxtCEPAssociado.setEnabled(false);
                eTxtDadosEmail.setEnabled(false);
                eTxtRuaAssociado.setEnabled(false);
                eTxtCidadeAssociado.setEnabled(false);
                eTxtDDDCelular.setEnabled(false);
                eTxtRuaNumeroAssociado.setEnabled(false);
                eTxtComplementoAssociado.setEnabled(false);
                btnEditAvatar.setClickable(true);
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Erro ao reconfigurar tela", Toast.LENGTH_SHORT).show();

        }
    }

    /*Grava o avatar setado pelo associado no SGA, através do método alterarAvatar*/
    private void gravarAvatarSGA(String imagemBase64) {
        // Reuses the single imagemAvatarDTO created in onCreate. This request takes the
        // association code from consultarCodigoAssociacaoPadrao, while the profile update uses
        // consultarDadosAssociacao().getCodigo().
        try {
            imagemAvatarDTO.setLogin(_globals.consultarLogin());
            imagemAvatarDTO.setSenha(_globals.consultarSenha());
            imagemAvatarDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            // Base64.DEFAULT breaks lines every 76 characters; the newlines are removed so the
            // image travels as one value.
            imagemAvatarDTO.setImagemBase64(imagemBase64.replace("\n", ""));
            imagemAvatarDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            BusProvider.registrar(this);
            _associadoRepositorio.gravarImagemAvatarAssociado(imagemAvatarDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoGravarAvatarAssociado(AlterarAvatarEvento evento) {
        // On success the new URL is saved into the user record and the avatar is reloaded, which
        // also hides the progress. On failure the server's "RetornoErro" text is shown.
        try {
            if (evento.mensagemErro == null) {
                boolean sucesso = evento.retornoAlterarAvatar.get("Sucesso").getAsBoolean();
                esconderProgress(R.id.progress_associado);
                if (sucesso) {
                    // toString keeps the JSON quotes around the URL; carregaAvatarUsuario removes
                    // them before loading.
                    _dadosAssociado.setUrlAvatar(evento.retornoAlterarAvatar.get("UrlAvatar").toString());
                    _globals.gravarDadosUsuario(_dadosAssociado);
                    carregaAvatarUsuario();

                } else {
                    Toast.makeText(this, evento.retornoAlterarAvatar.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else if (evento.mensagemErro.contains("token")) {
                esconderProgress(R.id.progress_associado);
                Toast.makeText(this, evento.retornoAlterarAvatar.get("msg").toString(), Toast.LENGTH_SHORT).show();
            } else {
                esconderProgress(R.id.progress_associado);
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            esconderProgress(R.id.progress_associado);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagemRetornada) {
        super.onActivityResult(requestCode, resultCode, imagemRetornada);
        // Canceled pickers or cameras return something other than RESULT_OK, and nothing is
        // changed.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The photo type chosen in the picker decides the handling: 1 uploads the image as the
        // avatar, 2 attaches it as the proof of residence. With 0 no case matches and the result
        // is ignored.
        switch (mTipoFoto) {
            case 1:
                if (requestCode == CAMERA_REQUEST) {
                    try {
                        mostrarProgress(R.id.progress_associado);
                        // The camera was opened without an output file, so only the small bitmap
                        // in the "data" extra is available.
                        Bitmap photo = (Bitmap) imagemRetornada.getExtras().get("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The avatar is sent as JPEG at quality 45, which keeps the upload smaller
                        // than the quality-100 document images.
                        photo.compress(Bitmap.CompressFormat.JPEG, 45, baos);
                        byte[] b = baos.toByteArray();
                        base64Avatar = Base64.encodeToString(b, Base64.DEFAULT);

                        gravarAvatarSGA(base64Avatar);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (requestCode == GALLERY_REQUEST) {
                    try {
                        mostrarProgress(R.id.progress_associado);
                        Uri uri = imagemRetornada.getData();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 45, baos);
                        byte[] b = baos.toByteArray();
                        base64Avatar = Base64.encodeToString(b, Base64.DEFAULT);
                        gravarAvatarSGA(base64Avatar);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 2:
                if (requestCode == GALLERY_REQUEST) {
                    try {
                        Uri uri = imagemRetornada.getData();
                        // The stream is closed once decoding is done; criarObjImagem then halves
                        // the bitmap and writes its cache file.
                        final InputStream imageStream = getContentResolver().openInputStream(uri);

                        Bitmap bitmapRetornado = BitmapFactory.decodeStream(imageStream);
                        if (imageStream != null) {
                            imageStream.close();
                        }
                        ClasseArquivo arquivo = criarObjImagem(bitmapRetornado);
                        gravarImagemNaLista(arquivo);
                        mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();

                        mBtnAdicionarImagens.hide();
                        // Choosing a document image is what makes the save button usable again,
                        // matching the check in validarCampos.
                        botaoAlterarDados.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_secundario));
                        botaoAlterarDados.setClickable(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Any non-gallery result here is the document camera (SHOOT_PIC); the
                    // full-size photo is already in mUltimaFotoFile, and salvarImagem turns it
                    // into the attachment.
                    Toast.makeText(this, "Comprovante gerado!", Toast.LENGTH_SHORT).show();

                    botaoAlterarDados.setBackground(getResources().getDrawable(R.drawable.botao_arredondado_secundario));
                    botaoAlterarDados.setClickable(true);

                    // Keeps the fields editable so the user can still save after taking the photo.
                    voltarConfiguracaoInicial(true);

                    salvarImagem();
                }
                break;
        }
    }

    /**
     * Document picker. If storage or camera permission is missing, it requests them and returns,
     * so the user has to tap again once they are granted.
     */
    public void onClickBtnAdcionarImagemAutoCadastro(View v) {
        try {
            if (!verificarPermissoes()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Selecione uma opção");
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

            adapter.add("Abrir galeria");
            adapter.add("Tirar foto");

            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            try {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");

                                startActivityForResult(photoPickerIntent, GALLERY_REQUEST);

                                // After this check the value is always 2, so onActivityResult
                                // treats the gallery image as a document.
                                if (mTipoFoto == 0 || mTipoFoto == 1) {
                                    mTipoFoto = 2;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                mTipoFoto = 2;
                                // The target file is created before the camera opens, so the
                                // full-size photo can be written there; salvarImagem reads it back
                                // using the same field.
                                mUltimaFotoFile = createImageFile();
                                utilsMobile.requisitarAberturaDaCamera(DadosAssociadoActivity.this, SHOOT_PIC, mUltimaFotoFile);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            });
            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Falha ao abrir camera." + ex, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void itemClicked(ClasseArquivo arquivo) {
        try {
            mAssociadoImagensList.clear();
            mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();
            mBtnAdicionarImagens.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao excluir o veículo!", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name

        try {
            // The name combines the masked CPF on screen with the current timestamp.
            // createTempFile adds random digits before the ".jpg" suffix, so repeated shots never
            // collide.
            String nome = txtDadosCPFAssociado.getText().toString() + UtilsMobile.getDataHoraAtualFormatoArquivo();
            String imageFileName = UtilsMobile.montarNomeArquivoFormatoEscrita("img", getString(R.string.tipo_arquivo_imagem_documento), nome, ".jpg");

            // mkdir creates only the last directory level, so the parent directory must already
            // exist.
            if (!diretorioArmazenamento.exists()) {
                diretorioArmazenamento.mkdir();
            }


            return File.createTempFile(imageFileName, ".jpg", diretorioArmazenamento);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao criar o arquivo de imagem!", Toast.LENGTH_LONG).show();
            // On failure it returns null after a toast; salvarImagem then stops at its null check.
            return null;
        }
    }

    /**
     * px = dp × densityDpi / 160, truncated. For example, 100 dp at 320 dpi gives 200 px.
     */
    public int convertDpToPixel(int dp) throws Exception {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float pixel = dp * (metrics.densityDpi / 160f);
        return (int) pixel;
    }

    public void verificarBotaoAlterarDados() {
        try {
            // Editing is offered only when the association has the flag enabled; otherwise the
            // button is removed and edit mode cannot be entered.
            if (_globals.consultarDadosAssociacao().isUtilizaEditarDadosAssociado())
                botaoAlterarDados.setVisibility(View.VISIBLE);
            else botaoAlterarDados.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void buscaEndereco() {
        try {
            mostrarProgress(R.id.progress_associado);

            // Dots and hyphens are removed first, so "12.345-678" becomes "12345678". Because
            // hyphens are already gone, only an 8-character value passes the check below, and
            // fomataCep is always applied.
            String cep = eTxtCEPAssociado.getEditableText().toString().replace(".", "").replace("-", "");

            if (cep.length() != 8 && (!cep.contains("-") || cep.length() != 9)) {
                Toast.makeText(this, "Formato do Cep errado!", Toast.LENGTH_SHORT).show();
                // The progress was shown before validation, so it must be hidden on this early
                // return.
                esconderProgress(R.id.progress_associado);
                return;
            }
            if (!cep.contains("-")) {
                cep = UtilsMobile.fomataCep(cep);
            }

            BusProvider.registrar(this);
            // The answer arrives as a BuscarEnderecoEvento in retornoBuscaEnderecoPorCEP.
            _associadoRepositorio.buscarEnderecoPeloCEP(cep);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(
                    this,
                    "Erro ao requisitar busca de endereço pelo CEP. ",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    @Retorno
    public void retornoBuscaEnderecoPorCEP(BuscarEnderecoEvento event) {
        try {
            // Parses the raw answer into EnderecoDTO. A malformed string lands in the
            // JsonSyntaxException branch, and valid JSON that is not an object lands in the
            // general branch. The finally block hides the progress in every case.
            JsonElement endereco = new JsonParser().parse(event.retornoEndereco);
            JsonObject objetoEndereco = endereco.getAsJsonObject();
            Gson gson = new Gson();
            preencheEndereco(gson.fromJson(objetoEndereco, EnderecoDTO.class));
            Toast.makeText(this, "Endereço preenchido com sucesso!", Toast.LENGTH_SHORT).show();
        } catch (JsonSyntaxException e) {
            Toast.makeText(this, "A consulta não retornou dados válidos.", Toast.LENGTH_LONG).show();
            esconderProgress(R.id.progress_associado);
        } catch (Exception ex) {
            ex.printStackTrace();
            esconderProgress(R.id.progress_associado);
            Toast.makeText(
                    this,
                    "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!",
                    Toast.LENGTH_LONG
            ).show();
        } finally {
            esconderProgress(R.id.progress_associado);
        }

    }

    /**
     * Only street, neighbourhood and city are overwritten; "localidade" from the answer fills the
     * city field, and number and complement are left as typed.
     */
    private void preencheEndereco(EnderecoDTO endereco) {
        try {
            eTxtRuaAssociado.setText(endereco.getLogradouro());
            eTxtBairroAssociado.setText(endereco.getBairro());
            eTxtCidadeAssociado.setText(endereco.getLocalidade());
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao preencher endereço!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // One listener serves every button; the click is matched by comparing view ids.
            int id_view = view.getId();
            if (id_view == botao_minimizar.getId()) {
                onBackPressed();
            } else if (id_view == botaoAlterarSenha.getId()) {
                startActivity(new Intent(this, AlterarSenhaActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            } else if (id_view == botaoVisualizarDocumentos.getId()) {
                startActivity(new Intent(this, DocumentosActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            } else if (id_view == botaoAlterarDados.getId()) {
                alterarDadosUsuario();
            } else if (id_view == btnEditAvatar.getId()) {
                alterarAvatar();
            } else if (id_view == btnPesquisarCep.getId()) {
                buscaEndereco();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only shows a message; the saved photo state itself is read back in onCreate.
        Toast.makeText(getApplicationContext(), "O app foi restaurado com sucesso!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("tipoFoto", mTipoFoto);
            // Gson turns the File into JSON so it fits in the Bundle; onCreate decodes it with the
            // same library.
            outState.putString("arquivo", new Gson().toJson(mUltimaFotoFile));
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Erro ao salvar estado atual do APP.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean verificarPermissoesAplicativo() {
        // Before Android 6, permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Requests the permission and reports false; the result arrives in
            // onRequestPermissionsResult under CAMERA_ACESS.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_ACESS);

            return false;
        }

        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                || getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_ACESS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-checks after the permission is granted, but the returned value is not used, so
            // the camera is not opened here; the user picks the option again.
            verificarPermissoesAplicativo();
        }
    }

    /**
     * Returns true only when both storage reading and camera are granted. Otherwise it starts the
     * permission requests and returns false, also on any exception.
     */
    public boolean verificarPermissoes() {
        try {
            if (verificarPermissaoParaLerArmazenamento() && verificarPermissaoParaCamera()) {
                return true;
            } else {
                checkPermissions();

                if (!verificarPermissaoParaLerArmazenamento()) {
                    solicitarPermissaoParaLerArmazenamento();
                }

                if (!verificarPermissaoParaCamera()) {
                    solicitarPermissaoCamera();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Asks in one request for every permission in REQUIRED_SDK_PERMISSIONS that is not yet
     * granted.
     */
    protected void checkPermissions() {
        List<String> missingPermissions = new ArrayList<>();

        for (String permission : REQUIRED_SDK_PERMISSIONS) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {

            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);

            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);

        } else {
            // When nothing is missing, it calls the result handler itself with every entry
            // granted. Code 1 differs from CAMERA_ACESS, so the override only forwards the call to
            // super.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];

            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);

            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }


    /**
     * Before Android 6 this always returns true; from then on it returns the runtime grant state
     * of the camera permission.
     */
    public boolean verificarPermissaoParaCamera() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean verificarPermissaoParaLerArmazenamento() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    public void solicitarPermissaoParaLerArmazenamento() throws Exception {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public void solicitarPermissaoCamera() {
        // Requests only when the permission is currently denied, using request code 0, which
        // onRequestPermissionsResult does not act on.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    0);
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back asks for confirmation instead of closing. In read mode it closes with
        // a slide-down animation and hides the keyboard.
        if (botaoAlterarDados.getTag().equals(true)) {
            alerta_alteracao();
        } else {
            super.onBackPressed();
            finishAfterTransition();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
            fecharTeclado();
        }
    }

    private void fecharTeclado() {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; the request methods also register just before each
        // call.
        BusProvider.registrar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard closed whenever the screen comes back, even though an editable
        // field may get focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
        } catch (Exception aE) {
            aE.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters when the screen is no longer visible; desRegistrar takes no argument.
        BusProvider.desRegistrar();
    }

}
