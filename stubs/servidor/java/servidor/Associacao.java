/*
 * Registers twelve routes whose handlers read the body through the case-insensitive texto and
 * objeto. They find the member by association code plus the digits of the CPF/CNPJ. The
 * password-protected routes (alterarSenha, gravarAvatar, alterarDados and produtosVeiculo) also
 * require the stored Senha, checked through autenticado. Routes share the object returned by
 * dados("associacao"), which holds passwords, pending and accepted terms, member data,
 * MensagensEnviadas and TokensPush. They also share the avatares map, keyed by CPF digits:
 * gravarAvatar fills it, and the avatar route looks it up by the file name's part before the first
 * hyphen. Except for login and avatar, answers come from resposta, which puts failure text under
 * both RetornoErro and Msg.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the association's API (SGA) under /sga/: the association's data, the members'
 * login, pending terms, password reminder and change, verification codes, avatar, data change and
 * the vehicles' products. It answers from dados/associacao.json and keeps every change in memory.
 * The path match ignores case, so Login/autenticarAssociadoSga and ...SGA are one route.
 */
class Associacao implements Servidor.Modulo {

    private Servidor servidor;
    private final Map<String, byte[]> avatares = new HashMap<>();

    @Override
    public void registrar(Servidor servidor) {
        this.servidor = servidor;
        servidor.rota("/sga/Associacao/consultarDadosAssociacao", this::dadosAssociacao);
        servidor.rota("/sga/Associacao/cadastrarTokenPush", this::cadastrarTokenPush);
        servidor.rota("/sga/Login/autenticarAssociadoSga", this::login);
        servidor.rota("/sga/Auditoria/aceitarAuditoriaPendente", this::aceitarAuditoria);
        servidor.rota("/sga/Login/redefinirSenhaAssociadoSga", this::lembrarSenha);
        servidor.rota("/sga/Associado/AlterarSenhaAssociadoSga", this::alterarSenha);
        servidor.rota("/sga/Sms/enviarCodigoVerificacaoPorSms", r -> enviarCodigo(r, "SMS"));
        servidor.rota("/sga/email/enviarCodigoVerificacaoPorEmail", r -> enviarCodigo(r, "E-mail"));
        servidor.rota("/sga/Associado/gravarAvatarAssociadoSga", this::gravarAvatar);
        servidor.rota("/sga/Associado/avatar/*", this::avatar);
        servidor.rota("/sga/Associado/AlterarDadosAssociadoSGA", this::alterarDados);
        servidor.rota("/sga/Veiculo/consultarProdutosVeiculo", this::produtosVeiculo);
    }

    // ---- reading the stored data ----

    private JsonObject base() {
        return servidor.dados("associacao").getAsJsonObject();
    }

    /** The value of a key of the body, whatever its case (some bodies are built by hand). */
    static String texto(JsonObject corpo, String chave) {
        for (Map.Entry<String, JsonElement> e : corpo.entrySet()) {
            if (e.getKey().equalsIgnoreCase(chave) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }

    static JsonObject objeto(JsonObject corpo, String chave) {
        for (Map.Entry<String, JsonElement> e : corpo.entrySet()) {
            if (e.getKey().equalsIgnoreCase(chave) && e.getValue().isJsonObject()) {
                return e.getValue().getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static int codigo(JsonObject corpo) {
        try {
            return Integer.parseInt(texto(corpo, "CodigoAssociacao").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String digitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    /** The association with this code, or null. */
    static JsonObject associacao(Servidor servidor, int codigo) {
        for (JsonElement a : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associacoes")) {
            if (a.getAsJsonObject().get("Codigo").getAsInt() == codigo) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member (seed entry: Senha, Associado, ListaVeiculos...) of this association with this CPF/CNPJ. */
    private JsonObject membro(int codigo, String login) {
        for (JsonElement m : base().getAsJsonArray("Associados")) {
            JsonObject membro = m.getAsJsonObject();
            if (membro.get("CodigoAssociacao").getAsInt() == codigo
                    && digitos(texto(membro.getAsJsonObject("Associado"), "Cpf")).equals(digitos(login))
                    && !digitos(login).isEmpty()) {
                return membro;
            }
        }
        return null;
    }

    /** The member whose login and password the body carries, or null. */
    private JsonObject autenticado(JsonObject corpo) {
        JsonObject membro = membro(codigo(corpo), texto(corpo, "Login"));
        if (membro != null && membro.get("Senha").getAsString().equals(texto(corpo, "Senha"))) {
            return membro;
        }
        return null;
    }

    private static JsonObject resposta(boolean sucesso, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("Sucesso", sucesso);
        r.addProperty(sucesso ? "Msg" : "RetornoErro", mensagem);
        if (!sucesso) {
            r.addProperty("Msg", mensagem);
        }
        return r;
    }

    private void guardarMensagem(String tipo, String destinatario, String texto) {
        if (!base().has("MensagensEnviadas")) {
            base().add("MensagensEnviadas", new JsonArray());
        }
        JsonObject m = new JsonObject();
        m.addProperty("Tipo", tipo);
        m.addProperty("Destinatario", destinatario);
        m.addProperty("Mensagem", texto);
        base().getAsJsonArray("MensagensEnviadas").add(m);
    }

    // ---- routes ----

    private Object dadosAssociacao(Servidor.Requisicao req) {
        JsonObject associacao = associacao(servidor, codigo(req.json()));
        if (associacao == null) {
            return resposta(false, "Associação não encontrada.");
        }
        JsonObject r = resposta(true, "");
        r.add("Associacao", associacao);
        return r;
    }

    private Object cadastrarTokenPush(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        if (texto(corpo, "Token").isEmpty()) {
            return resposta(false, "Token não informado.");
        }
        if (!base().has("TokensPush")) {
            base().add("TokensPush", new JsonObject());
        }
        base().getAsJsonObject("TokensPush").add(texto(corpo, "Token"), corpo);
        return resposta(true, "Token cadastrado.");
    }

    /**
     * Answers in both conventions that the app reads (Sucesso/RetornoErro at login, Success/msg/Msg
     * when the session is renewed).
     */
    private Object login(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject r = new JsonObject();
        String erro = null;
        JsonObject membro = null;
        if (associacao(servidor, codigo(corpo)) == null) {
            erro = "Associação não encontrada.";
        } else if ((membro = membro(codigo(corpo), texto(corpo, "Login"))) == null) {
            erro = "Associado não encontrado, verifique o CPF/CNPJ informado.";
        } else if (!membro.get("Senha").getAsString().equals(texto(corpo, "Senha"))) {
            erro = "Login ou senha inválido ou sem permissão, verifique os dados informados.";
        }
        r.addProperty("Sucesso", erro == null);
        r.addProperty("Success", erro == null);
        r.addProperty("VersaoApp", texto(corpo, "VersaoApp"));
        if (erro != null) {
            r.addProperty("RetornoErro", erro);
            r.addProperty("msg", erro);
            r.addProperty("Msg", erro);
            return r;
        }
        String cpf = digitos(texto(membro.getAsJsonObject("Associado"), "Cpf"));
        r.addProperty("msg", "Login efetuado com sucesso.");
        r.addProperty("Msg", "Login efetuado com sucesso.");
        r.add("Associado", membro.get("Associado"));
        r.add("ListaVeiculos", membro.has("ListaVeiculos") ? membro.get("ListaVeiculos") : JsonNull.INSTANCE);
        r.addProperty("ChavePrivadaUsuario", "chave-" + cpf);
        r.addProperty("ChavePrivadaV2Usuario", "chave-v2-" + cpf);
        r.addProperty("ChavePaymentsUsuario", "chave-payments-" + cpf);
        r.addProperty("CodigoAssociacao", membro.get("CodigoAssociacao").getAsInt());
        r.add("Autenticacao_extra", membro.has("Autenticacao_extra") ? membro.get("Autenticacao_extra") : extraPadrao());
        if (membro.has("AuditoriasPendentes") && membro.getAsJsonArray("AuditoriasPendentes").size() > 0) {
            r.add("ListaAuditoriasPendentes", membro.get("AuditoriasPendentes"));
        }
        return r;
    }

    private static JsonObject extraPadrao() {
        JsonObject extra = new JsonObject();
        extra.addProperty("Extra_id", "1");
        return extra;
    }

    private Object aceitarAuditoria(Servidor.Requisicao req) {
        JsonObject auditoria = objeto(req.json(), "Auditoria");
        JsonObject membro = membro(codigo(auditoria), texto(auditoria, "Cpf"));
        if (membro == null || !membro.has("AuditoriasPendentes")) {
            return resposta(false, "Não há termo pendente para este associado.");
        }
        JsonArray pendentes = membro.getAsJsonArray("AuditoriasPendentes");
        for (int i = 0; i < pendentes.size(); i++) {
            if (texto(pendentes.get(i).getAsJsonObject(), "UrlDocumentoSGA").equals(texto(auditoria, "UrlDocumentoSGA"))) {
                pendentes.remove(i);
                if (!membro.has("AuditoriasAceitas")) {
                    membro.add("AuditoriasAceitas", new JsonArray());
                }
                membro.getAsJsonArray("AuditoriasAceitas").add(auditoria);
                return resposta(true, "Termo aceito.");
            }
        }
        return resposta(false, "Termo não encontrado ou já aceito.");
    }

    private Object lembrarSenha(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject membro = membro(codigo(corpo), texto(corpo, "Login"));
        if (membro == null) {
            return resposta(false, "CPF/CNPJ não encontrado nesta associação.");
        }
        JsonObject associado = membro.getAsJsonObject("Associado");
        String informado = texto(corpo, "EmailCelular").trim();
        String celular = texto(associado, "Ddd_celular") + texto(associado, "Telefone_celular");
        if (!informado.equalsIgnoreCase(texto(associado, "Email")) && !digitos(informado).equals(celular)) {
            return resposta(false, "E-mail ou celular não confere com o cadastro.");
        }
        guardarMensagem("E-mail", texto(associado, "Email"), "Sua senha do aplicativo é: " + membro.get("Senha").getAsString());
        return resposta(true, "Sua senha foi enviada para o e-mail " + texto(associado, "Email") + ".");
    }

    private Object alterarSenha(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject membro = autenticado(corpo);
        if (membro == null) {
            return resposta(false, "Login ou senha inválido ou sem permissão.");
        }
        JsonObject associado = membro.getAsJsonObject("Associado");
        String nova = texto(corpo, "NovaSenha");
        if (nova.length() < 6) {
            return resposta(false, "A senha deve conter pelo menos 6 caracteres.");
        }
        if (nova.equals(digitos(texto(associado, "Cpf")))) {
            return resposta(false, "A senha não pode ser igual ao CPF.");
        }
        String extraId = texto(corpo, "ExtraId");
        if (!extraId.isEmpty() && !extraConfere(membro, extraId, texto(corpo, "ExtraDado"))) {
            return resposta(false, "Dado de confirmação diferente do cadastro.");
        }
        membro.addProperty("Senha", nova);
        return resposta(true, "Senha alterada com sucesso!");
    }

    /** Checks the extra identity datum (id as in Autenticacao_extra) against the stored member. */
    private boolean extraConfere(JsonObject membro, String extraId, String dado) {
        JsonObject associado = membro.getAsJsonObject("Associado");
        switch (extraId) {
            case "2":
            case "8":
                return dado.equals(texto(associado, "Data_nascimento"));
            case "3":
                return digitos(dado).equals(digitos(texto(associado, "Cep")));
            case "4":
                return dado.trim().equalsIgnoreCase(texto(associado, "Email"));
            case "6":
            case "7":
                for (JsonElement v : membro.getAsJsonArray("ListaVeiculos")) {
                    if (dado.trim().equalsIgnoreCase(texto(v.getAsJsonObject(), extraId.equals("6") ? "Placa" : "Chassi"))) {
                        return true;
                    }
                }
                return false;
            default:
                return !dado.trim().isEmpty();
        }
    }

    /** Sends (stores) the code that the app generated to a member's mobile or e-mail. */
    private Object enviarCodigo(Servidor.Requisicao req, String tipo) {
        JsonObject corpo = req.json();
        String destinatario = texto(corpo, "Destinatario").trim();
        if (texto(corpo, "Mensagem").trim().isEmpty()) {
            return resposta(false, "Mensagem vazia.");
        }
        for (JsonElement m : base().getAsJsonArray("Associados")) {
            JsonObject a = m.getAsJsonObject().getAsJsonObject("Associado");
            boolean confere = tipo.equals("SMS")
                    ? digitos(destinatario).equals("55" + texto(a, "Ddd_celular") + texto(a, "Telefone_celular"))
                    || digitos(destinatario).equals("55" + texto(a, "Ddd_celular_aux") + texto(a, "Telefone_celular_aux"))
                    : destinatario.equalsIgnoreCase(texto(a, "Email"));
            if (confere && !digitos(destinatario).equals("55")) {
                guardarMensagem(tipo, destinatario, texto(corpo, "Mensagem"));
                return resposta(true, "Código de verificação enviado por " + tipo + ".");
            }
        }
        return resposta(false, "Destinatário não cadastrado.");
    }

    private Object gravarAvatar(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject membro = autenticado(corpo);
        if (membro == null) {
            return resposta(false, "Login ou senha inválido ou sem permissão.");
        }
        byte[] imagem;
        try {
            imagem = Base64.getMimeDecoder().decode(texto(corpo, "ImagemBase64"));
        } catch (IllegalArgumentException e) {
            imagem = new byte[0];
        }
        if (imagem.length == 0) {
            return resposta(false, "Imagem inválida.");
        }
        String cpf = digitos(texto(membro.getAsJsonObject("Associado"), "Cpf"));
        avatares.put(cpf, imagem);
        String url = "http://127.0.0.1:" + Servidor.PORTA + "/sga/Associado/avatar/" + cpf + "-" + avatares.size() + imagem.length + ".jpg";
        membro.getAsJsonObject("Associado").addProperty("UrlAvatar", url);
        JsonObject r = resposta(true, "Avatar gravado.");
        r.addProperty("UrlAvatar", url);
        return r;
    }

    private Object avatar(Servidor.Requisicao req) {
        String arquivo = req.segmentos[req.segmentos.length - 1];
        byte[] imagem = avatares.get(arquivo.split("-")[0]);
        if (imagem == null) {
            throw new Servidor.Erro(404, "Sem avatar");
        }
        return imagem;
    }

    private Object alterarDados(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject membro = autenticado(corpo);
        if (membro == null) {
            return resposta(false, "Login ou senha inválido ou sem permissão.");
        }
        if (texto(corpo, "ImagemDocumento").isEmpty()) {
            return resposta(false, "Envie a foto do comprovante de residência.");
        }
        JsonObject associado = membro.getAsJsonObject("Associado");
        for (String campo : new String[]{"Email", "Logradouro", "Numero", "Bairro", "Cidade", "Complemento"}) {
            associado.addProperty(campo, texto(corpo, campo));
        }
        associado.addProperty("Cep", digitos(texto(corpo, "Cep")));
        String telefone = digitos(texto(corpo, "Telefone"));
        String celular = digitos(texto(corpo, "Celular"));
        associado.addProperty("Ddd", telefone.length() > 2 ? telefone.substring(0, 2) : "");
        associado.addProperty("Telefone", telefone.length() > 2 ? telefone.substring(2) : telefone);
        associado.addProperty("Ddd_celular", celular.length() > 2 ? celular.substring(0, 2) : "");
        associado.addProperty("Telefone_celular", celular.length() > 2 ? celular.substring(2) : celular);
        membro.addProperty("ComprovanteResidencia", texto(corpo, "ImagemDocumento"));
        return resposta(true, "Dados alterados.");
    }

    private Object produtosVeiculo(Servidor.Requisicao req) {
        JsonObject corpo = req.json();
        JsonObject membro = autenticado(corpo);
        if (membro == null) {
            return resposta(false, "Login ou senha inválido ou sem permissão.");
        }
        for (JsonElement v : membro.getAsJsonArray("ListaVeiculos")) {
            JsonObject veiculo = v.getAsJsonObject();
            if (texto(veiculo, "Chassi").equalsIgnoreCase(texto(corpo, "chassi"))) {
                JsonArray produtos = new JsonArray();
                for (JsonElement p : veiculo.getAsJsonArray("Produtos")) {
                    JsonObject produto = new JsonObject();
                    produto.add("produto", p);
                    produtos.add(produto);
                }
                JsonObject item = new JsonObject();
                item.addProperty("placa", texto(veiculo, "Placa"));
                item.add("produtos", produtos);
                JsonArray lista = new JsonArray();
                lista.add(item);
                JsonObject r = resposta(true, "");
                r.add("ListaProdutosVeiculos", lista);
                return r;
            }
        }
        return resposta(false, "Veículo não encontrado para este associado.");
    }
}
