/*
 * Stores and reads payment cards with Bolts tasks, most of them on the background executor.
 * deleteAllCardsFromDb instead uses Task.call, which runs on the calling thread before returning
 * and keeps any error inside the discarded task. Callers can therefore rely on the table being
 * cleared before their next write.
 */
package me.nortato.library.database.cards;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.other.NortatoLog;

public class PaymentCardDb {

    @SuppressWarnings("WeakerAccess")
    public static Dao<PaymentCard, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(PaymentCard.class);
    }

    public static Task<Void> savePaymentCardToDb(final PaymentCard paymentCard) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (paymentCard == null) {
                    NortatoLog.w(getClass(), "Card received was invalid");
                    return null;
                }

                // Links the card to the first stored customer; with no customer row this sets
                // null.
                Customer customer = CustomerDb.getDAO().queryBuilder().queryForFirst();
                paymentCard.setCustomer(customer);
                paymentCard.setActive(true);
                // Updates the row with the card's id if present, otherwise inserts it.
                getDAO().createOrUpdate(paymentCard);

                return null;
            }
        });
    }

    public static Task<Void> deleteCardFromDb(final int cardId) {
        return Task.callInBackground(() -> {
            // An id with no row deletes nothing and does not fail.
            getDAO().deleteById(cardId);
            return null;
        });
    }

    public static void deleteAllCardsFromDb() {
        //noinspection ResultOfMethodCallIgnored
        Task.call(() -> {
            TableUtils.clearTable(getDAO().getConnectionSource(), PaymentCard.class);
            return null;
        });
    }

    public static Task<List<PaymentCard>> getPaymentCards() {
        // Returns every row, active or not.
        return Task.callInBackground(() -> getDAO().queryForAll());
    }

    public static Task<PaymentCard> getPaymentCardById(final int id) {
        return Task.callInBackground(() -> {
            // A missing id completes the task with null.
            return getDAO().queryForId(id);
        });
    }

}
