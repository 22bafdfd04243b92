/*
 * Gives reactive access to the stored encryption key. Each method wraps its DAO call in
 * Observable.defer, so the database is touched only on subscription and a SQLException arrives as
 * onError. No scheduler is set, so the work runs on the subscribing thread.
 */
package me.nortato.library.database.cards;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.entities.payment.EncryptionKey;

import rx.Observable;
import rx.functions.Func0;

public class EncryptionKeyDb {

    public static Dao<EncryptionKey, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(EncryptionKey.class);
    }

    public static Observable<EncryptionKey> getEncryptionKey() {
        return Observable.defer(new Func0<Observable<EncryptionKey>>() {
            @Override
            public Observable<EncryptionKey> call() {
                try {
                    // queryForFirst yields null on an empty table, and RxJava 1 emits that null as
                    // an item, so subscribers receive null rather than an empty completion.
                    return Observable.just(getDAO().queryBuilder().queryForFirst());
                } catch (SQLException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    public static Observable<EncryptionKey> saveEncryptionKey(final EncryptionKey encryptionKey) {
        return Observable.defer(new Func0<Observable<EncryptionKey>>() {
            @Override
            public Observable<EncryptionKey> call() {
                try {
                    // create always inserts, so saving twice leaves two rows, and the unordered
                    // first-row read may then return either one.
                    getDAO().create(encryptionKey);
                    return Observable.just(encryptionKey);
                } catch (SQLException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    public static Observable<Void> deleteAllEncryptionKeys() {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                try {
                    TableUtils.clearTable(getDAO().getConnectionSource(), EncryptionKey.class);
                    // The table itself stays; a single null item signals that clearing finished.
                    return Observable.just(null);
                } catch (SQLException e) {
                    return Observable.error(e);
                }
            }
        });
    }

}
