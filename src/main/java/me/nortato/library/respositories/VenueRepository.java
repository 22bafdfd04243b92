/*
 * Venue lookups in two styles, callbacks and RxJava Observables. They cover venue lists, single
 * venues by id, and whether a venue is accepting orders.
 */
package me.nortato.library.respositories;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.Callback;

import rx.Observable;

public interface VenueRepository {
    void getVenues(VenueLoadParams params, Callback<ArrayList<Venue>> callback, Callback<VolleyError> errorCallback);
    Observable<Venue> getVenues(VenueLoadParams params);
    /**
     * The implementation reports false both when the venue is closed to orders and when it cannot
     * be loaded.
     */
    void checkVenueStatus(int venueId, Callback<Boolean> callback);
    Observable<Venue> getVenueById(int venueId);
    void getVenueById(int venueId, Callback<Venue> callback, Callback<Void> errorCallback);
}
