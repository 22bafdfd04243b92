/*
 * Contract for reading, validating, sending and deleting orders. Lookups and deletion report
 * through callbacks. Validation and posting, which takes the card CVV, return Observables.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;

import rx.Observable;

public interface OrderRepository
{
    void getUnsentOrderForVenue(final Venue venue, final Callback<Order> callback);

    Observable<Order> getUnsentOrderForVenueAndValidate(int venueId);

    void getOrderById(int orderId, Callback<Order> callback);

    Observable<Order> validateOrder(Order order);

    /**
     * Success delivers both the order and its venue together; failure goes to the separate error
     * callback.
     */
    void getUnsentOrderAndVenue(int venueId, Callback2<Order, Venue> callback, Callback<Void> errorCallback);

    void getSentOrderAndVenue(int venueId, int orderId, Callback2<Order, Venue> callback, Callback<Void> errorCallback);

    Observable<Order> postOrder(Order order, String cvv);

    void deleteOrderForVenue(int venueId, Callback<Void> callback);
}
