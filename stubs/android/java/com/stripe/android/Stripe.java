/*
 * Stand-in for com.stripe.android.Stripe (Stripe Android SDK). The served SDK only talks to
 * Stripe's own servers, which are not here. This stand-in, written for this project, checks the
 * card itself and makes a token whose id is built from that card ("tok_" + last 4 digits + "_" +
 * a hash of the card's details), so the same card always gets the same id. Like the real SDK it
 * answers through a Handler on the main thread, never from inside createToken itself.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Stripe {

    private final Context context;
    private final String publishableKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
        this.context = context;
        this.publishableKey = publishableKey;
    }

    public void createToken(final Card card, final TokenCallback callback) {
        Exception error = null;
        Token token = null;
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            error = new Exception("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        } else if (card == null) {
            error = new Exception("Required Parameter: 'card' is required to create a token");
        } else if (!card.validateNumber()) {
            error = new Exception("Your card's number is invalid.");
        } else if (!card.validateExpiryDate()) {
            error = new Exception("Your card's expiration date is invalid.");
        } else if (!card.validateCVC()) {
            error = new Exception("Your card's security code is invalid.");
        } else {
            token = new Token(tokenIdFor(card));
        }

        final Exception finalError = error;
        final Token finalToken = token;
        mainHandler.post(() -> {
            if (finalError != null) {
                callback.onError(finalError);
            } else {
                callback.onSuccess(finalToken);
            }
        });
    }

    private static String tokenIdFor(Card card) {
        String details = card.getNumber() + "|" + card.getExpMonth() + "|" + card.getExpYear()
                + "|" + card.getCVC() + "|" + card.getName() + "|" + card.getAddressZip();
        StringBuilder id = new StringBuilder("tok_").append(card.getLast4()).append('_');
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(details.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 10; i++) {
                id.append(String.format("%02x", hash[i]));
            }
        } catch (Exception e) {
            id.append(Integer.toHexString(details.hashCode()));
        }
        return id.toString();
    }
}
