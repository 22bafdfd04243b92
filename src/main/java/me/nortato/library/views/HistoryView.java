package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.order.OrderHistory;

public interface HistoryView {
    void setLoadingUi();

    void setErrorUi();

    void setContentUi(List<OrderHistory> orderHistories);

    /**
     * position picks the order whose detail screen is opened.
     */
    void startHistoryIndividualOrderActivity(int position);
}
