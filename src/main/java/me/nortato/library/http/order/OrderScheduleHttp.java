/*
 * Asks the server for the schedule of an order's venue, limited to the products in its basket, and
 * passes the parsed OrderSchedule to the listener.
 */
package me.nortato.library.http.order;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class OrderScheduleHttp extends HttpBase {

    public static void getOrderScheduleForOrder(Order order, final Response.Listener<OrderSchedule> listener) {
        // Nothing is sent, and the listener is not called, when there is no order or its basket is
        // empty.
        if (order == null || order.getBasketItems().isEmpty()) return;
        String url_address;
        String productIdsJson;
        String enc = "";

        /* Json encode a list of products */
        String[] productIds = new String[order.getBasketItems().size()];
        int index = 0;
        for (OrderItem item : order.getBasketItems()) {
            // Each basket item adds its product id in basket order, and duplicate ids are kept.
            productIds[index++] = String.valueOf(item.getProduct().getId());
        }
        // Join the product ID's with a comma, encapsulated with [] brackets
        productIdsJson = "[" + TextUtils.join(",", productIds) + "]";

        try {
            // URL-encodes the array for the query string, so [12,34] becomes %5B12%2C34%5D; if
            // encoding throws, enc keeps its starting empty string.
            enc = URLEncoder.encode(productIdsJson, "UTF-8");
        } catch (UnsupportedEncodingException e) { }

        url_address = getApiAddress() + "venues/" + order.getVenueId() + "/schedule?venue_product_ids=" + enc;
        GsonRequest<OrderSchedule> request = new GsonRequest<>(url_address, OrderSchedule.class, listener, getErrorListener("Error Getting OrderSchedule"));
        NortatoApplication.getInstance().addToRequestQueue(request, "getOrderScheduleForOrder");
    }

}
