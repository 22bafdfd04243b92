/*
 * Contract for downloading order history into local storage and for reading the stored list back.
 */
package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.Callback;

public interface HistoryRepository
{
    void refreshOrderHistory(Callback<Integer> callback);

    void getOrderHistory(Callback<List<OrderHistory>> callback);
}
