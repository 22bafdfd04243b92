/*
 * Stores modifier categories and reads them back grouped with one product's modifiers, using the
 * ORMLite DAO that the application's database helper hands out. The write is wrapped in a deferred
 * Observable, so nothing touches the database until something subscribes, and all rows are written
 * in one batch. The read runs on a Bolts background thread in two passes: one joined query picks
 * the categories, then one query per category fills in that category's active modifiers.
 */
package me.nortato.library.database.product;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;
import rx.functions.Func0;

public class ModifierCategoryDb {

    /**
     * Looked up from the application's database helper on every call; throws SQLException if the
     * DAO cannot be obtained.
     */
    private static Dao<ModifierCategory, Integer>  getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ModifierCategory.class);
    }

    public static Observable<Void> addModifierCategoriesToDb(ModifierCategory[] modifierCategories) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                try {
                    // All inserts and updates run as one batch; any failure, including a null
                    // array, is caught below and delivered as onError instead of being thrown.
                    getDAO().callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (ModifierCategory modifierCategory : modifierCategories)
                                getDAO().createOrUpdate(modifierCategory);
                            return null;
                        }
                    });
                    // Emits a single null item and completes, which signals success to the
                    // subscriber.
                    return Observable.just(null);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    public static Task<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>> getModifierCategoriesWithProductModifiersForProduct(final Product product) {
        return Task.callInBackground(new Callable<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>>() {
            @Override
            public LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> call() throws Exception {
                // Get categories from joined query
                QueryBuilder<ProductModifier, Integer> productModifiersQuery = ProductModifierDb.getDAO().queryBuilder();
                productModifiersQuery.where().eq("venueProductId", product.getId());
                // Picks distinct categories that have at least one modifier row for this product,
                // active or not, sorted ascending by sortOrder.
                QueryBuilder<ModifierCategory, Integer> queryBuilder = getDAO().queryBuilder();
                queryBuilder.distinct();
                queryBuilder.orderBy("sortOrder", true);
                queryBuilder.join(productModifiersQuery);
                List<ModifierCategory> modifierCategories = queryBuilder.query();

                // Now build LinkedHashMap of active modifiers per category
                LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> modifierCategoriesWithProductModifiers = new LinkedHashMap<>();
                // The LinkedHashMap keeps the sortOrder of the categories. A category whose
                // modifiers are all inactive still gets a key, with an empty list.
                for (ModifierCategory modifierCategory : modifierCategories) {
                    // One extra query per category, sorted by sortOrder and limited to this
                    // product and to active modifiers.
                    List<ProductModifier> productModifiers =
                            ProductModifierDb.getDAO().queryBuilder().orderBy("sortOrder", true).where()
                                    .eq("modifierCategoryId", modifierCategory.getId())
                                    .and().eq("venueProductId", product.getId())
                                    .and().eq("active", true).query();
                    modifierCategoriesWithProductModifiers.put(modifierCategory, new ArrayList<>(productModifiers));
                }
                return modifierCategoriesWithProductModifiers;
            }
        });
    }

}
