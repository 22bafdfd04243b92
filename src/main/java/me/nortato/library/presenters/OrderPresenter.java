/*
 * Drives the order screen in two modes chosen by orderId: a positive id reviews an already sent
 * order, and zero or less works on the venue's unsent basket. getData loads the order and venue
 * into fields that confirmClearBasket and validateOrder read later, so it must complete first.
 * validateOrder fetches and validates the unsent order again, then shows either totals, fees and
 * buttons or the empty or error state. Every view call goes through view(), so calls made after
 * the view is unbound reach a no-op proxy.
 */
package me.nortato.library.presenters;

import androidx.annotation.NonNull;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.views.OrderView;

public class OrderPresenter extends Presenter<OrderView> {
    OrderRepository orderRepository;
    int orderId;
    /**
     * order and venue stay null until a getData success callback sets them.
     */
    Order order;
    Venue venue;

    public OrderPresenter(@NonNull OrderRepository orderRepository, int orderId) {
        this.orderRepository = orderRepository;
        this.orderId = orderId;
    }

    public void init() {
        if (orderId > 0) {
            view().setReviewMode();
        }
    }

    public void getData(int venueId) {
        // The loading UI shows before either fetch, and each callback replaces it with content,
        // the empty state or the error state.
        view().showLoadingUi();
        if (orderId > 0) {
            orderRepository.getSentOrderAndVenue(venueId, orderId,
                    (order, venue) -> {
                        this.order = order;
                        this.venue = venue;
                        view().showContentUi(this.order, this.venue);
                        // The total comes from the order's payment amount, formatted with the
                        // venue's currency code.
                        final String savedTotal = Utils.formatPrice(this.order.getPaymentAmount(), this.venue.getCurrencyCode());
                        view().showOrderTotalUi(savedTotal);
                        view().showFeesUi(this.order.getFees());
                    },
                    ignored -> view().showErrorUi(order, venue)
            );
        } else {
            orderRepository.getUnsentOrderAndVenue(venueId,
                    (order, venue) -> {
                        this.order = order;
                        this.venue = venue;
                        // A null or empty basket shows the empty state without validating.
                        // Otherwise validateOrder(true) shows the totals and also the content.
                        if (this.order.getBasketItems() == null || this.order.getBasketItems().isEmpty()) {
                            view().showEmptyUi();
                        } else {
                            validateOrder(true);
                        }
                    },
                    ignored -> view().showEmptyUi()
            );
        }
    }

    /**
     * Nothing is deleted until the returned callback is invoked. It reads venue at that moment, so
     * getData must have loaded the venue first.
     */
    public Callback<Void> confirmClearBasket() {
        return ignored -> orderRepository.deleteOrderForVenue(venue.getId(), (Void result) -> {
            view().clearAdapter();
            view().showEmptyUi();
        });
    }

    public void startPaymentActivity() {
        // In review mode there is no payment step, and the activity finishes with true.
        if (orderId > 0) {
            view().finishActivity(true);
        } else {
            // Without a signed-in customer, login selection starts instead of payment.
            if (NortatoSession.getCurrentCustomer() == null) {
                view().startLoginSelectionActivity();
            } else {
                view().showLoadingUi();
                view().startPaymentActivity();
            }
        }
    }

    /**
     * showContent controls whether the order content is shown again; getData passes true.
     */
    public void validateOrder(boolean showContent) {
        view().showLoadingUi();
        // Uses the venue field, so a venue must already be loaded.
        orderRepository.getUnsentOrderForVenueAndValidate(venue.getId())
                .subscribe(
                        order -> {
                            // Total and fees come from the validated order, while showContentUi is
                            // given the order field that getData loaded.
                            if (order == null || order.getBasketItems() == null || order.getBasketItems().isEmpty()) {
                                view().showMinimumOrderUi(false, null);
                                view().showEmptyUi();
                            } else {
                                String showPrice = Utils.formatPrice(order.getPaymentAmount(), venue.getCurrencyCode());
                                view().showOrderTotalUi(showPrice);
                                view().showOrderButtons();
                                view().showFeesUi(order.getFees());
                                if (showContent) {
                                    view().showContentUi(this.order, venue);
                                }
                            }
                        },
                        e -> {
                            // A server rejection opens a modal with its NetworkError, and any
                            // other error is printed. Both paths then show the error UI.
                            if (e instanceof ServerSaidNoException) {
                                NetworkError networkError = ((ServerSaidNoException) e).networkError;
                                view().startNetworkErrorModal(networkError);
                            } else {
                                e.printStackTrace();
                            }
                            view().showErrorUi(order, venue);
                        });
    }

    public void goBack() {
        // finishActivity gets true only in review mode, the same as startPaymentActivity.
        view().finishActivity(orderId > 0);
    }
}
