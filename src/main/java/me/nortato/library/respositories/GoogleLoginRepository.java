/*
 * Contract for sending a Google sign-in to the server and emitting its outcome as a
 * GoogleLoginResult.
 */
package me.nortato.library.respositories;

import android.content.Context;

import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.login.GoogleLoginResult;

import rx.Observable;

public interface GoogleLoginRepository
{
    Observable<GoogleLoginResult> postGoogleLogin(Context context, GoogleLogin googleLogin);
}
