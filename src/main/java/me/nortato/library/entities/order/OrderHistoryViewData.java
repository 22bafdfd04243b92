/*
 * Immutable pair of an order and its venue, both fixed at construction.
 */
package me.nortato.library.entities.order;

import me.nortato.library.entities.venue.Venue;

/**
 * What an IndividualHistoryView shows for one order: the order as the server last reported it and
 * the venue it was placed at. StatusActivity builds it once both are loaded.
 */
public class OrderHistoryViewData {

    private final Order order;
    private final Venue venue;

    /**
     * Either argument is stored as given, null included.
     */
    public OrderHistoryViewData(Order order, Venue venue) {
        this.order = order;
        this.venue = venue;
    }

    public Order getOrder() {
        return order;
    }

    public Venue getVenue() {
        return venue;
    }
}
