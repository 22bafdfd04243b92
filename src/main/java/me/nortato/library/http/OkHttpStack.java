/*
 * executeRequest turns a Volley request into an OkHttp call. It clones the client with per-request
 * timeouts, copies the headers, sets the method and body through setMethodAndBody and
 * createRequestBody, and runs the call synchronously on the calling thread. Status, headers and
 * body stream are then wrapped in Volley's HttpResponse.
 */
package me.nortato.library.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HttpStack that sends requests through the legacy OkHttp 2 client, the same client Fresco
 * uses. Each request runs on a copy of the client whose connect, read and write timeouts are the
 * request's current timeout, so Volley's retry policy (longer timeouts on each retry) applies.
 * Volley's own headers come first; the request's headers replace any with the same name.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Changing timeouts on the clone leaves the shared client untouched for requests running
        // at the same time.
        OkHttpClient requestClient = client.clone();
        // If a retry policy raises the timeout from 2500 to 5000 ms, the retry's connect, read and
        // write limits all become 5000 ms.
        int timeoutMs = request.getTimeoutMs();
        requestClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        // builder.header replaces any earlier value for the same name, which is why this loop must
        // run before the request's own headers.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        setMethodAndBody(builder, request);

        Response response = requestClient.newCall(builder.build()).execute();

        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        // The indexed loop keeps repeated names, so two Set-Cookie headers become two Header
        // entries.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }

        ResponseBody body = response.body();
        if (body == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when the length is unknown, and that value is passed on as is. The
        // stream is handed over unread.
        return new HttpResponse(response.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    /**
     * The app sends GET, POST, PUT and DELETE. As with Volley's HurlStack, only POST and PUT carry
     * a body.
     */
    private static void setMethodAndBody(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        // Any other method, such as HEAD or PATCH, reaches the default and throws an unchecked
        // IllegalStateException out of executeRequest.
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        // OkHttp requires a body for POST and PUT, so a request without one sends zero bytes
        // instead.
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        // MediaType.parse returns null for an unparseable content type, and the body is then sent
        // with no Content-Type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
