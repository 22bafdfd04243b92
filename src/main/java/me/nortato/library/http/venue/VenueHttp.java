/*
 * Loads venues from the server, either one by id or a list shaped by a VenueLoadParams and a few
 * app-wide flags. The list request is built step by step. It chooses the endpoint, then adds query
 * parameters for demo mode, pending owner selection, name or map area, user location and order
 * type.
 */
package me.nortato.library.http.venue;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.AppSettings;

public class VenueHttp extends HttpBase {

    public static void getVenueById(int venueId, final Response.Listener<Venue> listener, ErrorContinuation continuation) {

        String url = getApiAddress() + "api/venues/" + venueId;
        // Errors go to the shared listener with this message and the caller's continuation.
        GsonRequest<Venue> request = new GsonRequest<>(url, Venue.class, listener, getErrorListener("ErrorLoading Venue by Id", continuation));

        NortatoApplication.getInstance().addToRequestQueue(request, "getVenueById");
    }

    public static void getVenues(final VenueLoadParams params, final Response.Listener<Venue[]> listener, @Nullable Response.ErrorListener errorListener) {
        // Pending requests under the getVenues tag are cancelled before this request is queued
        // under that same tag.
        NortatoApplication.getInstance().cancelPendingRequests("getVenues");

        String url = getApiAddress() + "api/venues";
        int whiteLabelOwnerId = params.getWhiteLabelOwnerId();
        // A nonzero white-label owner id switches to that owner's venue list, so owner 7 gives
        // api/owners/7/venues.
        if(whiteLabelOwnerId != 0) {
            url = getApiAddress() + "api/owners/" + whiteLabelOwnerId + "/venues";
        }
        if (errorListener == null)
            errorListener = getErrorListener("Error Loading Venues");

        GsonRequest<Venue[]> request = new GsonRequest<>(url, Venue[].class, listener, errorListener);

        if (AppSettings.isDemoMode())
            request.addParam("demo", "true");

        if (AppSettings.isOwnerIdSelectionPending())
            request.addParam("inactive", "true");

        if (params.getVenueName() != null && params.getVenueName().length() > 0) {
            // Venue name takes precedence over map bounds in the params object
            request.addParam("venue_name", params.getVenueName());
        } else {
            LatLngBounds mapBounds = params.getMapBounds();
            // Bounds are sent only when they do not contain the point 0,0; the northeast corner
            // fills the right keys and the southwest corner the left ones.
            if (mapBounds != null && !mapBounds.contains(new LatLng(0, 0))) {
                request.addParam("map-right-lat", Double.toString(mapBounds.northeast.latitude));
                request.addParam("map-right-lon", Double.toString(mapBounds.northeast.longitude));
                request.addParam("map-left-lat", Double.toString(mapBounds.southwest.latitude));
                request.addParam("map-left-lon", Double.toString(mapBounds.southwest.longitude));
            }
        }

        LatLng userLocation = params.getUserLocation();
        // User location is added whichever branch ran above, so it can go along with a name
        // search.
        if (userLocation != null) {
            request.addParam("user-lat", Double.toString(userLocation.latitude));
            request.addParam("user-lon", Double.toString(userLocation.longitude));
        }

        if(params.getOrderType() != null){
            request.addParam("order_type", params.getOrderType());
        }

        NortatoApplication.getInstance().addToRequestQueue(request, "getVenues");
    }

}
