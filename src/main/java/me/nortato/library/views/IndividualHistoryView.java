/*
 * Single past-order screen: loading, error and order states, plus returning to history or exiting.
 */
package me.nortato.library.views;

import me.nortato.library.entities.order.OrderHistoryViewData;

public interface IndividualHistoryView {
    void showLoadingUi();

    void showErrorUi();

    void showOrderUi(OrderHistoryViewData order);

    void showOrderHistoryUi(OrderHistoryViewData order);

    void startHistoryActivity();

    void exitActivity();
}
