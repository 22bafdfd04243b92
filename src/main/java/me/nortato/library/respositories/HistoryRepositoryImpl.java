/*
 * Keeps order history in the local database and reads it back. refreshOrderHistory downloads
 * histories, saves them and reports how many arrived. getOrderHistory reads the saved list. Both
 * deliver to their callback on the UI thread.
 */
package me.nortato.library.respositories;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;

import java.util.List;

import me.nortato.library.database.order.OrderHistoryDb;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.Callback;
import me.nortato.library.http.order.OrderHistoryHttp;
import me.nortato.library.other.NortatoLog;

public class HistoryRepositoryImpl implements HistoryRepository
{
    public HistoryRepositoryImpl()
    {

    }

    @Override
    public void refreshOrderHistory(final Callback<Integer> callback)
    {
        OrderHistoryHttp.getOrderHistory(new Response.Listener<OrderHistory[]>()
        {
            @Override
            public void onResponse(final OrderHistory[] response)
            {
                // The save's outcome is checked only for logging; a failed save still lets the
                // callback run.
                OrderHistoryDb.saveOrderHistoryToDb(response).continueWith(new Continuation<Void, Void>()
                {
                    @Override
                    public Void then(Task<Void> task) throws Exception
                    {
                        if(task.isFaulted())
                        {
                            NortatoLog.e(HistoryRepositoryImpl.class, "Error Saving OrderHistories to DB");
                            task.getError().printStackTrace();
                        }

                        // The count is the number downloaded, not the number stored: 5 downloaded
                        // with a failed save still reports 5.
                        callback.next(response.length);

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }

    @Override
    public void getOrderHistory(final Callback<List<OrderHistory>> callback)
    {
        // Results reach the callback on the UI thread.
        OrderHistoryDb.getOrderHistories().continueWith(new Continuation<List<OrderHistory>, Void>()
        {
            @Override
            public Void then(Task<List<OrderHistory>> task) throws Exception
            {
                // On a load failure the error is only logged and the callback is never called.
                if(task.isFaulted())
                {
                    NortatoLog.e(HistoryRepositoryImpl.class, "Error Loading Order Histories");
                    task.getError().printStackTrace();
                }
                else
                {
                    callback.next(task.getResult());
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
