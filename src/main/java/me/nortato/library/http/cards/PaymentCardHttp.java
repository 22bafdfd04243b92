/*
 * Queues Volley requests for the payment_methods endpoints. It can create a card with POST, change
 * one with PUT, remove one with DELETE and read one. Each request is a GsonRequest sent on the
 * application's shared request queue, tagged with the name of the method that built it. The
 * methods return at once, and results reach the caller only through the listeners.
 */
package me.nortato.library.http.cards;

import com.android.volley.Request;
import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class PaymentCardHttp extends HttpBase {

    /**
     * cardKey is passed to GsonRequest as the request body string, unchanged. The parsed
     * PaymentCard goes to listener, and any failure goes to the caller's errorListener.
     */
    public static void postNewPaymentCard(String cardKey, Response.Listener<PaymentCard> listener, Response.ErrorListener errorListener){
        String url = getApiAddress() + "payment_methods";
        GsonRequest<PaymentCard> request = new GsonRequest<PaymentCard>
            (Request.Method.POST, url, PaymentCard.class, cardKey, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postNewPaymentCard");
    }

    public static void updatePaymentCard(int id, String cardKey, Response.Listener<PaymentCard> listener, Response.ErrorListener errorListener){
        String url = getApiAddress() + "payment_methods/" + id;
        GsonRequest<PaymentCard> request = new GsonRequest<PaymentCard>
                (Request.Method.PUT, url, PaymentCard.class, cardKey, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "updatePaymentCard");
    }

    /**
     * card must not be null, because its id builds the path. The body is an empty JSON object.
     * Failures go to a shared error listener built from the message, not to the caller.
     */
    public static void deletePaymentCard(PaymentCard card, Response.Listener<PaymentCard> listener){
        String url = getApiAddress() + "payment_methods/" + card.getId();
        GsonRequest<PaymentCard> request = new GsonRequest<PaymentCard>
                (Request.Method.DELETE, url, PaymentCard.class, "{}", listener, getErrorListener("Error Deleting Card"));
        NortatoApplication.getInstance().addToRequestQueue(request, "deletePaymentCard");
    }

    /**
     * The response is parsed as PaymentMethod rather than PaymentCard. A failure is reported only
     * through the shared error listener.
     */
    public static void getPaymentCard(int id, Response.Listener<PaymentMethod> listener){
        String url = getApiAddress() + "payment_methods/" + id;
        GsonRequest<PaymentMethod> request = new GsonRequest<PaymentMethod>
                (url, PaymentMethod.class, listener, getErrorListener("ErrorLoading Payment Card"));
        NortatoApplication.getInstance().addToRequestQueue(request, "getPaymentCard");
    }
}
