/*
 * Supplies an encryption key, reusing the stored one when the server still accepts it. A missing
 * key, a key with an empty client key, or one the server rejects leads to all stored keys being
 * deleted. A fresh key is then downloaded and saved. Every path ends in the Observable that saving
 * or lookup emits.
 */
package me.nortato.library.respositories;

import android.text.TextUtils;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.cards.EncryptionKeyDb;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.http.EncryptionKeyAPI;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.functions.Func1;

public class EncryptionKeyRepository
{
    /**
     * Built once per repository from the shared Retrofit instance.
     */
    EncryptionKeyAPI keyAPI = NortatoApplication.getRetrofit().create(EncryptionKeyAPI.class);

    public Observable<EncryptionKey> getEncryptionKey()
    {
        return EncryptionKeyDb.getEncryptionKey().flatMap(new Func1<EncryptionKey, Observable<EncryptionKey>>()
        {
            @Override
            public Observable<EncryptionKey> call(EncryptionKey dbKey)
            {
                // No stored key goes straight to the server without checking or deleting anything.
                if(dbKey == null)
                {
                    return getNewKey();
                }
                else
                {
                   return checkKey(dbKey);
                }
            }
        });
    }

    /**
     * Emits whatever saveEncryptionKey emits, so callers receive the key as it was stored.
     */
    private Observable<EncryptionKey> getNewKey()
    {
        return keyAPI.getEncryptionKey().flatMap(new Func1<EncryptionKey, Observable<EncryptionKey>>()
        {
            @Override
            public Observable<EncryptionKey> call(EncryptionKey serverKey)
            {
                return EncryptionKeyDb.saveEncryptionKey(serverKey);
            }
        });
    }

    private Observable<EncryptionKey> checkKey(final EncryptionKey dbKey)
    {
        // A stored key with no client key is discarded locally without asking the server.
        if(TextUtils.isEmpty(dbKey.getClientKey()))
        {
            return EncryptionKeyDb.deleteAllEncryptionKeys().flatMap(new Func1<Void, Observable<EncryptionKey>>()
            {
                @Override
                public Observable<EncryptionKey> call(Void aVoid)
                {
                    return getNewKey();
                }
            });
        }

        return keyAPI.checkEncryptionKey(dbKey.getId()).flatMap(new Func1<Result<Void>, Observable<EncryptionKey>>()
        {
            @Override
            public Observable<EncryptionKey> call(Result<Void> result)
            {
                // Result wraps network errors instead of failing the stream, so a null response
                // means the request itself failed. Either that or any non-2xx status, such as 404,
                // deletes the stored keys and fetches a new one.
                if(result.response() == null || !result.response().isSuccessful())
                {
                    return EncryptionKeyDb.deleteAllEncryptionKeys().flatMap(new Func1<Void, Observable<EncryptionKey>>()
                    {
                        @Override
                        public Observable<EncryptionKey> call(Void aVoid)
                        {
                            return getNewKey();
                        }
                    });
                }
                // Only a successful check returns the stored key unchanged.
                return Observable.just(dbKey);
            }
        });
    }
}
