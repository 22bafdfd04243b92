/*
 * getEncryptionKey emits the parsed key and ends with onError on a network failure or a non-2xx
 * status. checkEncryptionKey's Void body means that only the status of its reply matters.
 */
package me.nortato.library.http;

import me.nortato.library.entities.payment.EncryptionKey;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * checkEncryptionKey answers with a Result, so a rejected key (non-2xx) or a failed request
 * arrives as a value instead of ending the stream with onError.
 */
public interface EncryptionKeyAPI {

    @GET("encryption_key")
    Observable<EncryptionKey> getEncryptionKey();

    @GET("encryption_key/{id}")
    Observable<Result<Void>> checkEncryptionKey(@Path("id") int keyId);
}
