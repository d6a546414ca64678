/*
 * Wraps a remote store and coupon service in asynchronous HTTP calls whose outcomes are posted as
 * events on the shared BusProviderModulos bus rather than returned to the caller.
 * autenticarUsuario has to succeed first: it posts a ClasseHeader filled from the access-token,
 * client, expiry, token-type and uid response headers. Every other method sends those five values
 * back as request headers, along with the api key and secret. Each method builds its URL by plain
 * string concatenation and creates one fresh event object. That event is posted once, carrying
 * either its result field or mensagemErro. Connectivity is sampled before each request so that a
 * failure message can reflect the network as it was then.
 */
package br.com.norvolin.modulolecuponbeneficios.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticacaoLecupon;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoBuscaLojasOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFisico;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoGerarCodigo;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasDestaques;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasFisicas;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasProximas;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoLojasRecentes;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.error.NetworkException;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/**
 * Holds a base URL and a Context from construction. Methods that take a urlBase argument build
 * their URL from it instead of urlConnection. Only buscarLojasFisicas and buscarLojasonline also
 * use their activity argument for the network checks and the request; every other method uses the
 * stored context.
 */
public class RepositorioLecupon {
    /**
     * Prefix for every endpoint. Paths are appended with no separator, so the value needs a
     * trailing slash; for example, a base ending in /api/ gives
     * /api/public_integration/users/token.
     */
    private String urlConnection;
    /**
     * Used for the Ion requests and NetworkHelper checks in autenticarUsuario and in every method
     * that does not use an activity argument. It is kept for as long as this repository lives.
     */
    private Context context;

    /**
     * Both values are stored as given with no checks. Java string concatenation turns a null
     * urlConnection into URLs that begin with the text null.
     */
    public RepositorioLecupon(Context context, String urlConnection) {
        this.urlConnection = urlConnection;
        this.context = context;
    }

    /**
     * Exchanges a CPF for session headers by POSTing a one-field JSON body with the api-key and
     * api-secret headers. The result arrives later as an EventoAutenticacaoLecupon carrying either
     * classeHeader plus retornoValidacao, or mensagemErro. Raw Ion with withResponse is used here
     * because the token lives in the response headers, not the body.
     */
    public void autenticarUsuario(String cpf, final String apiKey, final String apiSecret) {

        // Always built on urlConnection, never on a caller-supplied base, so authentication and
        // the later calls can target different hosts if callers pass a different urlBase.
        String url = urlConnection + "public_integration/users/token";
        final EventoAutenticacaoLecupon autenticacaoLecupon = new EventoAutenticacaoLecupon();

        try {
            // Network state is captured now, before the request, and the callback closes over it.
            // validarErroRequisicao therefore judges a failure by the connection as it was when
            // the call was made.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            final JsonObject object = new JsonObject();
            object.addProperty("cpf", cpf);

            // Both objects are created outside the callback and filled inside it. They are
            // attached to the event only on the success branch, so on error paths the event never
            // sees them.
            final JsonObject jsonResult = new JsonObject();
            final ClasseHeader classeHeader = new ClasseHeader();

            // asString keeps the body as raw text so the phrase search below can run on it, and
            // withResponse exposes the headers that supply the token values.
            Ion.with(context)
                    .load("POST", url)
                    .addHeader("api-secret", apiSecret)
                    .addHeader("api-key", apiKey)
                    .addHeader("Content-Type", "application/json")
                    .setJsonObjectBody(object)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception erro, Response<String> response) {
                            // A non-null erro means the request itself failed, for example with no
                            // connection or a timeout, so response is not read. The message comes
                            // from the pre-captured network state instead.
                            if (erro != null) {
                                autenticacaoLecupon.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                                BusProviderModulos.getInstance().post(autenticacaoLecupon);
                            } else {
                                // retornoValidacao ends up holding two strings: the raw body under
                                // result, and the whole header collection rendered by toString
                                // under header. Neither value is parsed JSON.
                                jsonResult.addProperty("result", response.getResult());
                                jsonResult.addProperty("header", response.getHeaders().getHeaders().toString());
                                // Failure is decided by searching the response body for these
                                // fixed phrases, not by the HTTP status. Any body containing one
                                // of them is posted as mensagemErro, as is any response without an
                                // access-token header. Every other body goes down the success branch.
                                if (response.getResult().contains("Registro não encontrado") || response.getResult().contains("CPF não autorizado") || response.getResult().contains("We're sorry, but something went wrong (500)") || response.getResult().contains("Not Authorized") || response.getHeaders().getHeaders().get("access-token") == null) {
                                    // The raw body itself becomes mensagemErro. When the body
                                    // looks normal but the access-token header is missing,
                                    // subscribers receive that whole normal body as the error
                                    // text.
                                    autenticacaoLecupon.mensagemErro = response.getResult();
                                    BusProviderModulos.getInstance().post(autenticacaoLecupon);
                                } else {
                                    // Only access-token is tested before this point. The other
                                    // four headers are copied as strings into classeHeader, and
                                    // every later call echoes all five back unchanged.
                                    classeHeader.setAccesstoken(response.getHeaders().getHeaders().get("access-token").toString());
                                    classeHeader.setClient(response.getHeaders().getHeaders().get("client").toString());
                                    classeHeader.setExpiry(response.getHeaders().getHeaders().get("expiry").toString());
                                    classeHeader.setTokentype(response.getHeaders().getHeaders().get("token-type").toString());
                                    classeHeader.setUid(response.getHeaders().getHeaders().get("uid").toString());

                                    // Both fields are filled before the single post, so a
                                    // subscriber never sees a half-built success event.
                                    autenticacaoLecupon.classeHeader = classeHeader;
                                    autenticacaoLecupon.retornoValidacao = jsonResult;

                                    BusProviderModulos.getInstance().post(autenticacaoLecupon);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while setting up the request, such as from NetworkHelper or Ion,
            // is only printed. No EventoAutenticacaoLecupon is posted, so a screen waiting for one
            // gets nothing.
            e.printStackTrace();
        }
    }

    /**
     * GET of physical organizations near lat and lng, built on urlBase. lat and lng are inserted
     * unencoded; for example, lat -23.5 and lng -46.6 give
     * organization_type=physical&lat=-23.5&lng=-46.6.
     */
    public void buscarLojasFisicas(String urlBase, String apiKey, String apiSecret, FragmentActivity activity, ClasseHeader classeHeader, String lat, String lng) {

        String url = urlBase + "public_integration/organizations?organization_type=physical&lat=" + lat + "&lng=" + lng;

        final EventoLojasFisicas eventoLojasFisicas = new EventoLojasFisicas();

        try {
            // The network sample is taken from the activity argument here, matching the activity
            // used to build the request below.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(activity);
            final boolean isMobile = NetworkHelper.isMobileConnected(activity);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(activity);

            // Sends the api pair plus the five session values from classeHeader. classeHeader must
            // come from a successful autenticarUsuario. If it is null, the getter call throws
            // here, and the catch below swallows it without posting any event.
            new IonHelper.Builder<>(activity)
                    .load("GET", url)
                    .header("api-secret", apiSecret)
                    .header("api-key", apiKey)
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoLojasFisicas) {
                            // The parsed array goes into the same event instance created before
                            // the request, and mensagemErro is left as the event constructed it.
                            eventoLojasFisicas.retornoLojasFisicas = retornoLojasFisicas;
                            BusProviderModulos.getInstance().post(eventoLojasFisicas);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Network-level failures are turned into readable text from the
                            // connectivity sampled before the call, then posted on the same event
                            // type as success, so subscribers must check which field is set.
                            eventoLojasFisicas.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLojasFisicas);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online organizations. The query carries only organization_type=online, with no coordinates,
     * and both urlBase and activity are used as in buscarLojasFisicas.
     */
    public void buscarLojasonline(String urlBase, String apiKey, String apiSecret, FragmentActivity activity, ClasseHeader classeHeader) {

        String url = urlBase + "public_integration/organizations?organization_type=online";

        final EventoLojasOnline eventoLojasOnline = new EventoLojasOnline();
        // A second event type is prepared so that the same result can reach subscribers listening
        // for either EventoLojasOnline or EventoBuscaLojasOnline.
        final EventoBuscaLojasOnline buscaLojasOnline = new EventoBuscaLojasOnline();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(activity);
            final boolean isMobile = NetworkHelper.isMobileConnected(activity);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(activity);

            new IonHelper.Builder<>(activity)
                    .load("GET", url)
                    .header("api-secret", apiSecret)
                    .header("api-key", apiKey)
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoLojasOnLine) {
                            eventoLojasOnline.retornoLojasOnLine = retornoLojasOnLine;
                            BusProviderModulos.getInstance().post(eventoLojasOnline);

                            // The same JsonArray instance goes into both events, so a subscriber
                            // that modifies it changes what the other event's subscribers see. The
                            // order is fixed: EventoLojasOnline is posted first, then
                            // EventoBuscaLojasOnline.
                            buscaLojasOnline.retornoLojasOnline=retornoLojasOnLine;
                            BusProviderModulos.getInstance().post(buscaLojasOnline);

                        }

                        @Override
                        public void onError(Exception erro) {
                            // Only eventoLojasOnline is posted on failure. Subscribers to
                            // EventoBuscaLojasOnline hear only about successful loads.
                            eventoLojasOnline.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLojasOnline);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlighted organizations near lat and lng. The URL comes from urlBase, while the network
     * checks and the request go through the stored context.
     */
    public void buscarLojasDestaques(String urlBase, String apiKey, String apiSecret, FragmentActivity activity, ClasseHeader classeHeader, String lat, String lng) {

        String url = urlBase + "public_integration/organizations/highlights?lat=" + lat + "&lng=" + lng;

        final EventoLojasDestaques eventoLojasDestaques = new EventoLojasDestaques();

        try {
            // Sampled from the stored context, the same one passed to the builder below.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", apiSecret)
                    .header("api-key", apiKey)
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoLojasDestaques) {
                            // On success only retornoLojasDestaques is set before the post; it
                            // holds the parsed array exactly as IonHelper delivered it.
                            eventoLojasDestaques.retornoLojasDestaques = retornoLojasDestaques;
                            BusProviderModulos.getInstance().post(eventoLojasDestaques);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Error text is derived from the network state captured before the
                            // request, and the event is posted on the same bus type as success.
                            eventoLojasDestaques.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLojasDestaques);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nearest stores to lat and lng; the response is posted as EventoLojasProximas.
     */
    public void buscarLojasProximas(String urlBase, String apiKey, String apiSecret, FragmentActivity activity, ClasseHeader classeHeader, String lat, String lng) {

        // Same request shape as buscarLojasDestaques, on the nearest path. For example, lat 1 and
        // lng 2 give organizations/nearest?lat=1&lng=2 appended to urlBase.
        String url = urlBase + "public_integration/organizations/nearest?lat=" + lat + "&lng=" + lng;

        final EventoLojasProximas eventoLojasProximas = new EventoLojasProximas();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", apiSecret)
                    .header("api-key", apiKey)
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoLojasProximas) {
                            eventoLojasProximas.retornoLojasProximas = retornoLojasProximas;
                            BusProviderModulos.getInstance().post(eventoLojasProximas);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Subscribers tell failure from success by which field is filled:
                            // mensagemErro here, or retornoLojasProximas above.
                            eventoLojasProximas.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLojasProximas);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recently used organizations near lat and lng, built on urlBase and sent through the stored
     * context like the two methods above.
     */
    public void buscarLojasRecentes(String urlBase, String apiKey, String apiSecret, FragmentActivity activity, ClasseHeader classeHeader, String lat, String lng) {

        String url = urlBase + "public_integration/organizations/recent?lat=" + lat + "&lng=" + lng;

        final EventoLojasRecentes eventoLojasRecentes = new EventoLojasRecentes();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", apiSecret)
                    .header("api-key", apiKey)
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornolojasrecentes) {
                            // The event field name is all lowercase (retornolojasrecentes), unlike
                            // its sibling events, so subscriber code must match it exactly.
                            eventoLojasRecentes.retornolojasrecentes = retornolojasrecentes;
                            BusProviderModulos.getInstance().post(eventoLojasRecentes);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Same failure handling as the other list calls, using the network
                            // state sampled before the request.
                            eventoLojasRecentes.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLojasRecentes);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches of one organization near lat and lng. Unlike the store lists, it builds on
     * urlConnection and reads the api key and secret from configuracoesLecuponDto instead of
     * taking them as arguments.
     */
    public void buscarFiliais(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String organizationId, String lat, String lng) {

        // organizationId becomes a raw path segment; for example, 42 gives
        // organizations/42/branches?lat=…&lng=…. An id containing a slash or question mark would
        // change the path.
        String url = urlConnection + "public_integration/organizations/" + organizationId + "/branches?lat=" + lat + "&lng=" + lng;

        final EventoFiliais eventoBranches = new EventoFiliais();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoBranches) {
                            // The branch list is posted as eventoBranches.retornoBranches. The
                            // local name differs from the class name EventoFiliais that
                            // subscribers listen for.
                            eventoBranches.retornoBranches = retornoBranches;
                            BusProviderModulos.getInstance().post(eventoBranches);
                        }

                        @Override
                        public void onError(Exception erro) {
                            eventoBranches.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoBranches);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coupons of one organization filtered by usage_type=physical and the given coordinates. The
     * parsed array is posted as EventoCuponFisico.retornoCuponFisico.
     */
    public void carregarCuponsFisicos(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String organizationId, String lat, String lng, String raio) {

        String url = urlConnection + "public_integration/organizations/" + organizationId + "/coupons?usage_type=physical&lat=" + lat + "&lng=" + lng;

        final EventoCuponFisico eventoCuponFisico = new EventoCuponFisico();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoCuponFisico) {
                            eventoCuponFisico.retornoCuponFisico = retornoCuponFisico;
                            BusProviderModulos.getInstance().post(eventoCuponFisico);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Failure text depends only on the pre-request network sample, not on
                            // any server response body.
                            eventoCuponFisico.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoCuponFisico);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coupons of one branch inside an organization, with no query string. Organization 7 and
     * branch 3, for example, give organizations/7/branches/3/coupons.
     */
    public void carregarDescontoCuponsFilias(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String organizationId, String branchId) {

        String url = urlConnection + "public_integration/organizations/" + organizationId + "/branches/" + branchId + "/coupons";

        final EventoCuponFiliais eventoCuponFiliais = new EventoCuponFiliais();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoCuponsFilais) {
                            // The array is stored in retornoCuponsFilais, spelled as the event
                            // class declares it.
                            eventoCuponFiliais.retornoCuponsFilais = retornoCuponsFilais;
                            BusProviderModulos.getInstance().post(eventoCuponFiliais);
                        }

                        @Override
                        public void onError(Exception erro) {
                            eventoCuponFiliais.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoCuponFiliais);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online-use coupons of an organization. The path holds organizationId followed by
     * usage_type=online.
     */
    public void carregarDescontoCuponsOnline(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String organizationId, String branchId) {

        String url = urlConnection + "public_integration/organizations/" + organizationId + "/coupons?usage_type=online";

        final EventoCuponOnline eventoCuponOnline = new EventoCuponOnline();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retornoCuponOnline) {
                            // The parsed array is posted once as
                            // EventoCuponOnline.retornoCuponOnline.
                            eventoCuponOnline.retornoCuponOnline = retornoCuponOnline;
                            BusProviderModulos.getInstance().post(eventoCuponOnline);
                        }

                        @Override
                        public void onError(Exception erro) {
                            eventoCuponOnline.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoCuponOnline);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Details of one coupon. Arguments come as cupomId and then organizationId, while the path
     * puts the organization first, so swapping them at a call site silently builds a different
     * URL. The response is read as a single JsonObject rather than an array.
     */
    public void carregarDetalhesCupons(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String cupomId, String organizationId) {

        String url = urlConnection + "public_integration/organizations/" + organizationId + "/coupons/" + cupomId;

        final EventoDetalhesCupons eventoDetalhesCupons = new EventoDetalhesCupons();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean isMobile = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("GET", url)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoDetalhesCupons) {
                            // The whole coupon object is handed to subscribers unparsed, so they
                            // read its fields themselves.
                            eventoDetalhesCupons.retornoDetalhesCupons = retornoDetalhesCupons;
                            BusProviderModulos.getInstance().post(eventoDetalhesCupons);
                        }

                        @Override
                        public void onError(Exception erro) {
                            eventoDetalhesCupons.mensagemErro = UtilsMobile.validarErroRequisicao(erro, info, isMobile, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoDetalhesCupons);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redeems a coupon by POSTing coupon_id and confirmation_key to the organization's orders
     * path. On success the returned JSON object is posted as EventoGerarCodigo.retornoGerarCodigo.
     */
    public void resgatarCupom(ClasseHeader classeHeader, ConfiguracoesLecuponDto configuracoesLecuponDto, String organizationId, String couponId, String confirmationKey) {

        String url = urlConnection + "public_integration/organizations/" + organizationId + "/orders";

        final EventoGerarCodigo eventoGerarCodigo = new EventoGerarCodigo();

        try {
            NetworkHelper.getNetworkInfo(context);
            NetworkHelper.isMobileConnected(context);
            NetworkHelper.isConnectedFast(context);

            // Both values are added as JSON strings; for example, couponId 15 is sent as
            // "coupon_id":"15", not as a number.
            JsonObject object = new JsonObject();
            object.addProperty("coupon_id", couponId);
            object.addProperty("confirmation_key", confirmationKey);

            // The body is set before the headers. The same session and api headers as every other
            // call are sent, with the key pair taken from configuracoesLecuponDto.
            new IonHelper.Builder<>(context)
                    .load("POST", url)
                    .setJsonObjectBody(object)
                    .header("api-secret", configuracoesLecuponDto.getApi_secret())
                    .header("api-key", configuracoesLecuponDto.getApi_key())
                    .header("access-token", classeHeader.getAccesstoken())
                    .header("token-type", classeHeader.getTokentype())
                    .header("client", classeHeader.getClient())
                    .header("uid", classeHeader.getUid())
                    .header("expiry", classeHeader.getExpiry())
                    .header("Content-Type", "application/json")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoGerarCodigo) {
                            eventoGerarCodigo.retornoGerarCodigo = retornoGerarCodigo;
                            BusProviderModulos.getInstance().post(eventoGerarCodigo);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Unlike every other method, the error text is not derived from
                            // network state. The exception is cast to NetworkException and its
                            // JSON error body is posted as text, so the server's own explanation
                            // reaches the subscriber.
                            eventoGerarCodigo.mensagemErro = ((NetworkException) erro).getJsonError().toString();
                            BusProviderModulos.getInstance().post(eventoGerarCodigo);
                        }
                    });
        } catch (Exception e) {
            // As in the other methods, a failure while building the request is only printed, and
            // no EventoGerarCodigo is posted.
            e.printStackTrace();
        }
    }
}
