/*
 * Saves modifier rows received on their own, in one batch, when subscribed. Each modifier gets
 * placeholder Product and ModifierCategory objects carrying just the ids it already holds, so
 * ORMLite fills the foreign-key columns without loading the related rows.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;

public class ProductModifierDb {

    public static Dao<ProductModifier, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ProductModifier.class);
    }

    public static Observable<Void> addProductModifiersToDb(ProductModifier[] productModifiers) {
        return Observable.defer(() -> {
            try {
                    // Rows with an existing id are updated and new ones inserted; any failure,
                    // including a null array, goes to onError.
                    getDAO().callBatchTasks(() -> {
                    for (ProductModifier productModifier : productModifiers) {

                        Product product = new Product();
                        // The product id is taken straight from venueProductId, with no venue
                        // combination applied.
                        product.setId(productModifier.getVenueProductId());
                        productModifier.setProduct(product);

                        ModifierCategory modifierCategory = new ModifierCategory();
                        modifierCategory.setId(productModifier.getModifierCategoryId());
                        productModifier.setModifierCategory(modifierCategory);

                        getDAO().createOrUpdate(productModifier);
                    }
                    return null;
                });
                return Observable.just(null);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }
}
