/*
 * Declares product data access for a venue. The two refreshes, one per category and one per
 * product group number, return Observable<?> and so give callers no typed value. The read returns
 * CategoryAdapter line items in display order.
 */
package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;

import rx.Observable;

public interface ProductRepository
{
    /**
     * Fetches the category's products and stores them; products missing from the reply become
     * inactive.
     */
    Observable<?> updateProductsForVenueAndCategory(Venue venue, ProductCategory category);

    /**
     * Fetches the group's products and stores their modifiers.
     */
    Observable<?> updateProductModifiersForGroup(Venue venue, int productGroupId);

    /**
     * Reads from the local database only: each sub-category header followed by its products.
     */
    Observable<List<CategoryAdapter.LineItem>> getProductsAndSubCategoriesForCategory(Venue venue, ProductCategory parentCategory);
}
