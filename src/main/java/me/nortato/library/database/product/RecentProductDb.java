/*
 * Replaces the list of recent products for one venue. On subscription it deletes that venue's
 * rows, then inserts one RecentProduct per given product in a batch, and emits the same array on
 * success.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.other.NortatoLog;

import rx.Observable;

public class RecentProductDb {

    public static Dao<RecentProduct, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(RecentProduct.class);
    }

    public static Observable<Product []> saveRecentProductsToDb(int venueId, Product [] products) {

        // Logged at call time, before any subscription, so a null array fails here rather than
        // inside the Observable.
        NortatoLog.w(ProductDb.class, "saveRecentProductsToDb: products[" + products.length + "]");

        return Observable.defer(() -> {
            try {

                // Clears every recent row for the venue first, so the table ends up holding just
                // the given products; the delete runs before and outside the batch.
                DeleteBuilder<RecentProduct, Integer> deleteBuilder = getDAO().deleteBuilder();
                deleteBuilder.where().eq("venueId", venueId);
                deleteBuilder.delete();

                getDAO().callBatchTasks(() -> {
                    for (Product product : products) {
                        RecentProduct recentProduct = new RecentProduct(product);
                        getDAO().create(recentProduct);
                    }
                    return null;
                });
                // Passes the input array through for the next step.
                return Observable.just(products);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }
}
