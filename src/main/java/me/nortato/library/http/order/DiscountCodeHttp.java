/*
 * Sends a new discount code to the server as a POST and hands the server's reply, parsed back into
 * a DiscountCode, to the caller's listener, while failures go to the caller's error listener.
 */
package me.nortato.library.http.order;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.GsonBuilder;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class DiscountCodeHttp extends HttpBase {

    /**
     * Submit a NEW discount code to the API Server
     */
    public static void postDiscountCode(DiscountCode code, final Response.Listener<DiscountCode> listener, Response.ErrorListener err) {

        /*  Only fields marked with @Expose are serialised */
        String json_object = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(code);

        String url = getApiAddress() + "orders/voucher";
        // The body is the Expose-filtered JSON built above, and the request is queued under the
        // postDiscountCode tag.
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, DiscountCode.class, json_object, listener, err);
        NortatoApplication.getInstance().addToRequestQueue(request, "postDiscountCode");
    }

}
