package me.nortato.library.database.customer;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.cards.PaymentCardDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;

/**
 * Static access to the Customer table. Only the first row is ever read as the current customer.
 */
public class CustomerDb {

    public static Dao<Customer, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(Customer.class);
    }

    /**
     * Gets the current Customer from the DB
     *
     * @return Task<Customer> that will be completed when the
     *         first customer has been found in the DB.
     */
    public static Task<Customer> getCustomer() {
        // Completes with null when no customer is stored.
        return Task.callInBackground(() -> {
            QueryBuilder<Customer, Integer> queryBuilder = getDAO().queryBuilder();
            return queryBuilder.queryForFirst();
        });
    }

    /**
     * Saves a customer into the DB and completes the returned task
     * upon completion.
     * If the customer has a card list, also deletes all the stored cards
     * and saves the cards the customer has.
     *
     * @param customer that is to be persisted
     *
     * @return Task<Void> to signal when the saving has been completed
     */
    public static Task<Void> saveCustomerToDb(Customer customer) {
        return Task.callInBackground(() -> {
            getDAO().createOrUpdate(customer);

            // A null card list leaves the stored cards alone. An empty list still clears them all.
            if (customer.getCards() == null) {
                return null;
            }

            // Runs on this same background thread and finishes before the loop, so the table is
            // empty when the inserts start.
            PaymentCardDb.deleteAllCardsFromDb();

            for (PaymentCard card : customer.getCards()) {
                card.setActive(true);
                card.setCustomer(customer);
                // Plain create works because the table was just cleared.
                PaymentCardDb.getDAO().create(card);
            }

            return null;
        });
    }

    /**
     * Stored cards are left as they are.
     */
    public static Task<Void> saveCustomerToDbWithoutCards(Customer customer) {
        return Task.callInBackground(() -> {
            getDAO().createOrUpdate(customer);
            return null;
        });
    }

}
