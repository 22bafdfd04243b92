/*
 * Retrofit declarations for product lists scoped to a venue and optionally to a category or group
 * within it.
 */
package me.nortato.library.http;

import me.nortato.library.entities.product.Product;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProductAPI {

    /**
     * The detail flag is sent as a query parameter with the value true or false.
     */
    @GET("api/venues/{venue_id}/products")
    Observable<Product[]> getProductsForVenue(@Path("venue_id") int venueId, @Query(value = "detail") boolean detail);

    @GET("api/venues/{venue_id}/categories/{category_id}/products")
    Observable<Product[]> getProductsForVenueAndCategory(@Path("venue_id") int venueId, @Path("category_id") int categoryId, @Query(value = "detail") boolean detail);

    @GET("api/venues/{venue_id}/groups/{group_id}/products")
    Observable<Product[]> getProductsForVenueAndGroup(@Path("venue_id") int venueId, @Path("group_id") int venueGroupId, @Query(value = "detail") boolean detail);
}
