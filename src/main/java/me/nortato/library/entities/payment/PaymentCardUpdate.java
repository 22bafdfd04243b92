/*
 * Carries the name, expiry and post code for a card update; each setter returns the same object so
 * calls chain, as in new PaymentCardUpdate().setName(n).setExpiry(e).setPostCode(p).
 */
package me.nortato.library.entities.payment;

public class PaymentCardUpdate {

    private String name;

    private String expiry;

    private String postCode;


    public String getExpiry() {
        return expiry;
    }

    public String getName() {
        return name;
    }

    public String getPostCode() {
        return postCode;

    }


    public PaymentCardUpdate setName(String name) {
        this.name = name;
        return this;
    }

    public PaymentCardUpdate setExpiry(String expiry) {
        this.expiry = expiry;
        return this;
    }

    public PaymentCardUpdate setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

}
