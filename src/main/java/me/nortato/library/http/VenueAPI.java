/*
 * Retrofit declarations for venue search, lookup by id and recommending a venue.
 */
package me.nortato.library.http;

import java.util.List;
import java.util.Map;

import me.nortato.library.entities.venue.Venue;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface VenueAPI {

    /**
     * All three maps are added to the query string, so search filters can be supplied in separate
     * groups.
     */
    @GET("api/venues")
    Observable<List<Venue>> getVenues(@QueryMap Map<String, String> bounds, @QueryMap Map<String, String> orderTypes, @QueryMap Map<String, String> userLocation);

    @GET("api/venues/{id}")
    Observable<Response<Venue>> getVenueById(@Path("id") long venueId);

    /**
     * The venue id goes in the query, and the PUT carries no body.
     */
    @PUT("venues/recommend")
    Observable<Response<Void>> recommendVenue(@Query("venue_id") long venueId);


}
