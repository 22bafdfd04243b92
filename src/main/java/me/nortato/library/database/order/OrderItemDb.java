/*
 * Reads and writes the items of an order. An Rx count of an order's items treats zero as an error,
 * and a background task saves an item together with one modifier row per chosen product modifier.
 */
package me.nortato.library.database.order;

import bolts.Task;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;

public class OrderItemDb {

    public static Dao<OrderItem, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(OrderItem.class);
    }

    /**
     *  @param orderId Order id for the OrderItems
     * @return Observable that emits the number of OrderItems for the Order
     */
    public static Observable<Integer> getCountOfItemsForOrderRx(long orderId) {
        return Observable.defer(() -> {
            List<OrderItem> orderItems;
            try {
                // Loads every matching row and counts them in memory.
                orderItems = getDAO().queryBuilder().where().eq("order_id", orderId).query();
                int itemsCount = orderItems.size();
                if (itemsCount < 1) {
                    // Zero items is reported through onError rather than by emitting 0; the catch
                    // turns both this and SQL errors into the error signal.
                    throw new IllegalStateException("No OrderItems for Order");
                }
                return Observable.just(itemsCount);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    public static Task<Void> addItemToOrder(final Order order, final OrderItem item) {
        return Task.callInBackground(() -> {
            item.setOrder(order);
            // The item is upserted by id, but the modifier rows below are always inserted, so
            // adding the same item twice duplicates its modifiers.
            getDAO().createOrUpdate(item);

            Dao<ItemModifier, Integer> dao = ItemModifierDb.getDAO();
            for (ProductModifier productModifier : item.getModifiers()) {
                ItemModifier itemModifier = new ItemModifier();
                itemModifier.setProductModifier(productModifier);
                itemModifier.setOrderItem(item);
                // The price is copied from the product modifier at the time the item is added.
                itemModifier.setPrice(productModifier.getPrice());

                dao.create(itemModifier);
            }

            return null;
        });
    }
}
