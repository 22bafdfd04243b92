/*
 * Stand-in for com.stripe.android.TokenCallback (Stripe Android SDK). It is a stand-in written for
 * this project, since Stripe's payment service is not here: see com.stripe.android.Stripe.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

    void onError(Exception error);

    void onSuccess(Token token);
}
