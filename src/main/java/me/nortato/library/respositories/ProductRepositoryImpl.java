/*
 * Keeps venue products in the local database up to date from the product API and turns stored
 * products into rows for CategoryAdapter. Category refresh first marks existing products inactive,
 * then stores the fetched ones. Modifier refresh stores each product's modifier list. Line-item
 * building flattens a category-to-products map into header rows followed by their products.
 */
package me.nortato.library.respositories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.database.product.ProductModifierDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.ProductAPI;
import me.nortato.library.other.NortatoLog;

import rx.Observable;

public class ProductRepositoryImpl implements ProductRepository {
    ProductAPI productAPI;
    public ProductRepositoryImpl() {
        productAPI = NortatoApplication.getRetrofit().create(ProductAPI.class);
    }

    @Override
    public Observable<?> updateProductsForVenueAndCategory(Venue venue, ProductCategory category) {
        long start = System.currentTimeMillis();
        // The chain is only put together here. The request and database writes run when the caller
        // subscribes, so the timing below covers assembly alone.
        Observable<?> observable = productAPI.getProductsForVenueAndCategory(venue.getId(), category.getGlobalId(), true)
                .flatMap(products -> ProductDb.setActiveToFalseForProductsAtVenueInCategory(venue, category, products))
                .flatMap(products -> ProductDb.addProductsToDbBlocking(products, true));
        long finish = System.currentTimeMillis();
        // Integer division gives whole seconds. For example, 1500 ms logs as 1s.
        long diff = (finish - start) / 1000;
        NortatoLog.w(ProductRepositoryImpl.class, "updateProductsForVenueAndCategory: venue[" + venue.getId() + "] category[" + category.getId() + "] time[" + diff + "s]");
        return observable;
    }

    @Override
    public Observable<?> updateProductModifiersForGroup(Venue venue, int productGroupId) {
        // The product array is flattened into single products. Each product's modifier list is
        // taken and null lists are dropped. Each remaining list is then written as an array.
        return productAPI.getProductsForVenueAndGroup(venue.getId(), productGroupId, true).flatMapIterable(Arrays::asList)
                .flatMap(product -> Observable.just(product.getProductModifiers()))
                .filter(productModifiers -> productModifiers != null)
                .flatMap(productModifierList -> ProductModifierDb.addProductModifiersToDb(productModifierList.toArray(new ProductModifier[productModifierList.size()])));
    }

    @Override
    public Observable<List<CategoryAdapter.LineItem>> getProductsAndSubCategoriesForCategory(Venue venue, ProductCategory parentCategory) {
        return ProductDb.getProductsInSubCategoriesForCategory(venue, parentCategory)
                .flatMap(this::createLineItemsFromMap);
    }

    private Observable<List<CategoryAdapter.LineItem>> createLineItemsFromMap(Map<ProductCategory, List<Product>> tree) {
        List<CategoryAdapter.LineItem> lineItems = new ArrayList<>();

        // count holds the flat-list position of the current category's header row. Every row in
        // that section is tagged with it.
        int count = 0;

        // Puts the data in the correct order ie queue it up so that all products belong to a set category
        for (Map.Entry<ProductCategory, List<Product>> entry : tree.entrySet()) {
            lineItems.add(new CategoryAdapter.LineItem(entry.getKey(), count));
            for (Product product : entry.getValue()) {
                lineItems.add(new CategoryAdapter.LineItem(product, count));
            }

            // Moves count past the header and its products. For example, category A with 2
            // products takes positions 0 to 2, all tagged 0, and the next header lands at 3.
            // Section order follows the map's iteration order.
            count += (entry.getValue().size() + 1);
        }

        return Observable.just(lineItems);
    }
}
