/*
 * Shows the plan details for one vehicle: its data and image, plus a list of the products covered
 * by the plan, fetched from the server. onCreate parses the vehicle from the JSON "veiculo" extra,
 * binds the views, and then configurarComponentesTela fills them and starts consultarProdutos. The
 * product reply arrives in retornoProdutosVeiculo. On success it stores the array and
 * carregarListaProdutos fills the list. On a token failure it sets _refazRequisicao and sends a
 * re-login. retornoValidaSessao handles that re-login reply and repeats the product query while
 * the flag is set. The progress indicator shown before each request is hidden by whichever handler
 * receives the reply.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.ProdutosVeiculoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DetalhesPlanoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity;
    private ClasseAssociado _dadosAssociado;
    private ClasseVeiculo _veiculoSelecionado;
    private Globals _globals;
    private Gson _gson;
    private RepositorioAssociado _repositorioAssociado;
    /**
     * Set to true when a product query or a retry fails because of a token and a re-login is sent.
     * retornoValidaSessao reads it after a successful login to decide whether to run
     * consultarProdutos again.
     */
    boolean _refazRequisicao;
    /**
     * Holds the server's "ListaProdutosVeiculos" array. It is assigned in retornoProdutosVeiculo
     * just before carregarListaProdutos reads it.
     */
    private JsonArray jsonArrayProdutos;
    /**
     * Only the first entry of jsonArrayProdutos is kept here, and _arrayProdutos is its "produtos"
     * array.
     */
    private JsonObject _jsonObjectProdutos;
    private JsonArray _arrayProdutos = null;

    private AppCompatTextView txtModeloVeiculoDetalhesPlano;
    private AppCompatTextView txtMarcaVeiculoDetalhesPlano;
    private AppCompatTextView txtPlacaVeiculoDetalhesPlano;
    private AppCompatTextView txtAnoModeloVeiculoDetalhesPlano;
    private AppCompatTextView txtAnoFabricacaoVeiculoDetalhesPlano;
    private AppCompatImageView imagemVeiculoDetalhesPlano;
    private ListView listaProdutosVeiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_plano);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            _globals = new Globals(this);
            _dadosAssociado = _globals.consultarDadosUsuario();
            _gson = new Gson();
            _repositorioAssociado = new RepositorioAssociado(this);
            // The vehicle arrives as a JSON string, not as a serialized object. It is parsed with
            // Gson into ClasseVeiculo, and every later step reads it through _veiculoSelecionado.
            String veiculo = getIntent().getStringExtra("veiculo");
            _veiculoSelecionado = _gson.fromJson(veiculo, ClasseVeiculo.class);
            // Views must be bound before configurarComponentesTela runs, because that method
            // dereferences every view field.
            capturarComponentesTela();
            configurarComponentesTela();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_detalhes_plano);
            text_title_activity = findViewById(R.id.text_title_activity);
            imagemVeiculoDetalhesPlano = findViewById(R.id.imagemVeiculoDetalhesPlano);
            txtModeloVeiculoDetalhesPlano = findViewById(R.id.txtModeloVeiculoDetalhesPlano);
            txtPlacaVeiculoDetalhesPlano = findViewById(R.id.txtPlacaVeiculoDetalhesPlano);
            txtAnoModeloVeiculoDetalhesPlano = findViewById(R.id.txtAnoModeloVeiculoDetalhesPlano);
            txtAnoFabricacaoVeiculoDetalhesPlano = findViewById(R.id.txtAnoFabricacaoVeiculoDetalhesPlano);
            txtMarcaVeiculoDetalhesPlano = findViewById(R.id.txtMarcaVeiculoDetalhesPlano);
            listaProdutosVeiculo = findViewById(R.id.listaProdutosVeiculo);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            text_title_activity.setText(getResources().getText(R.string.titulo_activity_detalhes_plano));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The product request goes out before the vehicle fields are filled. Its result comes
            // back later through retornoProdutosVeiculo, so the list is populated after this
            // method returns.
            consultarProdutos();

            if(_veiculoSelecionado.getImagem_Veiculo() != null && !_veiculoSelecionado.getImagem_Veiculo().isEmpty()) {
                // An invalid Base64 string makes decode throw. The catch below then skips the text
                // fields that follow, so they stay unset. If the bytes are not an image,
                // decodeByteArray returns null and the image view shows nothing.
                byte[] decodedString = Base64.decode(_veiculoSelecionado.getImagem_Veiculo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagemVeiculoDetalhesPlano.setImageBitmap(bitmap);
            }else {
                imagemVeiculoDetalhesPlano.setImageDrawable(getResources().getDrawable(R.drawable.icone_logo));
            }

            txtModeloVeiculoDetalhesPlano.setText(_veiculoSelecionado.getModelo());
            txtMarcaVeiculoDetalhesPlano.setText(_veiculoSelecionado.getMarca());
            txtPlacaVeiculoDetalhesPlano.setText(_veiculoSelecionado.getPlaca());
            txtAnoModeloVeiculoDetalhesPlano.setText(_veiculoSelecionado.getAno_modelo());
            txtAnoFabricacaoVeiculoDetalhesPlano.setText(_veiculoSelecionado.getAno_fabricacao());

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void consultarProdutos(){
        try{
            // The progress indicator stays visible until retornoProdutosVeiculo hides it. If an
            // exception occurs here, it is not hidden.
            mostrarProgress(R.id.progress_detalhes_plano);
            ClasseEntradaSessaoAplicativo sessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            JsonObject corpo = new JsonObject();
            // String.valueOf turns a null value into the text "null", so a vehicle without a
            // chassi sends "chassi":"null" rather than omitting the field.
            corpo.addProperty("codigoAssociacao", String.valueOf(_globals.consultarCodigoAssociacaoLoginUsuario()));
            corpo.addProperty("chassi", String.valueOf(_veiculoSelecionado.getChassi()));
            // The credentials come from a fresh consultarDadosUsuario call on each query, not from
            // the _dadosAssociado read in onCreate.
            corpo.addProperty("login", String.valueOf(_globals.consultarDadosUsuario().getLogin()));
            corpo.addProperty("senha", String.valueOf(_globals.consultarDadosUsuario().getSenha()));
            corpo.add("sessaoAplicativo", _gson.toJsonTree(sessaoAplicativo));
            String json = corpo.toString();
            // Registers on the bus before sending. onCreate reaches this point before onResume has
            // registered the activity, and the @Retorno handlers need the registration to receive
            // the reply.
            BusProvider.registrar(this);
            _repositorioAssociado.consultarProdutosVeiculo(json);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the product query reply. A transport error shows evento.mensagemErro. A successful
     * body loads the list. A failed body either triggers a re-login when it mentions a token or
     * shows the server's "RetornoErro" text.
     */
    @Retorno
    public void retornoProdutosVeiculo(ProdutosVeiculoEvento evento){
        try{
            esconderProgress(R.id.progress_detalhes_plano);
            if(evento.mensagemErro == null){
                // If "Sucesso" is missing, get returns null and getAsBoolean throws. The catch
                // then shows the generic failure toast.
                if(evento.retornoProdutosVeiculo.get("Sucesso").getAsBoolean()){
                    jsonArrayProdutos = evento.retornoProdutosVeiculo.getAsJsonArray("ListaProdutosVeiculos");
                    carregarListaProdutos();
                }
                else{
                    // The whole JSON text is searched with a case-sensitive match. For example,
                    // "Token expirado" matches, but "TOKEN expirado" falls through to the
                    // RetornoErro toast.
                    if(evento.retornoProdutosVeiculo.toString().contains("Token") || evento.retornoProdutosVeiculo.toString().contains("token")){
                        _refazRequisicao = true;
                        // Uses the AutenticacaoDTO built by Globals.refazerLogin, not the
                        // refazerLogin method of this class. The reply comes back through
                        // retornoValidaSessao.
                        AutenticacaoDTO autenticacaoDTO = _globals.refazerLogin();
                        _repositorioAssociado.refazerLogin(autenticacaoDTO);
                    }else{
                        Toast.makeText(this, evento.retornoProdutosVeiculo.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            else{
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(this, "N\u00e3o foi possivel recuperar os produtos do ve\u00edculo, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the re-login request by hand from the user data loaded in onCreate, with
     * dadosCompletos set to false. It shows the same progress indicator, which retornoValidaSessao
     * hides.
     */
    public void refazerLogin() {
        try {
            mostrarProgress(R.id.progress_detalhes_plano);
            AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();

            autenticacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            autenticacaoDTO.setLogin(_dadosAssociado.getLogin());
            autenticacaoDTO.setSenha(_dadosAssociado.getSenha());
            autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            autenticacaoDTO.setDadosCompletos(false);
            autenticacaoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            BusProvider.registrar(this);
            _repositorioAssociado.refazerLogin(autenticacaoDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the re-login reply. On success it repeats the product query when _refazRequisicao is
     * set. On a refused login it shows a dialog, and on a transport error it shows a connection
     * toast.
     */
    @Retorno
    public void retornoValidaSessao(RefazerLoginEvento evento) {
        try {
            esconderProgress(R.id.progress_detalhes_plano);
            if (evento.mensagemErro == null) {
                // This reply is read with the key "Success", while the product reply uses
                // "Sucesso".
                if (evento.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    if (_refazRequisicao) {
                        consultarProdutos();
                    }
                } else {
                    AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);
                    String mensagemErro = evento.retornoRefazerLogin.get("msg").getAsString();
                    // Token failures get a retry button, which sends another re-login and keeps
                    // the flag set. The cancel button closes the activity.
                    if (mensagemErro.contains("Token") || mensagemErro.contains("token")) {
                        builderAlert.setMessage("Ocorreu uma falha no envio! \n" + mensagemErro)
                                .setTitle("Alerta")
                                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        _refazRequisicao = true;
                                        AutenticacaoDTO autenticacaoDTO = _globals.refazerLogin();
                                        _repositorioAssociado.refazerLogin(autenticacaoDTO);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    } else {
                        // Any other refusal only shows the message. Its single button has an empty
                        // listener, so pressing it just dismisses the dialog.
                        builderAlert.setMessage("Ocorreu uma falha no envio! \n" + mensagemErro)
                                .setTitle("Falha")
                                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                    }
                    builderAlert.show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conex\u00e3o com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Falha no m\u00f3dulo de Ve\u00edculo. Favor contactar a Associa\u00e7\u00e3o!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the ListView with the "produto" name of each entry in the first product group. For
     * example, produtos [{"produto":"A"},{"produto":"B"}] gives two rows, A and B, both checked.
     */
    private void carregarListaProdutos(){
        try{
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this, R.layout.simple_list_item);

            // An empty ListaProdutosVeiculos makes get(0) throw. The catch then leaves the
            // ListView without an adapter.
            _jsonObjectProdutos = jsonArrayProdutos.get(0).getAsJsonObject();

            _arrayProdutos = _jsonObjectProdutos.get("produtos").getAsJsonArray();

            if(_arrayProdutos != null){
                for(int i=0; i<_arrayProdutos.size(); i++){
                    JsonObject produto = _arrayProdutos.get(i).getAsJsonObject();
                    adapter.add(produto.get("produto").getAsString());
                }
            }

            listaProdutosVeiculo.setAdapter(adapter);

            // Marks every row as checked, using the same indexes the adapter was filled with.
            for(int i=0; i<_arrayProdutos.size(); i++){
                listaProdutosVeiculo.setItemChecked(i,true);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration on resume is paired with desRegistrar on pause, so the handlers are tied to
        // the foreground lifecycle.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
