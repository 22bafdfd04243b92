/*
 * Operations an order or basket screen exposes. They switch between loading, content, error and
 * empty states, and show fees, the total and a minimum-order notice. They also open venue-closed,
 * unavailable-product and network-error modals, and move on to login or payment. Review mode is
 * set separately and is also passed when finishing.
 */
package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.NetworkError;

public interface OrderView {
    void showFeesUi(List<Order.Fee> fees);

    void showOrderTotalUi(String totalPrice);

    void startLoginSelectionActivity();

    void startPaymentActivity();

    void showLoadingUi();

    void showContentUi(Order order, Venue currentVenue);

    void showErrorUi(Order order, Venue currentVenue);

    void showEmptyUi();

    void clearAdapter();

    void startVenueClosedModal();

    /**
     * display says whether the minimum order notice is shown; minimum is the already formatted
     * minimum order amount.
     */
    void showMinimumOrderUi(boolean display, String minimum);

    void startProductsUnavailableModal(String itemName);

    void startNetworkErrorModal(NetworkError error);

    void setReviewMode();

    void showOrderButtons();

    void finishActivity(boolean reviewMode);

}
