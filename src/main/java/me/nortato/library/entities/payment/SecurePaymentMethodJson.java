/*
 * Wraps one SecurePaymentMethod under the key payment_method, taken from the field name, the same
 * shape PaymentMethodJson uses for updates.
 */
package me.nortato.library.entities.payment;

/**
 * Request wrapper for a new card: serialises as {"payment_method": {...}}.
 */
public class SecurePaymentMethodJson {

    private SecurePaymentMethod payment_method;

    public void setPayment_method(SecurePaymentMethod payment_method) {
        this.payment_method = payment_method;
    }
}
