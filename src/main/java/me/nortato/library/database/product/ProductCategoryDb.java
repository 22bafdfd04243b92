/*
 * Syncs a venue's product categories into the local database and answers the category queries the
 * menu screens need. Stored ids are combined from the category's own id and the venue id, so the
 * same category can exist once per venue, and the original id is kept as the global id; products
 * point at these combined ids. A sync first marks every category of the venue inactive and then
 * rewrites the ones received, and the read methods filter on active, so categories missing from a
 * sync drop out of results without being deleted. A synthetic "Recent" category, which is never
 * stored, stands in for group 4.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

import rx.Observable;

public class ProductCategoryDb {

    /**
     * No instances; every member is static.
     */
    private ProductCategoryDb() { }

    public static Dao<ProductCategory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ProductCategory.class);
    }

    /**
     * Deferred, so the update and the writes run on each subscription, inside one batch. The given
     * category objects are changed in place: their id becomes the combined id.
     */
    public static Observable<Void> addProductCategoriesForVenueToDb(final int venueId, final ProductCategory [] productCategories) {
        return Observable.defer(() -> {
            try {
                getDAO().callBatchTasks(() -> {
                    // Set all active to false for current venue
                    UpdateBuilder<ProductCategory, Integer> updateBuilder = getDAO().updateBuilder();
                    updateBuilder.where()
                            .eq("venueId", venueId);
                    // Categories not present in productCategories stay inactive after the sync;
                    // the ones written below keep whatever active flag they carry.
                    updateBuilder.updateColumnValue("active", false);
                    updateBuilder.update();
                    // Sync products categories
                    for (ProductCategory productCategory : productCategories) {
                        productCategory.setVenueId(venueId);
                        // Ids are made unique per venue with a Cantor pair of category id and venue id
                        int categoryGlobalId = (int) productCategory.getId();
                        productCategory.setId(Utils.getCantorPairId(categoryGlobalId, venueId));
                        productCategory.setGlobalId(categoryGlobalId);
                        getDAO().createOrUpdate(productCategory);

                        // Only one level of sub-categories is walked; each one gets the same venue
                        // id scheme and a link to its parent, whose combined id was set just
                        // above.
                        for (ProductCategory subProductCategory : productCategory.getSubCategories()) {
                            subProductCategory.setVenueId(venueId);
                            int subcategoryGlobalId = (int) subProductCategory.getId();
                            subProductCategory.setId(Utils.getCantorPairId(subcategoryGlobalId, venueId));
                            subProductCategory.setGlobalId(subcategoryGlobalId);
                            subProductCategory.setParentCategory(productCategory);
                            getDAO().createOrUpdate(subProductCategory);
                        }
                    }
                return null;
            });
            return Observable.just(null);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    /**
     * Returns the active top-level categories (those with no parent) of the given group at the
     * venue, ordered by sortOrder; the query runs only when subscribed.
     */
    public static Observable<List<ProductCategory>> getProductCategoriesForVenueAndGroup(Venue venue, int groupId) {

        // Group 4 is the "Recent" group
        if (groupId == 4) {
            return getRecentProductCategoryForVenue(venue);
        }

        return Observable.defer(() -> {
            try {
                List<ProductCategory> productCategoryList = getDAO().queryBuilder()
                        .orderBy("sortOrder", true)
                        .where().eq("groupId", groupId)
                        .and().eq("venueId", venue.getId())
                        .and().isNull("parentCategory_id")
                        .and().eq("active", true).query();
                return Observable.just(productCategoryList);
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }

    /**
     * Builds an in-memory category with id -1 that is never saved. The sub-category and product
     * lookups match its desc "Recent" to switch to recent-products handling. It is emitted at
     * once, without deferral.
     */
    public static Observable<List<ProductCategory>> getRecentProductCategoryForVenue(Venue venue) {
        ProductCategory recentProductCategory = new ProductCategory();
        recentProductCategory.setDesc("Recent");
        recentProductCategory.setId(-1L);
        recentProductCategory.setVenueId(venue.getId());
        recentProductCategory.setActive(true);
        recentProductCategory.setGroupId(4);

        return Observable.just(Collections.singletonList(recentProductCategory));
    }

    /**
     * Runs on the calling thread and needs a non-null desc. The result is the active direct
     * children ordered by sortOrder, with the category itself possibly appended or put first.
     */
    public static List<ProductCategory> getSubCategoriesForProductCategoryBlocking(Venue venue, ProductCategory productCategory)
            throws SQLException {

        List<ProductCategory> queryResult = getDAO().queryBuilder().orderBy("sortOrder", true)
                .where()
                .eq("parentCategory_id", productCategory.getId())
                .and().eq("venueId", venue.getId())
                .and().eq("active", true).query();
        // The popular label comes from the app's string resources, so the match follows the text
        // of the current locale; the category is appended after its children.
        if (productCategory.getDesc().equals(NortatoApplication.getContext().getString(R.string.popular))) {
            queryResult.add(productCategory);
        }
        if (productCategory.getDesc().equals("Recent")) {
            queryResult.add(productCategory);
        }
        // If any product at the venue points straight at this category, active or not, the
        // category goes first in the list.
        if (countOfProductsInCategoryAtVenue(productCategory, venue.getId(), false) > 0)
            queryResult.add(0, productCategory);
        return queryResult;

    }

    /**
     * With isPopular true, it counts active venue products in any category of the same group that
     * is this category or one of its direct children. With false, it counts every product at the
     * venue whose productCategoryId equals this category's id, including inactive ones.
     */
    private static long countOfProductsInCategoryAtVenue(ProductCategory category, int venueId, boolean isPopular) throws SQLException {

        if (isPopular) {

            //Inner join Products with expanded ProductCategories using SubCategoryColumnQuery
            QueryBuilder<ProductCategory, Integer> subCategoryColumnQuery = getDAO().queryBuilder();
            subCategoryColumnQuery.selectColumns("id")
                    .where().eq("parentCategory_id", category.getId())
                    .or().eq("id", category.getId());

            QueryBuilder<ProductCategory, Integer> expandedCategories =
                    getDAO().queryBuilder();
            expandedCategories.where().eq("groupId", category.getGroupId())
                    .and().in("id", subCategoryColumnQuery);

            QueryBuilder<Product, Integer> queryBuilder = ProductDb.getDAO().queryBuilder();
            queryBuilder.join(expandedCategories).where().eq("venueId", venueId)
                    .and().eq("active", true);
            return queryBuilder.countOf();

        } else {
            QueryBuilder<Product, Integer> queryBuilder = ProductDb.getDAO().queryBuilder();
            return queryBuilder.where()
                    .eq("venueId", venueId)
                    .and().eq("productCategoryId", category.getId())
                    .countOf();
        }
    }

    /**
     * Counts every category row for the venue, including inactive ones and sub-categories.
     */
    public static Observable<Long> getCountForVenue(int venueId) {
        return Observable.defer(() -> {
            try {
                return Observable.just(getDAO().queryBuilder().where()
                        .eq("venueId", venueId)
                        .countOf());
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }
}
