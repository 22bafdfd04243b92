/*
 * Declares what a location source supplies to the map screen: the last known position, and
 * starting and stopping updates.
 */
package me.nortato.library.other.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The user's location as the map screen needs it.
 */
public interface LocationProvider {

    /**
     * Null when no location is known yet.
     */
    LatLng getLastKnownLatLng();

    void startLocationUpdates();

    void stopLocationUpdates();
}
