/*
 * Refreshes the order history through the repository and uses the count it reports to pick what to
 * show. A positive count loads the stored list into the view; otherwise the view shows the error
 * state.
 */
package me.nortato.library.presenters;

import androidx.annotation.NonNull;

import java.util.List;

import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.Callback;
import me.nortato.library.respositories.HistoryRepository;
import me.nortato.library.views.HistoryView;

public class HistoryPresenter extends Presenter<HistoryView> {
    HistoryRepository historyRepository;
    public HistoryPresenter(@NonNull HistoryRepository historyRepository) {
        this.historyRepository = historyRepository;
    }

    public void refreshOrders() {
        historyRepository.refreshOrderHistory(new Callback<Integer>() {
            @Override
            public void next(Integer orderCount) {
                // A count of zero shows the error UI, not an empty list.
                if (orderCount > 0) {
                    populateLists();
                } else {
                    view().setErrorUi();
                }
            }
        });
    }

    /**
     * In this class it runs only after a refresh reported a positive count.
     */
    void populateLists() {
        historyRepository.getOrderHistory(new Callback<List<OrderHistory>>() {
            @Override
            public void next(List<OrderHistory> orderHistoryList) {
                view().setContentUi(orderHistoryList);
            }
        });
    }
}
