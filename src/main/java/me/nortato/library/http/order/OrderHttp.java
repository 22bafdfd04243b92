/*
 * Wraps the order endpoints: reading open orders or one order, closing, validating, and sending a
 * rating or tip. Each method builds a URL from the API address, wraps it in a GsonRequest whose
 * reply is parsed into an Order type, and queues it under a tag named after the method. Only
 * getOpenOrders lets the caller handle errors; the rest use a shared error listener built from a
 * fixed message.
 */
package me.nortato.library.http.order;

import com.android.volley.Request;
import com.android.volley.Response;

import java.math.BigDecimal;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHttp extends HttpBase {

    public static void getOpenOrders(final Response.Listener<Order[]> listener, Response.ErrorListener err) {
        String url_address = getApiAddress() + "orders";
        GsonRequest<Order[]> request = new GsonRequest<>(url_address, Order[].class, listener, err);
        NortatoApplication.getInstance().addToRequestQueue(request, "getOpenOrders");
    }

    public static void getOrderById(int orderId, final Response.Listener<Order> listener) {

        String url = getApiAddress() + "orders/" + orderId;
        GsonRequest<Order> request = new GsonRequest<>(url, Order.class, listener, getErrorListener("Error Loading Order by Id"));

        NortatoApplication.getInstance().addToRequestQueue(request, "getOrderById");
    }

    public static void closeOrder(Order order, final Response.Listener<Order> listener) {

        // The target status is part of the path, so order 42 gives orders/42/status/ followed by
        // the CLOSED value, and the body is an empty JSON object.
        String url = getApiAddress() + "orders/" + order.getOrderid() + "/status/" + OrderStatus.CLOSED;
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.PUT, url, Order.class, "{}", listener, getErrorListener("Error Closing Order"));

        NortatoApplication.getInstance().addToRequestQueue(request, "closeOrder");
    }

    public static void validateOrder(OrderJson order, final Response.Listener<Order> listener) {

        String url = getApiAddress() + "orders/validate";
        // The body is whatever order.toJSON() returns, and the server's reply reaches the listener
        // as an Order.
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.POST, url, Order.class, order.toJSON(), listener, getErrorListener("Error Verifying Order"));

        NortatoApplication.getInstance().addToRequestQueue(request, "validateOrder");
    }

    public static void putRating(int orderId, int score) {
        String url = getApiAddress() + "orders/" + orderId + "/rating";
        // The body is built by joining strings, so score 4 gives {"score": 4, "comment": null};
        // the reply is parsed but the empty listener ignores it.
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.PUT, url, Order.class, "{ \"score\": " + score + ", \"comment\": null }", new Response.Listener<Order>() {
            @Override
            public void onResponse(Order response) {
                // Don't care
            }
        }, getErrorListener("Error Putting Rating"));

        NortatoApplication.getInstance().addToRequestQueue(request, "putRating");
    }

    public static void putTip(int orderId, BigDecimal tip) {
        String url = getApiAddress() + "orders/" + orderId + "/tip";
        String json;
        try {
            JSONObject jsonBody = new JSONObject();
            // The tip is sent under the key tip_amount.
            jsonBody.put("tip_amount", tip);
            json = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, an empty object is sent instead, so the request still
            // goes out.
            json = "{}";
        }
        // As in putRating, the reply is ignored and only failures are reported, through the shared
        // error listener.
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.PUT, url, Order.class, json, new Response.Listener<Order>() {
            @Override
            public void onResponse(Order response) {
                // Don't care
            }
        }, getErrorListener("Error Putting Tip"));

        NortatoApplication.getInstance().addToRequestQueue(request, "putTip");
    }

}
