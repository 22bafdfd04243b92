/*
 * Fetches order history with a GET request and passes the parsed OrderHistory array to the
 * listener.
 */
package me.nortato.library.http.order;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class OrderHistoryHttp extends HttpBase {

    public static void getOrderHistory(final Response.Listener<OrderHistory[]> listener) {

        String url = getApiAddress() + "orders/history";
        // The caller supplies no error listener; failures are handled by the shared error listener
        // built from this message.
        GsonRequest<OrderHistory[]> request = new GsonRequest<>(url, OrderHistory[].class, listener, getErrorListener("Error Loading Order History"));

        NortatoApplication.getInstance().addToRequestQueue(request, "getCurrentCustomerOrderHistory");
    }

}
