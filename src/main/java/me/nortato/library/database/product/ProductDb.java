/*
 * Writes a venue's products and their modifiers into the local database and reads them back per
 * category for display. Products link to categories through the combined venue/category id that
 * ProductCategoryDb also uses, so this class builds that id when saving and relies on it when
 * querying. The deactivation helpers flag a venue's existing products inactive before fresh data
 * arrives, and the save overwrites rows by id; most read queries filter on active, so products
 * left out of a sync drop out of lists. Category lookups branch on the category's description:
 * "Popular" ranks products by popularity across a group, "Recent" reads the recent-products table,
 * and any other category lists its products by name.
 */
package me.nortato.library.database.product;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

import rx.Observable;

public class ProductDb {

    public static Dao<Product, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(Product.class);
    }

    /**
     * Runs at call time, not on subscription, and returns the given array unchanged so it can be
     * passed on. It covers the category and its direct children only, through an id subquery.
     */
    public static Observable<Product[]> setActiveToFalseForProductsAtVenueInCategory(Venue venue, ProductCategory category, Product[] currentVenueProducts) {
        try {
            // First get list of product categories for current category (this category and its children)
            QueryBuilder<ProductCategory, Integer> queryBuilderForProductCategories = ProductCategoryDb.getDAO().queryBuilder();
            queryBuilderForProductCategories.selectColumns("id");
            queryBuilderForProductCategories
                    .where().eq("id", category.getId()).or().eq("parentCategory_id", category.getId());
            // Set active to false all products for this venue-category
            UpdateBuilder<Product, Integer> updateBuilderForAllProducts = getDAO().updateBuilder();
            updateBuilderForAllProducts.updateColumnValue("active", false);
            updateBuilderForAllProducts.where()
                    .eq("venueId", venue.getId())
                    .and().in("category_id", queryBuilderForProductCategories);
            updateBuilderForAllProducts.update();
            return Observable.just(currentVenueProducts);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    /**
     * Same as above for every product at the venue; it also executes immediately.
     */
    public static Observable<Product[]> setActiveToFalseForAllProductsAtVenue(int venueId, Product[] currentVenueProducts) {
        try {
            // Set active to false all products for this venue
            UpdateBuilder<Product, Integer> updateBuilderForAllProducts = getDAO().updateBuilder();
            updateBuilderForAllProducts.updateColumnValue("active", false);
            updateBuilderForAllProducts.where()
                    .eq("venueId", venueId);
            updateBuilderForAllProducts.update();
            return Observable.just(currentVenueProducts);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    /**
     * Although it returns an Observable, all the work happens synchronously before it returns; any
     * exception becomes an error Observable.
     */
    public static Observable<Void> addProductsToDbBlocking(Product[] products, boolean saveAllDetails) {
        try {
            long startTime = System.currentTimeMillis();
            getDAO().callBatchTasks(() -> {
                // Sync products
                for (Product product : products) {
                    // The category holds only an id, so the foreign column stores the link without
                    // loading the category. The product is changed in place: productCategoryId
                    // turns from the category's own id into the combined id, e.g. category 12 at
                    // venue 3 becomes getCantorPairId(12, 3).
                    ProductCategory category = new ProductCategory();
                    long categoryCantorPair = Utils.getCantorPairId((int) product.getProductCategoryId(), product.getVenueId());
                    category.setId(categoryCantorPair);
                    product.setCategory(category);
                    product.setProductCategoryId(categoryCantorPair);
                    // When saveAllDetails is false, the product's modifiers are neither
                    // deactivated nor saved.
                    if (saveAllDetails) {
                        // Deactivate product's modifiers before saving the current ones
                        UpdateBuilder<ProductModifier, Integer> updateBuilder = ProductModifierDb.getDAO().updateBuilder();
                        // Modifiers left out of the new list stay inactive; the ones saved next
                        // keep the active flag they carry.
                        updateBuilder.where().eq("venueProductId", product.getId());
                        updateBuilder.updateColumnValue("active", false);
                        updateBuilder.update();
                        // Save/update product's modifiers
                        Collection<ProductModifier> productModifiers = product.getProductModifiers();
                        for (ProductModifier productModifier : productModifiers) {
                            productModifier.setProduct(product);
                            // Placeholder that holds just the id, for the foreign key column.
                            ModifierCategory modifierCategory = new ModifierCategory();
                            modifierCategory.setId(productModifier.getModifierCategoryId());
                            productModifier.setModifierCategory(modifierCategory);
                            // Create or update product modifier
                            ProductModifierDb.getDAO().createOrUpdate(productModifier);
                        }
                    }
                    // Now update product
                    getDAO().createOrUpdate(product);
                }
                return null;
            });
            long endTime = System.currentTimeMillis();
            // Whole seconds by integer division, so 2500 ms is logged as 2s.
            long totalTime = (endTime - startTime) / 1000;
            NortatoLog.w(ProductDb.class, "addProductsToDbBlocking: products[" + products.length + "] withDetails[" + saveAllDetails + "] time[" + totalTime + "s]");

            return Observable.just(null);
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static List<Product> getProductsForSubCategory(int venueId, ProductCategory category) throws SQLException {

        List<Product> productsResult = null;

        // Needs a non-null desc. Here the literal "Popular" is compared, not the resource string.
        boolean isPopular = category.getDesc().equals("Popular");

        if (isPopular) {
            // For popular category the code can be empty
            boolean isPopularCategoryForSubCategory = "FAKE".equals(category.getCode());
            if (isPopularCategoryForSubCategory) {
                long countToReturnForAll = AppSettings.getPopularSubCategoryCount();

                // Must be non-null for this branch.
                ProductCategory realCurrentCategory = category.getParentCategory();

                //Inner join Products with expanded ProductCategories using SubCategoryColumnQuery
                QueryBuilder<ProductCategory, Integer> subCategoryColumnQuery = ProductCategoryDb.getDAO().queryBuilder();
                subCategoryColumnQuery.selectColumns("id")
                        .where().eq("parentCategory_id", realCurrentCategory.getId())
                                .or().eq("id", realCurrentCategory.getId());

                QueryBuilder<ProductCategory, Integer> expandedCategories =
                                                                ProductCategoryDb.getDAO().queryBuilder();
                expandedCategories.where().eq("groupId", realCurrentCategory.getGroupId())
                                            .and().in("id", subCategoryColumnQuery);

                QueryBuilder<Product, Integer> queryBuilder = getDAO().queryBuilder();
                // Takes the top countToReturnForAll active venue products by descending popularity
                // whose category is in the parent's group and is the parent or one of its direct
                // children.
                queryBuilder.join(expandedCategories)
                        .orderBy("popularity", false)
                        .limit(countToReturnForAll)
                        .where()
                        .eq("venueId", venueId)
                        .and().eq("active", true);
                productsResult = queryBuilder.query();

            } else {
                // With no parent to narrow it, every category of the group qualifies, capped at
                // the popular category count.
                long countToReturn = AppSettings.getPopularCategoryCount();

                QueryBuilder<ProductCategory, Integer> expandedCategories = ProductCategoryDb.getDAO().queryBuilder();
                expandedCategories.where().eq("groupId", category.getGroupId());

                QueryBuilder<Product, Integer> queryBuilder = getDAO().queryBuilder();
                queryBuilder.join(expandedCategories)
                        .orderBy("popularity", false)
                        .limit(countToReturn)
                        .where()
                        .eq("venueId", venueId)
                        .and().eq("active", true);
                productsResult = queryBuilder.query();
            }
        } else if (category.getDesc().equals("Recent")) {

            QueryBuilder<RecentProduct, Integer> recentProductsQueryBuilder = RecentProductDb.getDAO().queryBuilder();
            // Filters by the venue id the category carries, as the synthetic Recent category does,
            // not by the venueId parameter.
            recentProductsQueryBuilder.where().eq("venueId", category.getVenueId());

            QueryBuilder<Product, Integer> productsQueryBuilder = getDAO().queryBuilder();
            // Ordering uses the popularity column of the recent_products table; no active filter
            // or limit is applied.
            productsQueryBuilder.join(recentProductsQueryBuilder)
                                      .orderByRaw("`recent_products`.`popularity` DESC");

            productsResult = productsQueryBuilder.query();

        } else {
            // A plain category lists its active products at the venue by name, ascending, matched
            // on the combined category id.
            productsResult = getDAO().queryBuilder().orderBy("name", true)
                    .where().eq("productCategoryId", category.getId())
                    .and().eq("venueId", venueId)
                    .and().eq("active", true).query();
        }

        return productsResult;
    }

    /**
     * Deferred, so each subscription reruns the sub-category lookup and one product query per
     * sub-category.
     */
    public static Observable<LinkedHashMap<ProductCategory, List<Product>>> getProductsInSubCategoriesForCategory(Venue venue, ProductCategory productCategory) {
        return Observable.defer(() -> {
            try {
                // First, we get all sub-categories for those category
                List<ProductCategory> listOfAllSubCategories = ProductCategoryDb.getSubCategoriesForProductCategoryBlocking(venue, productCategory);
                // Then, we get all products for each sub-category
                LinkedHashMap<ProductCategory, List<Product>> listOfAllSubCategoriesWithProducts = new LinkedHashMap<>();
                // Map order follows the list from getSubCategoriesForProductCategoryBlocking, so
                // the category itself may come first.
                for (ProductCategory subCategory: listOfAllSubCategories) {
                    List<Product> productsResult = getProductsForSubCategory(venue.getId(), subCategory);
                    // Save only if it's not empty
                    if (!productsResult.isEmpty())
                        listOfAllSubCategoriesWithProducts.put(subCategory, productsResult);
                }
                return Observable.just(listOfAllSubCategoriesWithProducts);
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }

    /**
     * Runs on a Bolts background thread. Any exception, including the one raised when an unknown
     * id gives a null result, ends the task faulted.
     */
    public static Task<Product> getByIdWithActiveProductModifiersOnly(int productId) {
        return Task.callInBackground(() -> {
            Product result = getDAO().queryForId(productId);
            // Only active modifiers are attached, and they replace whatever collection the loaded
            // product held.
            List<ProductModifier> activeProductModifiers =
                    ProductModifierDb.getDAO().queryBuilder().where()
                            .eq("venueProductId", result.getId()).and().eq("active", true).query();
            result.setProductModifiers(activeProductModifiers);
            // The stored productCategoryId is already the combined id, so this finds the
            // venue-specific category row directly.
            result.setCategory(ProductCategoryDb.getDAO().queryForId((int)result.getProductCategoryId()));
            return result;
        });
    }
}
