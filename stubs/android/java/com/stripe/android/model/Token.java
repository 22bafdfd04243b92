/*
 * Stand-in for com.stripe.android.model.Token (Stripe Android SDK). It is a stand-in written for
 * this project, made by the stand-in com.stripe.android.Stripe from the card it was given.
 */
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
