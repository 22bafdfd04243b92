/*
 * Volley request that sends an optional string body and parses the JSON reply into the given class
 * with Gson. When a customer session exists, each request carries the public key and a hash built
 * from the customer's email and the request path. Callers may add extra headers, query parameters
 * and a content type before the request is queued. Volley then calls getUrl, getHeaders and
 * getBody while sending, and parseNetworkResponse and deliverResponse when the reply arrives.
 */
package me.nortato.library.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

/**
 * A GSON request for use with Volley. Adds the customer authentication
 * headers when a customer is logged in.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Target type for Gson; parsing fails with a ParseError if the JSON does not fit it.
     */
    protected final Class<T> clazz;
    /**
     * Raw body sent as UTF-8; null means no body.
     */
    protected final String requestBody;
    protected final Gson gson;
    private final Response.Listener<T> listener;
    /**
     * Caller-added headers, created lazily on the first addHeader and applied after the built-in
     * headers.
     */
    private HashMap<String, String> mHeaders;
    /**
     * Caller-added parameters in insertion order; a list rather than a map, so a key added twice
     * appears twice in the query string.
     */
    private ArrayList<QueryParam> mParams;
    /**
     * Optional MIME type; when null, getBodyContentType falls back to JSON.
     */
    private String contentType;

    public void setContentType(String contentType) {this.contentType = contentType;}

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param listener      Called when response is received successfully
     * @param errorListener Listener for errors
     */

    public GsonRequest(String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // This GET form always has a null body.
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.requestBody = null;
        gson = new Gson();
    }

    public GsonRequest(int method, String url, Class<T> clazz,
                       String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
        this.clazz = clazz;
        gson = new Gson();
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // An empty body is delivered to the listener as a null result rather than being passed to
        // Gson. Decoding and JSON errors both become a ParseError, which Volley routes to the
        // error listener.
        try {
            String json = new String(response.data, "UTF-8");
            if (json.length() == 0) {
                return Response.success(null,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(gson.fromJson(json, clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so the session is read again every time Volley asks for
        // the headers.
        Map<String, String> headers = new HashMap<String, String>();
        if (NortatoSession.getCurrentCustomer() != null) {
            headers.put("public-key", NortatoSession.getCurrentCustomer().getPublicKey());
            headers.put("hash", generateHash(NortatoSession.getCurrentCustomer()));
        }
        headers.put("App-Version", NortatoApplication.getAppVersion());
        // Applied last, so a caller header with the same key as public-key, hash or App-Version
        // replaces the built-in value.
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when no parameter was ever added; duplicate keys collapse here, with the
        // last value winning.
        if (mParams != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            for (QueryParam param : mParams) {
                params.put(param.getKey(), param.getValue());
            }

            return params;
        } else {
            return null;
        }

    }

    public void addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(key, value);
    }


    public void addParam(String key, String value) {
        if (mParams == null) {
            mParams = new ArrayList<QueryParam>();
        }
        mParams.add(new QueryParam(key, value));
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        // Parameters are placed in the URL only for GET. For example, params a=1 and b="x y" turn
        // base into base?a=1&b=x%20y; the count check keeps a trailing '&' off the last pair.
        if (mParams != null && !mParams.isEmpty() && getMethod() == Method.GET) {
            url += "?";
            int size = mParams.size();
            int count = 0;
            for (QueryParam param : mParams) {
                url += Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue());
                count++;
                if (count < size) {
                    url += "&";
                }
            }
        }
        return url;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null requestBody yields no body. Encoding failure is logged and also yields null.
            return requestBody == null ? null : requestBody
                    .getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "UTF-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        // The charset comes from Volley's params encoding. For example,
        // setContentType("text/plain") gives "text/plain; charset=" followed by that encoding.
        if(contentType != null)
            return contentType + "; charset=" + getParamsEncoding();
        return "application/json; charset=" + getParamsEncoding();
    }

    private String generateHash(Customer currentCustomer) {
        // Uses the full URL, including any appended query, then removes everything from the first
        // '?' and every occurrence of the API address. A URL made of the API address followed by
        // orders?page=2 therefore hashes just "orders".
        String requestString = this.getUrl().replaceAll("\\?(.*)", "").replace(Utils.getApiAddress(), "");
        return Auth.generateHash(currentCustomer.getEmailAddress(), requestString);
    }


    /**
     * Immutable key-value pair kept in a list so order and duplicates survive.
     */
    private static class QueryParam {
        private String key;
        private String value;

        public QueryParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }

}
