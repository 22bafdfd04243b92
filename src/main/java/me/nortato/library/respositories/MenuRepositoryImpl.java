/*
 * Downloads a venue's menu data and writes it to local database stores. fetchMenuCategories
 * fetches the venue, product groups, categories, modifier categories and recent products all at
 * once, without the product list. fetchMenu first loads the venue and its groups, then loads
 * categories, products with details, modifier categories and recent products. Both set the current
 * venue and emit one null Void value on success.
 */
package me.nortato.library.respositories;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.database.product.ProductModifierDb;
import me.nortato.library.database.product.RecentProductDb;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.MenuAPI;
import me.nortato.library.http.ProductAPI;
import me.nortato.library.http.VenueAPI;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import rx.Observable;

public class MenuRepositoryImpl implements MenuRepository
{
    /**
     * All three APIs are created once in the constructor from the shared Retrofit instance.
     */
    VenueAPI venueAPI;
    ProductAPI productAPI;
    MenuAPI menuAPI;

    public MenuRepositoryImpl()
    {
        Retrofit retrofit = NortatoApplication.getRetrofit();

        this.venueAPI = retrofit.create(VenueAPI.class);
        this.productAPI = retrofit.create(ProductAPI.class);
        this.menuAPI = retrofit.create(MenuAPI.class);
    }

    @Override
    public Observable<Void> fetchMenuCategories(int venueId)
    {
        // zip subscribes to all five sources together and combines their first values. If any one
        // fails, the whole call fails, though database writes from the others may already have
        // happened.
        return Observable.zip(venueAPI.getVenueById(venueId),
                menuAPI.getProductGroupsForVenue(venueId),
                getProductCategories(venueId),
                getModifierCategories(venueId),
                getRecentProducts(venueId),
                (venueResponse, productGroups, productCategories, productModifierCategories, recentProducts) -> {
                    // A non-success answer has no body and fails the call. Setting the current venue
                    // is a side effect of this call.
                    if (!venueResponse.isSuccessful()) {
                        throw new HttpException(venueResponse);
                    }
                    Venue venue = venueResponse.body();
                    venue.setProductGroups(productGroups);
                    Venue.setCurrentVenue(venue);
                    return venue;

                }).flatMap(venue -> Observable.just(null));
    }

    @Override
    public Observable<Void> fetchMenu(int venueId)
    {
        // Unlike fetchMenuCategories, the four loads in the flatMap start only after the venue has
        // been fetched and set as current.
        return Observable.zip(venueAPI.getVenueById(venueId),
                menuAPI.getProductGroupsForVenue(venueId), (venueResponse, productGroups) -> {
                    if (!venueResponse.isSuccessful()) {
                        throw new HttpException(venueResponse);
                    }
                    Venue venue = venueResponse.body();
                    venue.setProductGroups(productGroups);
                    Venue.setCurrentVenue(venue);
                    return venue;

                }).flatMap(venue -> Observable.zip(getProductCategories(venueId),
                    getProducts(venueId, true),
                    getModifierCategories(venueId),
                    getRecentProducts(venueId),
                    (productCategories, products, productModifierCategories, recentProducts) -> null));
    }

    private Observable<Void> getProducts(int venueId, boolean withDetails)
    {
        // Products pass through setActiveToFalseForAllProductsAtVenue first, and the list it emits
        // is what addProductsToDbBlocking then stores.
        return productAPI.getProductsForVenue(venueId, withDetails)
                .flatMap(products -> ProductDb.setActiveToFalseForAllProductsAtVenue(venueId, products))
                .flatMap(products -> ProductDb.addProductsToDbBlocking(products, withDetails))
                .flatMap(obj -> Observable.just(null));
    }

    private Observable<Void> getRecentProducts(int venueId)
    {
        // Fetches products for group 4 with the flag set to true, and stores them as this venue's
        // recent products.
        return productAPI.getProductsForVenueAndGroup(venueId, 4, true)
                .flatMap(products -> RecentProductDb.saveRecentProductsToDb(venueId, products))
                .flatMap(products -> Observable.just(null));
    }

    private Observable<Void> getModifierCategories(int venueId)
    {
        return menuAPI.getModifierCategoriesForVenue(venueId)
                .flatMap(ModifierCategoryDb::addModifierCategoriesToDb)
                .flatMap(obj -> Observable.just(null));
    }

    private Observable<Void> getProductModifiers(int venueId)
    {
        return menuAPI.getProductModifiersForVenue(venueId)
                .flatMap(ProductModifierDb::addProductModifiersToDb)
                .flatMap(obj -> Observable.just(null));
    }

    private Observable<Void> getProductCategories(int venueId)
    {
        // Categories are stored keyed to the venue id they were fetched for.
        return menuAPI.getProductCategoriesForVenue(venueId)
                .flatMap(productCategories -> ProductCategoryDb.addProductCategoriesForVenueToDb(venueId, productCategories))
                .flatMap(obj -> Observable.just(null));
    }
}
