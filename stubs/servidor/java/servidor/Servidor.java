/*
 * Replacement server: stands in for every API that the app calls (the association's API, the CEP
 * and IP look-ups, and each provider's), which can't be reached here. JDK HttpServer and Gson,
 * on 127.0.0.1. Each API is a Modulo under its own path, answering from its own seed data
 * (stubs/servidor/dados/*.json), which it keeps in memory and changes as requests come in.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=servidor.Servidor -Dexec.classpathScope=test
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servidor {

    /** The port that the app's base URLs name (string resources). */
    public static final int PORTA = 8089;

    /** The same routes over TLS (the boleto PDFs are fetched over https). */
    public static final int PORTA_HTTPS = 8443;

    /** Every API of the replacement, each under its own path. */
    private static final Modulo[] MODULOS = {
            new EnderecoIp(), new Paginas(), new Associacao(), new Cep(), new FaleConosco(), new Beneficios(),
            new Financeiro(), new FurtoRoubo(), new Aid(), new Mck(), new WebAssist(), new LeCupon(),
            new ClubeCerto(), new BinSat(), new Iter(), new Suntech(), new Mundo7(), new Power(),
            new Getrak(), new Pagamento(),
    };

    public interface Modulo {
        void registrar(Servidor servidor);
    }

    public interface Rota {
        /** A JsonElement answers JSON, a String answers text, byte[] answers a file. */
        Object responder(Requisicao requisicao) throws Exception;
    }

    /** An answer with an HTTP error status. */
    public static class Erro extends RuntimeException {
        final int status;
        final Object corpo;

        public Erro(int status, Object corpo) {
            super(String.valueOf(corpo));
            this.status = status;
            this.corpo = corpo;
        }
    }

    public static class Requisicao {
        public final String metodo;
        public final String caminho;
        public final String[] segmentos;
        public final Map<String, String> query;
        public final Map<String, List<String>> cabecalhos;
        public final String corpo;
        public final String origem;
        /** Headers to send with the answer (a route may add them). */
        public final Map<String, String> cabecalhosResposta = new LinkedHashMap<>();

        Requisicao(HttpExchange troca, String corpo) {
            this.origem = troca.getRemoteAddress().getAddress().getHostAddress();
            this.metodo = troca.getRequestMethod();
            this.caminho = troca.getRequestURI().getPath();
            this.segmentos = caminho.substring(1).split("/");
            this.query = formulario(troca.getRequestURI().getRawQuery());
            this.cabecalhos = troca.getRequestHeaders();
            this.corpo = corpo;
        }

        public JsonObject json() {
            return JsonParser.parseString(corpo).getAsJsonObject();
        }

        public Map<String, String> form() {
            return formulario(corpo);
        }

        public String cabecalho(String nome) {
            for (Map.Entry<String, List<String>> c : cabecalhos.entrySet()) {
                if (c.getKey().equalsIgnoreCase(nome) && !c.getValue().isEmpty()) {
                    return c.getValue().get(0);
                }
            }
            return null;
        }

        private static Map<String, String> formulario(String texto) {
            Map<String, String> mapa = new LinkedHashMap<>();
            if (texto == null || texto.isEmpty()) {
                return mapa;
            }
            for (String par : texto.split("&")) {
                int igual = par.indexOf('=');
                String chave = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                mapa.put(URLDecoder.decode(chave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
            }
            return mapa;
        }
    }

    public final Gson gson = new Gson();
    private final Map<String, Rota> rotas = new LinkedHashMap<>();
    private final Map<String, JsonElement> dados = new HashMap<>();
    private final List<String> registro = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public Servidor() {
        for (Modulo modulo : MODULOS) {
            modulo.registrar(this);
        }
    }

    /**
     * Adds a route. A path segment "*" takes any value; the match ignores case, as the app
     * writes some paths in two spellings.
     */
    public void rota(String caminho, Rota rota) {
        rotas.put(caminho.toLowerCase(), rota);
    }

    /** The seed file stubs/servidor/dados/NOME.json, loaded once per server and kept in memory. */
    public synchronized JsonElement dados(String nome) {
        return dados.computeIfAbsent(nome, n -> {
            InputStream in = Servidor.class.getResourceAsStream("/servidor/" + n + ".json");
            if (in == null) {
                throw new IllegalStateException("Sem dados: " + n);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        });
    }

    /** The paths that were asked, in order (for tests and the console). */
    public synchronized List<String> registro() {
        return new ArrayList<>(registro);
    }

    public Servidor iniciar() throws IOException {
        return iniciar(PORTA);
    }

    public Servidor iniciar(int porta) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", this::atender);
        http.start();
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORTA_HTTPS), 0);
            KeyManagerFactory chaves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            chaves.init(chaves(), SENHA_CHAVES);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(chaves.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        https.createContext("/", this::atender);
        https.start();
        return this;
    }

    private static final char[] SENHA_CHAVES = "servidor".toCharArray();

    /**
     * The self-signed certificate of the https listener (dados/servidor.p12, for 127.0.0.1, made
     * once with keytool); a run that fetches over https trusts its certificate.
     */
    public static KeyStore chaves() throws Exception {
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream in = Servidor.class.getResourceAsStream("/servidor/servidor.p12")) {
            chaves.load(in, SENHA_CHAVES);
        }
        return chaves;
    }

    public void parar() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    private Rota procurar(String caminho) {
        String[] partes = caminho.toLowerCase().split("/");
        for (Map.Entry<String, Rota> rota : rotas.entrySet()) {
            String[] modelo = rota.getKey().split("/");
            if (modelo.length != partes.length) {
                continue;
            }
            boolean igual = true;
            for (int i = 0; i < modelo.length && igual; i++) {
                igual = modelo[i].equals("*") || modelo[i].equals(partes[i]);
            }
            if (igual) {
                return rota.getValue();
            }
        }
        return null;
    }

    void atender(HttpExchange troca) throws IOException {
        int status = 200;
        Object resposta;
        Requisicao requisicao = null;
        try {
            ByteArrayOutputStream corpo = new ByteArrayOutputStream();
            troca.getRequestBody().transferTo(corpo);
            requisicao = new Requisicao(troca, corpo.toString(StandardCharsets.UTF_8));
            synchronized (this) {
                registro.add(requisicao.metodo + " " + requisicao.caminho);
            }
            Rota rota = procurar(requisicao.caminho);
            if (rota == null) {
                throw new Erro(404, "Rota desconhecida: " + requisicao.caminho);
            }
            synchronized (this) {
                resposta = rota.responder(requisicao);
            }
        } catch (Erro e) {
            status = e.status;
            resposta = e.corpo;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            resposta = String.valueOf(e);
        }
        byte[] bytes;
        String tipo;
        if (resposta instanceof byte[]) {
            bytes = (byte[]) resposta;
            tipo = "application/pdf";
        } else if (resposta instanceof JsonElement) {
            bytes = gson.toJson((JsonElement) resposta).getBytes(StandardCharsets.UTF_8);
            tipo = "application/json; charset=utf-8";
        } else {
            bytes = String.valueOf(resposta).getBytes(StandardCharsets.UTF_8);
            tipo = "text/plain; charset=utf-8";
        }
        troca.getResponseHeaders().set("Content-Type", tipo);
        // No kept-alive connections: each test starts a new server on the same port, and a client
        // must not reuse a socket of the one before.
        troca.getResponseHeaders().set("Connection", "close");
        if (requisicao != null) {
            requisicao.cabecalhosResposta.forEach(troca.getResponseHeaders()::set);
        }
        troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : PORTA;
        new Servidor().iniciar(porta);
        System.out.println("Servidor substituto em http://127.0.0.1:" + porta + "/ e https://127.0.0.1:" + PORTA_HTTPS + "/");
        Thread.currentThread().join();
    }
}
