/*
 * Holds one PaymentMethod under the key payment_method. The field name itself is the JSON key, so
 * renaming it changes the request.
 */
package me.nortato.library.entities.payment;

/**
 * Request wrapper for a card update: serialises as {"payment_method": {...}}.
 */
public class PaymentMethodJson {

    private PaymentMethod payment_method;

    public void setPayment_method(PaymentMethod payment_method) {
        this.payment_method = payment_method;
    }
}
