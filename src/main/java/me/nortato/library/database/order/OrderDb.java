/*
 * Persists orders for each venue. A venue's local basket is the order row with status NONE, sent
 * orders carry a nonzero orderid, and orders found completed on read are deleted. Public methods
 * wrap private or blocking helpers in Bolts background tasks, plus one deferred Rx query. Server
 * data is merged by orderid in addOrdersToDb, and status columns are rewritten by
 * updateOrderStatusesInDbBlocking, which saveOrderInDb also calls after a full write.
 */
package me.nortato.library.database.order;

import androidx.annotation.Nullable;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.UUID;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;

import rx.Observable;

public class OrderDb {

    public static Dao<Order, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(Order.class);
    }

    public static Task<Order> getUnsentOrderForVenue(Venue venue) {
        return Task.callInBackground(() -> getUnsentOrderForVenueBlocking(venue));
    }

    @Nullable
    private static Order getUnsentOrderForVenueBlocking(Venue venue) throws SQLException {
        Order order = getDAO().queryBuilder().where().eq("venueId", venue.getId()).and().eq("orderStatusId", OrderStatus.NONE).queryForFirst();

        if (order == null) {
            order = new Order();
            // A random UUID identifies each new basket.
            order.setUuid(UUID.randomUUID().toString());

            order.setVenueId(venue.getId());
            order.setCurrencyCode(venue.getCurrencyCode());
            if (DeliveryAddress.isDeliveryModeActive()) {
                order.setDispatchType("DELIVER_ADDRESS");
            }
            getDAO().create(order);
        } else if (order.isCompleted()) {
            getDAO().delete(order);
            order = null;
        }
        return order;
    }

    public static Task<Order> getOrderById(int orderId) {
        return Task.callInBackground(() -> getOrderByIdBlocking(orderId));
    }

    @Nullable
    private static Order getOrderByIdBlocking(int orderId) throws SQLException {
        return getDAO().queryBuilder().where().eq("orderid", orderId).queryForFirst();
    }

    /**
     * Runs the same query as the Task version but never creates or deletes anything; with no
     * basket it emits null.
     */
    public static Observable<Order> getUnsentOrderForVenueRx(final int venueId) {
        return Observable.defer(() -> {
            try {
                Order order = getDAO().queryBuilder().where().eq("venueId", venueId).and().eq("orderStatusId", OrderStatus.NONE).queryForFirst();
                return Observable.just(order);
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }

    public static Task<Void> deleteOrderForVenue(int venueId) {
        // Deletes every order for the venue, basket and sent orders alike.
        return Task.callInBackground(() -> {
            DeleteBuilder<Order, Integer> builder = getDAO().deleteBuilder();
            builder.where().eq("venueId", venueId);
            builder.delete();

            return null;
        });
    }

    public static Task<Void> deleteOrder(Order order) {
        return Task.callInBackground(() -> {
            getDAO().delete(order);

            return null;
        });
    }

    public static Task<Void> deleteSentOrders() {
        return Task.callInBackground(() -> {
            DeleteBuilder<Order, Integer> builder = getDAO().deleteBuilder();
            // Keeps only rows whose orderid is 0, the unsent baskets. In SQL a NULL orderid also
            // fails the negated test, so such rows stay.
            builder.where().not().eq("orderid", 0);
            builder.delete();

            return null;
        });
    }


    public static Task<Order> getSentOrderForVenue(final int venueId) {
        return Task.callInBackground(() -> getSentOrderForVenueBlocking(venueId));
    }

    @Nullable
    private static Order getSentOrderForVenueBlocking(int venueId) throws SQLException {
        QueryBuilder<Order, Integer> queryBuilder = getDAO().queryBuilder();
        queryBuilder.where().gt("orderId", 0).and().eq("venueId", venueId);

        Order order = queryBuilder.queryForFirst();
        if (order == null) {
            return null;
        }

        if (order.isCompleted()) {
            getDAO().delete(order);
            return null;
        }

        if (order.getOrderStatusId() == OrderStatus.NONE) {
            return null;
        }

        return order;
    }


    public static Task<Void> addOrdersToDb(final Order[] orders) {
        return Task.callInBackground(() -> {

            // All inserts and updates for the array run as one OrmLite batch.
            getDAO().callBatchTasks(() -> {

                for (Order order : orders) {

                    // The server orderid decides between inserting a new row and updating the
                    // stored one.
                    Order savedOrder = getDAO().queryBuilder().where().eq("orderid", order.getOrderid()).queryForFirst();

                    if (savedOrder == null) {
                        //create new

                        order.setCustomer(NortatoSession.getCurrentCustomer());
                        // The status id and reason are copied out of the nested status object, and
                        // the foreign status is set to an OrderStatus holding only that id.
                        order.setOrderStatusId(order.getStatus().getStatusid());
                        order.setStatusUpdateReason(order.getStatus().getUpdate_reason());

                        OrderStatus status = new OrderStatus();
                        status.setId(order.getStatus().getStatusid());
                        order.setOrderStatus(status);

                        // The order is inserted before its items so it has a local id they can
                        // reference.
                        getDAO().create(order);

                        for (OrderItem item : order.getBasketItems()) {
                            item.setOrder(order);

                            Product product = ProductDb.getDAO().queryBuilder().where().eq("id", item.getVenueProductId()).queryForFirst();
                            // A product missing from the local catalogue is replaced by an unsaved
                            // placeholder carrying only the id. This fills the item's foreign key
                            // without writing a product row.
                            if (product == null) {
                                product = new Product();
                                product.setId(item.getVenueProductId());
                            }

                            item.setProduct(product);
                            OrderItemDb.getDAO().createOrUpdate(item);

                            for (ItemModifier itemModifier : item.getItemModifiers()) {
                                ItemModifierDb.getDAO().createOrUpdate(itemModifier);
                            }
                        }
                    } else {
                        // update

                        order.setId(savedOrder.getId());
                        order.setCustomer(NortatoSession.getCurrentCustomer());
                        order.setOrderStatusId(order.getStatus().getStatusid());
                        order.setStatusUpdateReason(order.getStatus().getUpdate_reason());

                        OrderStatus status = new OrderStatus();
                        status.setId(order.getStatus().getStatusid());
                        order.setOrderStatus(status);
                        getDAO().createOrUpdate(order);
                    }
                }
                return null;
            });

            return null;
        });
    }

    public static Task<Void> updateOrderStatusesInDb(Order order) {
        return Task.callInBackground(() -> {

            updateOrderStatusesInDbBlocking(order);
            return null;
        });
    }

    /**
     * The status ids are recomputed on the order before being read. Only these four columns are
     * written, to every row with the same orderid; an unsent order (orderid 0) is matched by its
     * local id alone.
     */
    public static void updateOrderStatusesInDbBlocking(Order order) throws SQLException {
        UpdateBuilder<Order, Integer> updateBuilder = getDAO().updateBuilder();
        order.updateOrderStatusIds();

        updateBuilder.updateColumnValue("foodStatusId", order.getFoodStatusId());
        updateBuilder.updateColumnValue("drinkStatusId", order.getDrinkStatusId());
        updateBuilder.updateColumnValue("orderStatusId", order.getOrderStatusId());
        updateBuilder.updateColumnValue("statusUpdateReason", order.getStatusUpdateReason());
        if (order.getOrderid() == 0) {
            updateBuilder.where().eq("id", order.getId());
        } else {
            updateBuilder.where().eq("orderid", order.getOrderid());
        }
        updateBuilder.update();
    }

    public static Task<Void> saveOrderInDb(Order order) {
        return Task.callInBackground(() -> {
            getDAO().createOrUpdate(order);
            // createOrUpdate writes the row first. The follow-up then recomputes the status ids
            // and writes those four columns, so the stored statuses reflect the recomputed values.
            OrderDb.updateOrderStatusesInDbBlocking(order);

            return null;
        });
    }
}
