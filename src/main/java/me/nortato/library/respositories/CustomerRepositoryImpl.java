/*
 * Updates the signed-in customer on the server and then stores the result locally, with an
 * optional profile picture upload first. When a picture path is given, the image upload must
 * succeed before the customer PUT is sent; otherwise the PUT is sent at once. After the server
 * accepts the PUT, the customer is saved to the database and the session is refreshed. The
 * listener is then told on the UI thread. Feedback posting is a separate one-step call.
 */
package me.nortato.library.respositories;

import bolts.Continuation;
import bolts.Task;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.NortatoLog;

public class CustomerRepositoryImpl implements CustomerRepository
{
    /**
     * Without a listener, neither success nor failure of this update is reported.
     */
    @Override
    public void updateCustomer(Customer customer)
    {
        updateCustomer(customer, null, null);
    }

    @Override
    public void updateCustomer(Customer customer, String newProfilePicturePath, CustomerUpdateListener listener)
    {
        // A non-null path means two network calls in sequence; a failed upload stops the chain
        // before the customer is sent.
        if(newProfilePicturePath != null)
        {
            updateImage(customer, newProfilePicturePath, listener);
        }
        else
        {
            putCustomer(customer, listener);
        }
    }

    private void updateImage(Customer customer, final String newProfilePicturePath, CustomerUpdateListener listener)
    {
        final CustomerUpdateListener[] passedListener = {listener};
        CustomerHttp.putCustomerImage(newProfilePicturePath, null, new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                // A network failure calls onError directly on the callback's own thread. A refused
                // upload, by contrast, is posted to the UI thread.
                e.printStackTrace();
                if(passedListener[0] != null)
                {
                    passedListener[0].onError();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException
            {
                // The response body is closed first because its content is never read; only the
                // status code matters.
                response.body().close();
                // A refused upload is reported on the UI thread and the customer is not sent.
                if(!response.isSuccessful())
                {
                    if(passedListener[0] != null)
                    {
                        Task.UI_THREAD_EXECUTOR.execute(passedListener[0]::onError);
                    }
                    return;
                }
                // The customer's image URL is set to the uploaded path before the customer PUT
                // carries it to the server.
                customer.setImageUrl(newProfilePicturePath);
                putCustomer(customer, passedListener[0]);
            }
        });
    }

    private void putCustomer(final Customer customer, final CustomerUpdateListener listener)
    {
        // Only a success listener is registered, so a failed PUT never reaches the
        // CustomerUpdateListener.
        CustomerHttp.updateCustomer(customer, new com.android.volley.Response.Listener<Customer>()
        {
            @Override
            public void onResponse(Customer updatedCustomer)
            {
                // The customer passed in is what gets stored, not the updatedCustomer returned by
                // the server.
                CustomerDb.saveCustomerToDbWithoutCards(customer).continueWith(new Continuation<Void, Void>()
                {
                    @Override
                    public Void then(Task<Void> task) throws Exception
                    {
                        if(task.isFaulted())
                        {
                            NortatoLog.e(CustomerRepositoryImpl.class, "Error Saving Customer to Db");
                            task.getError().printStackTrace();
                            if(listener != null)
                            {
                                listener.onError();
                            }
                        }
                        else
                        {
                            // The session is re-read only after the database save succeeds; a
                            // failed save skips it and reports onError.
                            new NortatoSession().retrieve();

                            if(listener != null)
                            {
                                listener.onCustomerUpdateSuccess();
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }

    @Override
    public void postFeedback(Feedback feedback, final me.nortato.library.http.Callback<Feedback> result)
    {
        // Only the success path is wired, so on failure the result callback is never called.
        CustomerHttp.postFeedback(feedback, new com.android.volley.Response.Listener<Feedback>()
        {
            @Override
            public void onResponse(Feedback feedback)
            {
                result.next(feedback);
            }
        });
    }
}
