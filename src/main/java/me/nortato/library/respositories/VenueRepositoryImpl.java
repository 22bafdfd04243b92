/*
 * Loads venues in two ways: callback-based VenueHttp requests and Retrofit VenueAPI/MenuAPI
 * Observables. The callback list load narrows the query to a white-label owner from AppSettings,
 * fills in each venue's distance from the user, and sorts the list. Single-venue loads, through
 * both the callback used by checkVenueStatus and the Observable, also set the current venue
 * through Venue.setCurrentVenue. The Observable form first joins the venue with its product
 * groups.
 */
package me.nortato.library.respositories;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.Callback;
import me.nortato.library.http.MenuAPI;
import me.nortato.library.http.VenueAPI;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VenueRepositoryImpl implements VenueRepository {
    VenueAPI venueAPI;
    MenuAPI menuAPI;
    public VenueRepositoryImpl() {
        Retrofit retrofit = NortatoApplication.getRetrofit();
        venueAPI = retrofit.create(VenueAPI.class);
        menuAPI = retrofit.create(MenuAPI.class);
    }

    @Override
    public void getVenues(VenueLoadParams params, Callback<ArrayList<Venue>> callback, Callback<VolleyError> errorCallback) {
        // A pending owner selection wins over a locked owner. Either way the caller's params
        // object is changed.
        if (AppSettings.isOwnerIdSelectionPending()) {
            Log.d("MapStuff", "MainActivity.refreshVenues: ownerid: " + AppSettings.getSelectFromOwnerId());
            params.setWhiteLabelOwnerId(AppSettings.getSelectFromOwnerId());
        } else if (AppSettings.isOwnerLocked()) {
            Log.d("MapStuff", "MainActivity.refreshVenues: ownerid: " + AppSettings.getLockedOwnerId());
            params.setWhiteLabelOwnerId(AppSettings.getLockedOwnerId());
        }

        final LatLng userLocation = params.getUserLocation();
        VenueHttp.getVenues(params, venues -> {
            ArrayList<Venue> venueArrayList;
            venueArrayList = new ArrayList<>(Arrays.asList(venues));

            for (Venue venue : venueArrayList) {
                // A venue without coordinates, or a missing user location, leaves its estimated
                // distance as it was.
                if (venue.getLatLng() != null && userLocation != null) {
                    venue.setEstimatedDistanceInMeters(Utils.distance(userLocation, venue.getLatLng()));
                }
            }

            // White-label apps sort favourites then distance. Other apps also rank venues by
            // whether they accept orders before distance.
            if (AppSettings.isWhiteLabelApp()) {
                Collections.sort(venueArrayList, Venue.Comparators.FavouritesThenDistance);
            } else {
                Collections.sort(venueArrayList, Venue.Comparators.FavouritesAcceptingOrdersThenDistance);
            }

            callback.next(venueArrayList);
        }, error -> {
            errorCallback.next(error);
        });
    }

    @Override
    public void checkVenueStatus(int venueId, Callback<Boolean> callback) {
        getVenueById(venueId, venue -> {
            // The current venue is set before reporting. A failed lookup reports false, the same
            // as a venue not accepting orders.
            Venue.setCurrentVenue(venue);
            if (venue.isAcceptingOrders()) {
                callback.next(true);
            } else {
                callback.next(false);
            }
        }, v -> callback.next(false));
    }

    @Override
    public void getVenueById(int venueId, Callback<Venue> callback, Callback<Void> errorCallback) {
        // errorCallback runs when the venue comes back null or the request fails.
        VenueHttp.getVenueById(venueId, venue -> {
            if (venue != null) {
                callback.next(venue);
            } else {
                errorCallback.next(null);
            }
        }, () -> errorCallback.next(null));
    }

    @Override
    public Observable<Venue> getVenues(VenueLoadParams venueLoadParams) {
        Map<String, String> userLocation = new HashMap<>();
        Map<String, String> bounds = new HashMap<>(4);
        Map<String, String> orderTypes = new HashMap<>();
        LatLngBounds latLngBounds = venueLoadParams.getMapBounds();
        // Bounds are sent only when present and not containing latitude 0, longitude 0. The
        // northeast corner maps to the "map-right" keys and the southwest corner to the "map-left"
        // keys.
        if (latLngBounds != null && !latLngBounds.contains(new LatLng(0, 0))) {
            bounds.put("map-right-lat", Double.toString(latLngBounds.northeast.latitude));
            bounds.put("map-right-lon", Double.toString(latLngBounds.northeast.longitude));
            bounds.put("map-left-lat", Double.toString(latLngBounds.southwest.latitude));
            bounds.put("map-left-lon", Double.toString(latLngBounds.southwest.longitude));
        }

        LatLng userLatlng = venueLoadParams.getUserLocation();
        if (userLatlng != null) {
            userLocation.put("user-lat", Double.toString(userLatlng.latitude));
            userLocation.put("user-lon", Double.toString(userLatlng.longitude));
        }

        if (venueLoadParams.getOrderType() != null) {
            orderTypes.put("order_type", venueLoadParams.getOrderType());
        }

        // The flattening comes after observeOn, so each venue is emitted one by one on the main
        // thread.
        return venueAPI.getVenues(bounds, orderTypes, userLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapIterable(venues -> venues);
    }

    @Override
    public Observable<Venue> getVenueById(int venueId) {
        // zip waits for both the venue and its product groups, and a failure of either errors the
        // Observable. An unsuccessful venue response is turned into an HttpException. On success
        // the venue gets its product groups and becomes the current venue.
        return Observable.zip(venueAPI.getVenueById(venueId), menuAPI.getProductGroupsForVenue(venueId), (venueResp, productGroups) -> {
            if (!venueResp.isSuccessful()) {
                throw new HttpException(venueResp);
            }
            Venue venue = venueResp.body();
            venue.setProductGroups(productGroups);
            Venue.setCurrentVenue(venue);
            return venue;
        });
    }
}
