/*
 * Mutable holder of venue query values: a map viewport, the user's position, an order type, a
 * venue name and a white-label owner id, each set and read through plain accessors with no
 * validation. Its constants are lowercase spellings of the order and payment type tokens that
 * Venue checks in uppercase.
 */
package me.nortato.library.entities.venue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class VenueLoadParams {

    public static final String COLLECT = "collect";
    public static final String COLLECT_SCHEDULE = "collect_schedule";
    public static final String DELIVER_ADDRESS = "deliver_address";
    public static final String DELIVER_TABLE = "deliver_table";
    public static final String CASH = "cash";
    public static final String NORTATO = "nortato";
    public static final String CARD = "card";

    private LatLngBounds mapBounds;
    private LatLng userLocation;
    /**
     * A plain string that is not checked against the constants above, so any value can be stored.
     */
    private String orderType;
    /**
     * Starts at 0, the same value VenueSettings.getSelectedWhiteLabelOwnerId returns when it finds
     * no id, so an unset field and an unresolved id look the same.
     */
    private int whiteLabelOwnerId = 0;
    private String venueName;

    public LatLngBounds getMapBounds() {
        return mapBounds;
    }

    public LatLng getUserLocation() {
        return userLocation;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getWhiteLabelOwnerId() {
        return whiteLabelOwnerId;
    }

    public void setMapBounds(LatLngBounds mapBounds) {
        this.mapBounds = mapBounds;
    }

    public void setUserLocation(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setWhiteLabelOwnerId(int whiteLabelOwnerId) {
        this.whiteLabelOwnerId = whiteLabelOwnerId;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}
