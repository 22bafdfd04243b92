/*
 * Base class holding static helpers for Volley error handling. Each error listener built here logs
 * the message, prints the stack trace, shows a modal built from the server's error body, and then
 * runs an optional continuation.
 */
package me.nortato.library.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.modals.ModalControllerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpBase {

    public static interface ErrorContinuation {
        public void then();

    }

    protected static Response.ErrorListener getErrorListener(String logMsg) {
        return getErrorListener(logMsg, null);
    }

    /**
     * The continuation runs after the modal is requested and is skipped when null.
     */
    protected static Response.ErrorListener getErrorListener(final String logMsg, final ErrorContinuation continuation) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(this.getClass(), logMsg);
                error.printStackTrace();
                showModalFromResponse(error);
                if (continuation != null) {
                    continuation.then();
                }
            }
        };
    }

    protected static void showModalFromResponse(VolleyError error) {
        // Nothing is shown when the error carries no HTTP response, for example on a timeout.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The bytes are decoded with the platform default charset.
            String responseData = new String(error.networkResponse.data);

            String err_msg = null;
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // Its value is unused, but getString throws when error_code is missing, so a body
                // without it leaves err_msg null.
                jsonObject.getString("error_code");
                err_msg = jsonObject.getString("error_desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even after a JSON failure, in which case showModal receives null.
            new ModalControllerImpl().showModal(err_msg);
        }
    }

    protected static String getApiAddress() {
        return Utils.getApiAddress();
    }
}
