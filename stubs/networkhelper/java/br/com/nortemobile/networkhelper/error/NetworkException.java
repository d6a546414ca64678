/*
 * Stand-in for the NetworkException of the maker's networkhelper library: an HTTP answer with an
 * error status, with the status code and the body that came with it.
 */
package br.com.nortemobile.networkhelper.error;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class NetworkException extends Exception {

    private final int statusCode;
    private final String corpo;

    public NetworkException(int statusCode, String corpo) {
        super("HTTP " + statusCode + ": " + corpo);
        this.statusCode = statusCode;
        this.corpo = corpo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The body of the error answer as JSON (a JSON string when the body is not JSON). */
    public JsonElement getJsonError() {
        try {
            return JsonParser.parseString(corpo);
        } catch (Exception e) {
            return new JsonPrimitive(corpo == null ? "" : corpo);
        }
    }
}
