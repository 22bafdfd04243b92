/*
 * Fetches the customer's shareable discount code on the application's Volley queue. The parsed
 * DiscountCode goes to the caller's listener and any failure to the caller's error listener.
 */
package me.nortato.library.http.customer;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class RewardsHttp extends HttpBase {

    public static void getCustomerDiscountCode(Response.Listener<DiscountCode> listener, Response.ErrorListener errorListener){
        String url = getApiAddress() + "customer/discounts/share";
        GsonRequest<DiscountCode> request = new GsonRequest<DiscountCode>
                (url, DiscountCode.class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getCustomerDiscountCode");
    }
}
