/*
 * Stores order status rows in the orderstatuses table through ORMLite, filled from JSON by Gson,
 * and offers static helpers that turn status ids or status names into display text and closed or
 * refunded checks. The private Code enum is the single mapping between numeric ids, status names
 * and display strings; both of its parse methods fall back to NONE, so unknown input reads as id 0
 * and "Not Sent".
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "orderstatuses")
public class OrderStatus {

    public static final int NONE = 0;
    public static final int NEW = 1;
    public static final int STARTED = 2;
    public static final int READY = 3;
    public static final int CLOSED = 4;
    public static final int SCHEDULED = 5;
    public static final int PAYMENT_PENDING = 6;
    public static final int PAYMENT_DECLINED = 7;
    public static final int REFUNDED = 8;
    public static final int SUBMITTED = 9;
    public static final int REJECTED = 10;


    /**
     * Constants share their ids with the int codes above, except BEING_DELIVERED, which has its
     * own id 11 and supplies the text for delivery orders that are ready.
     */
    private enum Code {

        NONE(OrderStatus.NONE, "Not Sent"),
        PAYMENT_PENDING(OrderStatus.PAYMENT_PENDING, "Payment Pending"),
        EPOS_SUBMITTED(OrderStatus.SUBMITTED, "Submitted"),
        SCHEDULED(OrderStatus.SCHEDULED, "Order Placed"),
        NEW(OrderStatus.NEW, "Order Placed"),
        STARTED(OrderStatus.STARTED, "Being Prepared"),
        READY(OrderStatus.READY, "Ready to Collect"),
        BEING_DELIVERED(11, "Being Delivered"),
        CLOSED(OrderStatus.CLOSED, "Completed"),
        PAYMENT_DECLINED(OrderStatus.PAYMENT_DECLINED, "Payment Declined"),
        REFUNDED(OrderStatus.REFUNDED, "Refunded"),
        REJECTED(OrderStatus.REJECTED, "Rejected");

        private final int id;
        private final String displayString;

        Code(int id, String displayString) {
            this.id = id;
            this.displayString = displayString;
        }


        /**
         * Compares against the constant names, ignoring case, so "ready" gives READY and
         * "epos_submitted" gives id 9; unknown text or null gives NONE.
         */
        public static Code parse(String status) {
            if (status != null) {
                for (Code code : values()) {
                    if (status.equalsIgnoreCase(code.toString())) {
                        return code;
                    }
                }
            }
            return NONE;
        }

        /**
         * Ids are unique across constants, so the first match is the only one; ids 5 and 1 both
         * show "Order Placed".
         */
        public static Code parse(int id) {
            for (Code code : values()) {
                if (code.id == id) {
                    return code;
                }
            }
            return NONE;
        }
    }

    @DatabaseField(id = true)
    @SerializedName("statusid")
    private int id;

    @DatabaseField
    @SerializedName("status_desc")
    private String desc;

    @DatabaseField
    @SerializedName("sort_order")
    private int sortOrder;

    /**
     * Filled by ORMLite with the Order rows that point at this status.
     */
    @ForeignCollectionField
    private Collection<Order> orders;

    @DatabaseField
    private boolean active;

    public OrderStatus() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Collection<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static int getIdForStatus(String status) {
        return Code.parse(status).id;
    }

    /**
     * orderType must not be null. When it contains DELIVER in any case and the status parses to
     * READY, the text becomes "Being Delivered": ("deliver_address", "ready") gives that, while
     * ("COLLECT", "ready") gives "Ready to Collect".
     */
    public static String getDisplayString(String orderType, String orderStatus) {
        Code code =  Code.parse(orderStatus);
        if (orderType.toUpperCase().contains("DELIVER") && code == Code.READY) {
            return Code.BEING_DELIVERED.displayString;
        }
        return code.displayString;
    }

    public static String getDisplayString(int status) {
        return Code.parse(status).displayString;
    }

    public static boolean isClosed(String orderStatus) {
        return isClosed(getIdForStatus(orderStatus));
    }

    public static boolean isRefunded(String orderStatus) {
        return isRefunded(getIdForStatus(orderStatus));
    }

    /**
     * Only an order that is being prepared or ready (ids 2 and 3) can be closed by the customer.
     */
    public static boolean canCustomerClose(int statusId) {
        return (statusId == STARTED || statusId == READY);
    }

    /**
     * Closed covers CLOSED plus every id isRefunded accepts, so ids 4, 7, 8 and 10 are closed; for
     * example "payment_declined" maps to 7 and counts as both closed and refunded.
     */
    public static boolean isClosed(int statusId) {
        return (statusId == CLOSED) || (statusId == REJECTED) || isRefunded(statusId);
    }

    public static boolean isRefunded(int statusId) {
        return (statusId == REJECTED || statusId == REFUNDED || statusId == PAYMENT_DECLINED);
    }
}
