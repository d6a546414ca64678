/*
 * Keeps the app's login session and cached data in the default SharedPreferences. Association,
 * member and extra-authentication objects are stored as Gson JSON; login, password, keys, tokens
 * and lists as plain strings; the login association code as an int; and the financial status as a
 * boolean. Every write goes through the one editor made in the constructor and is saved with
 * apply, except the profile path, which uses commit. Readers return "", 0 or false when a key is
 * missing. Logged-in state depends on login, password and code together, and efetuarLogoff clears
 * exactly those plus the member data and last-update date. refazerLogin and the session and audit
 * builders combine stored values with device data from Build and app resources.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Globals {
    private Context _context;
    /**
     * Both the reader and the single shared editor point at the same default preferences file.
     * Each apply saves every edit pending on that editor.
     */
    private SharedPreferences _sharedPref;
    private SharedPreferences.Editor _editor;
    private Gson _gson;

    // SHARED PREFERENCE REFERENCIAS
    private static final String ASSOCIACAO = "DadosAssociacao";
    /**
     * Key names under which values are saved. Renaming one leaves values already saved under the
     * old name unreachable. The last-update value is a dd-MM-yyyy string that
     * atualizarDadosAssociacao compares with today.
     */
    private static final String DATA_ULTIMA_ATUALIZACAO = "DataUltimaAtualizacao";
    private static final String LISTA_BENEFICIOS = "ListaBeneficios";
    private static final String LISTA_OFICINAS = "ListaOficinas";
    private static final String LISTA_FILTRO_BENEFICIOS = "ListaBeneficiosFiltrados";
    private static final String LOGIN = "LoginAssociado";
    private static final String SENHA = "SenhaAssociado";
    private static final String CODIGO_ASSOCIACAO = "CodigoAssociacaoUsuarioLogado";
    private static final String ASSOCIADO = "DadosAssociado";
    private static final String AUTENTICACAO_EXTRA = "AutenticacaoExtra";
    private static final String PRIVATE_KEY = "ChavePrivadaUsuario";
    private static final String PRIVATE_KEY_V2 = "ChavePrivadaV2Usuario";
    private static final String PRIVATE_KEY_PAYMENTS = "ChavePaymentsUsuario";
    private static final String AVATAR_IMAGE = "AvatarUsuario";
    private static final String DEVICE_TOKEN = "TokenNotificacaoPush";
    private static final String PATH_IMAGE_PROFILE = "PathLogin";
    private static final String VERSAO_APP = "VersaoAppConnect";
    private static final String LOGIN_BINSAT = "LoginBinSat";
    private static final String SENHA_BINSAT = "SenhaBinSat";
    private static final String SITUACAO_FINANCEIRA = "SituacaoFinanceira";

    /**
     * Gson is made once and shared by every JSON read and write in this class.
     */
    public Globals(Context context) {
        _context = context;
        _sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
        _editor = _sharedPref.edit();
        _editor.apply();
        _gson = new Gson();
    }

    /**
     * Saves the JSON together with today's date in dd-MM-yyyy form, in one apply. This marks the
     * association data as fresh until the calendar day changes.
     */
    public void gravarDadosAssociacao(ClasseAssociacao associacao) {
        try {
            _editor.putString(ASSOCIACAO, _gson.toJson(associacao));
            Date date = new Date();
            Locale l = new Locale("pt", "BR");
            SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy", l);
            String dataAtualizacao = dt.format(date);
            _editor.putString(DATA_ULTIMA_ATUALIZACAO, dataAtualizacao);
            _editor.apply();
        } catch (Exception e) {
            Log.d("Global", "ErroGravarDadosAssociacao : " + e.getMessage());
        }
    }

    /**
     * With nothing stored, getString returns "", and Gson.fromJson on an empty string returns
     * null, so the caller gets null rather than the new object. The empty instance is returned
     * only when parsing throws.
     */
    public ClasseAssociacao consultarDadosAssociacao() {
        ClasseAssociacao associacao = new ClasseAssociacao();
        try {
            associacao = _gson.fromJson(_sharedPref.getString(ASSOCIACAO, ""), ClasseAssociacao.class);
        } catch (Exception e) {
            Log.d("Global", "ErroLerDadosAssociacaoo : " + e.getMessage());
        }
        return associacao;
    }


    public void gravarListaBeneficios(String lista) {
        try {
            _editor.putString(LISTA_BENEFICIOS, lista);
            _editor.apply();
        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaBeneficios : " + e.getMessage());
        }
    }

    public String consultarListaBeneficios() {
        try {
            return _sharedPref.getString(LISTA_BENEFICIOS, "");
        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaBeneficios : " + e.getMessage());
        }
        return "";
    }

    public void gravarListaOficinas(String lista) {
        try {
            _editor.putString(LISTA_OFICINAS, lista);
            _editor.apply();
        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaOficinas : " + e.getMessage());
        }
    }

    public String consultarListaOficinas() {
        try {
            return _sharedPref.getString(LISTA_OFICINAS, "");
        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaOficinas : " + e.getMessage());
        }
        return "";
    }

    /**
     * The list is written twice, first as "" and then as lista. The later put wins, so the stored
     * value ends up as lista.
     */
    public void gravarListaBeneficiosFiltrados(String lista) {
        try {

            _editor.putString(LISTA_FILTRO_BENEFICIOS, "");
            _editor.apply();

            _editor.putString(LISTA_FILTRO_BENEFICIOS, lista);
            _editor.apply();

        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaBeneficiosFiltrados : " + e.getMessage());
        }
    }

    public String consultarListaBeneficiosFiltrados() {
        try {
            return _sharedPref.getString(LISTA_FILTRO_BENEFICIOS, "");
        } catch (Exception e) {
            Log.d("Global", "ErroGravarListaBeneficios : " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns true, meaning data should be fetched again, when no association is stored, when its
     * code is 0 or less, or when the saved date differs from today. For example, data saved on an
     * earlier day, or a date blanked by logoff, gives true.
     */
    public boolean atualizarDadosAssociacao() {
        ClasseAssociacao associacaoDTO = consultarDadosAssociacao();
        int codigoAssociacao = 0;
        if (associacaoDTO != null)
            codigoAssociacao = associacaoDTO.getCodigo();

        Date date = new Date();
        Locale l = new Locale("pt", "BR");
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy", l);
        String dataAtual = dt.format(date);
        String dataUltimaAtualizacao = consultarDataUltimaAtualizacao();


        return codigoAssociacao <= 0 || !TextUtils.equals(dataAtual, dataUltimaAtualizacao);
    }

    public void gravarLogin(String login) {
        _editor.putString(LOGIN, login);
        _editor.apply();
    }

    public String consultarLogin() {
        return _sharedPref.getString(LOGIN, "");
    }

    public void gravarSenha(String senha) {
        _editor.putString(SENHA, senha);
        _editor.apply();
    }

    public String consultarSenha() {
        return _sharedPref.getString(SENHA, "");
    }

    /**
     * Reads the first entry of the CODIGO_ASSOCIACAO integer array resource. An empty array would
     * throw ArrayIndexOutOfBoundsException.
     */
    public int consultarCodigoAssociacaoPadrao() {
        return _context.getResources().getIntArray(R.array.CODIGO_ASSOCIACAO)[0];
    }

    public void gravarCodigoAssociacaoLoginUsuario(int codigoAssociacao) {
        _editor.putInt(CODIGO_ASSOCIACAO, codigoAssociacao);
        _editor.apply();
    }

    /**
     * Returns 0 when the code was never saved or after logoff. isUsuarioLogado treats any value of
     * 0 or less as logged out.
     */
    public int consultarCodigoAssociacaoLoginUsuario() {
        return _sharedPref.getInt(CODIGO_ASSOCIACAO, 0);
    }

    public void gravarDadosUsuario(ClasseAssociado associadoDTO) {
        try {
            _editor.putString(ASSOCIADO, _gson.toJson(associadoDTO));
            _editor.apply();
        } catch (Exception e) {
            Log.d("Global", "ErroGravarDadosAssociado : " + e.getMessage());
        }
    }

    /**
     * Behaves like consultarDadosAssociacao: it returns null once apagarDadosUsuario has removed
     * the key or nothing has been saved.
     */
    public ClasseAssociado consultarDadosUsuario() {
        ClasseAssociado associado = new ClasseAssociado();
        try {
            associado = _gson.fromJson(_sharedPref.getString(ASSOCIADO, ""), ClasseAssociado.class);
        } catch (Exception e) {
            Log.d("Global", "ErroLerDadosAssociado : " + e.getMessage());
        }
        return associado;
    }

    public void atualizarSituacaoFinanceira(boolean possuiPendencia) {
        if (possuiPendencia) {
            _editor.putBoolean(SITUACAO_FINANCEIRA, true);
            _editor.apply();
        } else {
            _editor.putBoolean(SITUACAO_FINANCEIRA, false);
            _editor.apply();
        }
    }

    public boolean consultarSituacaoFinanceira() {
        return _sharedPref.getBoolean(SITUACAO_FINANCEIRA, false);
    }

    /**
     * Builds a re-authentication request from the stored code, login, password and app version,
     * with dadosCompletos set to false. Its session entry carries the default association code
     * from resources, not the stored login code.
     */
    public AutenticacaoDTO refazerLogin() {
        AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
        autenticacaoDTO.setCodigoAssociacao(consultarCodigoAssociacaoLoginUsuario());
        autenticacaoDTO.setLogin(consultarLogin());
        autenticacaoDTO.setSenha(consultarSenha());
        autenticacaoDTO.setVersaoApp(consultarVersaoApp());
        autenticacaoDTO.setDadosCompletos(false);
        autenticacaoDTO.setSessaoAplicativo(consultarEntradaSessaoAplicativo());
        return autenticacaoDTO;
    }

    public void gravarAutenticacaoExtra(ClasseAutenticacaoExtra autenticacaoExtraDTO) {
        try {
            _editor.putString(AUTENTICACAO_EXTRA, _gson.toJson(autenticacaoExtraDTO));
            _editor.apply();
        } catch (Exception e) {
            Log.d("Global", "ErroAutenticacaoExtra : " + e.getMessage());
        }
    }

    public ClasseAutenticacaoExtra consultarAutenticacaoExtra() {
        ClasseAutenticacaoExtra autenticacao = new ClasseAutenticacaoExtra();
        try {
            autenticacao = _gson.fromJson(_sharedPref.getString(AUTENTICACAO_EXTRA, ""), ClasseAutenticacaoExtra.class);
        } catch (Exception e) {
            Log.d("Global", "ErroLerDadosAutenticacao : " + e.getMessage());
        }
        return autenticacao;
    }

    //SHARED PREFERENCE
    public void efetuarLogoff() {
        // Blanking login and password and zeroing the code makes isUsuarioLogado return false. The
        // member JSON is then removed and the date blanked, so atualizarDadosAssociacao returns
        // true next time. Keys, tokens, lists and association JSON are left unchanged.
        _editor.putString(LOGIN, "");
        _editor.putString(SENHA, "");
        _editor.putInt(CODIGO_ASSOCIACAO, 0);
        _editor.apply();
        apagarDadosUsuario();
        apagarDataUltimaAtualizacao();
    }

    //SHARED PREFERENCE
    public boolean isUsuarioLogado() {
        // All three must be set: non-empty login, non-empty password and a code above 0.
        String login = consultarLogin();
        String senha = consultarSenha();
        int codigoAssociacaoDTO = consultarCodigoAssociacaoLoginUsuario();
        return (!TextUtils.isEmpty(login)) && (!TextUtils.isEmpty(senha)) && (codigoAssociacaoDTO > 0);
    }

    /**
     * The three key values are stored exactly as given and read back as "" when absent.
     */
    public void gravarChavePrivadaUsuario(String chave) {
        _editor.putString(PRIVATE_KEY, chave);
        _editor.apply();
    }

    public String consultarChavePrivada() {
        return _sharedPref.getString(PRIVATE_KEY, "");
    }

    public void gravarChavePrivadaV2Usuario(String chave) {
        _editor.putString(PRIVATE_KEY_V2, chave);
        _editor.apply();
    }

    public String consultarChavePrivadaV2Usuario() {
        return _sharedPref.getString(PRIVATE_KEY_V2, "");
    }

    public void gravarChavePayments(String chave) {
        _editor.putString(PRIVATE_KEY_PAYMENTS, chave);
        _editor.apply();
    }

    public String consultarChavePayments() {
        return _sharedPref.getString(PRIVATE_KEY_PAYMENTS, "");
    }

    /**
     * Decodes the stored Base64 text with default flags into a Bitmap. Returns null when nothing
     * is stored, when decoding throws, or when BitmapFactory cannot build an image from the bytes.
     */
    public Bitmap consultarAvatarUsuario() {
        String avatar = "";
        try {
            avatar = _sharedPref.getString(AVATAR_IMAGE, "");
            if (!avatar.equalsIgnoreCase("")) {
                byte[] decodedBytes = Base64.decode(avatar, 0);
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception while gathering the values, such as a missing resource, is printed and null is
     * returned instead of a partial object.
     */
    public ClasseEntradaSessaoAplicativo consultarEntradaSessaoAplicativo() {
        try {
            ClasseEntradaSessaoAplicativo entradaSessaoAplicativoDTO = new ClasseEntradaSessaoAplicativo();
            entradaSessaoAplicativoDTO.setCodigoAssociacao(consultarCodigoAssociacaoPadrao());
            entradaSessaoAplicativoDTO.setVersaoSistemaOperacional(consultarVersaoSistemaOperacional());
            entradaSessaoAplicativoDTO.setSistemaOperacional(consultarSistemaOperacional());
            entradaSessaoAplicativoDTO.setDispositivo(consultarNomeDispositivo());
            entradaSessaoAplicativoDTO.setLogin(consultarLogin());
            entradaSessaoAplicativoDTO.setVersaoApp(consultarVersaoApp());
            return entradaSessaoAplicativoDTO;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The member id field is filled with the device name from consultarNomeDispositivo.
     */
    public ClasseAuditoria consultarAuditoria() {
        try {
            ClasseAuditoria auditoriaDTO = new ClasseAuditoria();
            auditoriaDTO.setCodigoAssociacao(consultarCodigoAssociacaoPadrao());
            auditoriaDTO.setIdAssociado(consultarNomeDispositivo());
            return auditoriaDTO;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void gravarDeviceToken(String token) {
        _editor.putString(DEVICE_TOKEN, token);
        _editor.apply();
    }

    public String consultarDeviceToken() {
        return _sharedPref.getString(DEVICE_TOKEN, "");
    }

    public void gravarVersaoApp(String versao) {
        _editor.putString(VERSAO_APP, versao);
        _editor.apply();
    }

    public String consultarVersaoApp() {
        return _sharedPref.getString(VERSAO_APP, "");
    }

    /**
     * Avoids repeating the maker's name. If manufacturer is "acme" and model "acme X1", the result
     * is "Acme X1"; with model "X1" it is "Acme X1". The startsWith test is case-sensitive.
     */
    public String consultarNomeDispositivo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String consultarSistemaOperacional() {
        return "Android";
    }

    private String consultarVersaoSistemaOperacional() {
        String release = "";
        try {
            release = Build.VERSION.RELEASE;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // An empty release string is reported as "Não Encontrada".
        return release.isEmpty() ? "Não Encontrada" : release;
    }

    public void gravarLoginBinSat(String login) {
        _editor.putString(LOGIN_BINSAT, login);
        _editor.apply();
    }

    public String consultarLoginBinSat() {
        return _sharedPref.getString(LOGIN_BINSAT, "");
    }

    public void gravarSenhaBinSat(String senha) {
        _editor.putString(SENHA_BINSAT, senha);
        _editor.apply();
    }

    public String consultarSenhaBinSat() {
        return _sharedPref.getString(SENHA_BINSAT, "");
    }

    /**
     * On Android, putString with a null value removes the key, so later reads fall back to their
     * defaults.
     */
    private void apagarDadosUsuario() {
        _editor.putString(ASSOCIADO, null);
        _editor.apply();
    }

    private void apagarDataUltimaAtualizacao() {
        _editor.putString(DATA_ULTIMA_ATUALIZACAO, "");
        _editor.apply();
    }

    private String consultarDataUltimaAtualizacao() {
        return _sharedPref.getString(DATA_ULTIMA_ATUALIZACAO, "");
    }


    /**
     * Upper-cases only the first character and leaves the rest as it is. For example, "acme"
     * becomes "Acme". Null or empty input gives "".
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Uses commit, which writes to storage synchronously, unlike the other writers here.
     * Exceptions from the put or commit are caught and printed.
     */
    public void gravarPathLogin(String pathImageProfile) throws Exception {
        try {
            _editor.putString(PATH_IMAGE_PROFILE, pathImageProfile);
            _editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String consultarPathLogin() {
        return _sharedPref.getString(PATH_IMAGE_PROFILE, "");
    }

}
