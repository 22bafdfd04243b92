/*
 * Declares the customer operations callers use: saving a customer, with or without a new picture
 * and an outcome listener, and posting feedback with a Callback typed to Feedback;
 * CustomerUpdateListener has one method for success and one for error.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.http.Callback;

public interface CustomerRepository
{
    /**
     * Sends the customer without a new picture and without telling anyone the outcome.
     */
    void updateCustomer(Customer customer);

    /**
     * With a non-null picture path the picture is uploaded first. The listener may be null.
     */
    void updateCustomer(Customer customer, String newProfilePicturePath, CustomerUpdateListener listener);

    void postFeedback(Feedback feedback, Callback<Feedback> result);

    interface CustomerUpdateListener
    {
        void onCustomerUpdateSuccess();

        void onError();
    }
}
