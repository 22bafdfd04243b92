/*
 * Each method emits one parsed array for the venue and then completes, or ends with onError on a
 * network failure or a non-2xx status. The four calls are independent of each other and can be
 * made in any order or combined. The venue id fills the path segment, so nothing is sent in a
 * query or body.
 */
package me.nortato.library.http;

import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.product.ProductModifier;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The menu parts of a venue. Paths are relative to the Retrofit base URL.
 */
public interface MenuAPI {

    @GET("api/venues/{venue_id}/groups")
    Observable<ProductGroup[]> getProductGroupsForVenue(@Path("venue_id") int venueId);

    @GET("api/venues/{venue_id}/categories")
    Observable<ProductCategory[]> getProductCategoriesForVenue(@Path("venue_id") int venueId);

    @GET("api/venues/{venue_id}/modifier_categories")
    Observable<ModifierCategory[]> getModifierCategoriesForVenue(@Path("venue_id") int venueId);

    @GET("api/venues/{venue_id}/modifiers")
    Observable<ProductModifier[]> getProductModifiersForVenue(@Path("venue_id") int venueId);
}
