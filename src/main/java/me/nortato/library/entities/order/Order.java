/*
 * Models one order both as an ORMLite row in orders and as the Gson form of order JSON, whose keys
 * come from @SerializedName. The parsed top-level status, product group statuses, fees and
 * delivery address have no @DatabaseField and live only in memory. For status ids and the update
 * reason to persist, updateOrderStatusIds has to run after parsing and before saving, since it
 * copies them into stored columns. Items attach to the order through OrderItem's foreign key and
 * are loaded eagerly with it.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.payment.PaymentCard;

@DatabaseTable(tableName = "orders")
public class Order {

	/**
	 * Local generated key; the separate orderid field carries the JSON orderid value.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@SerializedName("venueid")
	@DatabaseField(index = true)
	private int venueId;
	@SerializedName("collection_code")
	@DatabaseField
	private String collectionCode;
	@SerializedName("currency_code")
	@DatabaseField
	private String currencyCode;
	/**
	 * Auto-refreshed, so reading an order also loads the whole OrderStatus row rather than just
	 * its id; customer and paymentCard below behave the same way.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
	private OrderStatus orderStatus;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
	private Customer customer;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
	private PaymentCard paymentCard;
	@DatabaseField
	private boolean active;
	@DatabaseField
	private int sortOrder;
	/**
	 * Plain id stored beside the orderStatus object; updateOrderStatusIds fills it and isCompleted
	 * compares it.
	 */
	@DatabaseField
	private int orderStatusId;
	/**
	 * Set from the product group status whose groupid is 1; drinkStatusId takes groupid 2.
	 */
	@DatabaseField
	private int foodStatusId;
	@DatabaseField
	private int drinkStatusId;
	@SerializedName("orderid")
	@DatabaseField
	private int orderid;
	@SerializedName("ordered_time")
	@DatabaseField
	private long orderedTime;
	@SerializedName("scheduled_collection_time")
	@Expose
	@DatabaseField
	private long scheduledCollectionTime;
	/**
	 * BIG_DECIMAL_NUMERIC makes ORMLite store the amount in a numeric column rather than as text;
	 * the other money totals use the same type.
	 */
	@SerializedName("discount_amount")
	@Expose
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal discountAmount;
	@SerializedName("fee_total")
	@Expose
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal feesTotal;
	/**
	 * Parsed from JSON but not stored, so after a reload only feesTotal remains.
	 */
	@SerializedName("fees")
	private ArrayList<Fee> fees;
	@SerializedName("tax_total")
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal taxTotal;
	@SerializedName("order_total")
	@Expose
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal orderTotal;
	@SerializedName("payment_amount")
	@Expose
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal paymentAmount;
	@Expose
	@SerializedName("payment_type")
	@DatabaseField
	private String paymentType;
	@SerializedName("uuid")
	@DatabaseField
	private String uuid;
	@SerializedName("notes")
	@DatabaseField
	private String notes;
	/**
	 * Starts at zero so a new order has a tip without any setter call; getTipAmount also turns a
	 * later null into zero.
	 */
	@Expose
	@SerializedName("tip_amount")
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	@Expose
	@DatabaseField
	@SerializedName("table_number")
	private int tableNumber;
	@Expose
	@SerializedName("voucher_code")
	@DatabaseField
	private String voucherCode;
	/**
	 * Eager foreign collection, which ORMLite fills with the OrderItem rows pointing at this order
	 * whenever the order is read. It starts as an empty list, so a newly built order has an empty
	 * basket rather than null.
	 */
	@Expose
	@ForeignCollectionField(eager = true)
	@SerializedName("order_items")
	private Collection<OrderItem> basketItems = new ArrayList<>();
	/**
	 * Group statuses from the JSON, not stored; updateOrderStatusIds reads them.
	 */
	@SerializedName("product_group_status")
	private ArrayList<Status> productGroupStatuses;
	@SerializedName("delivery_address")
	private DeliveryAddress deliveryAddress;
	@SerializedName("order_type")
	@DatabaseField
	private String dispatchType;
	/**
	 * Top-level status from the JSON, not stored; updateOrderStatusIds dereferences it, so it must
	 * be set before that call.
	 */
	private Status status;
	@DatabaseField
	private String statusUpdateReason;

	public int getId() {
		return id;
	}

	public int getVenueId() {
		return venueId;
	}

	public String getCollectionCode() {
		return collectionCode;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public long getOrderedTime() {
		return orderedTime;
	}

	/**
	 * A null amount maps to zero so callers can add or compare without a null check.
	 */
	public BigDecimal getPaymentAmount() {
		return paymentAmount == null ? BigDecimal.ZERO : paymentAmount;
	}

	public BigDecimal getOrderTotal() {
		return orderTotal;
	}

	public long getScheduledCollectionTime() {
		return scheduledCollectionTime;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public BigDecimal getTipAmount() {
		return tipAmount == null ? BigDecimal.ZERO : tipAmount;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public Collection<OrderItem> getBasketItems() {
		return basketItems;
	}

	public Customer getCustomer() {
		return customer;
	}

	public PaymentCard getPaymentCard() {
		return paymentCard;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public ArrayList<Status> getProductGroupStatuses() {
		return productGroupStatuses;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public int getOrderStatusId() {
		return orderStatusId;
	}

	public int getFoodStatusId() {
		return foodStatusId;
	}

	public int getDrinkStatusId() {
		return drinkStatusId;
	}

	public int getOrderid() {
		return orderid;
	}

	public Status getStatus() {
		return status;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getDispatchType() {
		return dispatchType;
	}

	public boolean isActive() {
		return active;
	}

	public BigDecimal getTaxTotal() {
		return taxTotal;
	}

	public ArrayList<Fee> getFees() {
		return fees;
	}

	public BigDecimal getFeesTotal() {
		return feesTotal;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setCollectionCode(String collectionCode) {
		this.collectionCode = collectionCode;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setOrderedTime(long orderedTime) {
		this.orderedTime = orderedTime;
	}

	public void setOrderTotal(BigDecimal orderTotal) {
		this.orderTotal = orderTotal;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public void setScheduledCollectionTime(long scheduledCollectionTime) {
		this.scheduledCollectionTime = scheduledCollectionTime;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setPaymentCard(PaymentCard paymentCard) {
		this.paymentCard = paymentCard;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setVenueId(int venueId) {
		this.venueId = venueId;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setOrderStatusId(int orderStatusId) {
		this.orderStatusId = orderStatusId;
	}

	public void setFoodStatusId(int foodStatusId) {
		this.foodStatusId = foodStatusId;
	}

	public void setDrinkStatusId(int drinkStatusId) {
		this.drinkStatusId = drinkStatusId;
	}

	public void setDispatchType(String dispatchType) {
		this.dispatchType = dispatchType;
	}

	public void setTaxTotal(BigDecimal taxTotal) {
		this.taxTotal = taxTotal;
	}

	public void setTipAmount(BigDecimal tipAmount) {

		this.tipAmount = tipAmount;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	public void setFeesTotal(BigDecimal feesTotal) {
		this.feesTotal = feesTotal;
	}

	public String getStatusUpdateReason() {
		return statusUpdateReason;
	}

	public void setStatusUpdateReason(String statusUpdateReason) {
		this.statusUpdateReason = statusUpdateReason;
	}

	/**
	 * True only for the exact, case-sensitive types CASH or CARD; false when paymentType is null.
	 */
	public boolean isUnPaid(){
		return paymentType != null && (paymentType.equals("CASH") | paymentType.equals("CARD"));
	}

	public boolean isCompleted(){
		// Status ids 4, 8 and 10 count as finished orders
		return orderStatusId == OrderStatus.CLOSED || orderStatusId == OrderStatus.REFUNDED || orderStatusId == OrderStatus.REJECTED;
	}

	/** Copies the status ids from the received status and product group statuses
	 *
	 */
	public void updateOrderStatusIds(){

		// getStatus() must be non-null here or this throws NullPointerException. The reason is
		// copied even when it is null, which clears an earlier one.
		this.setOrderStatusId(this.getStatus().getStatusid());
		this.setStatusUpdateReason(this.getStatus().getUpdate_reason());

		// A null or empty list leaves the food and drink ids unchanged. Groups other than 1 and 2
		// are ignored, and if a group appears twice the later entry wins: group 1 with status 3
		// and then status 5 leaves foodStatusId at 5.
		if (this.getProductGroupStatuses() != null && this.getProductGroupStatuses().size() > 0) {
			for (Status status : this.getProductGroupStatuses()) {
				if (status.getGroupid() == 1) {
					this.setFoodStatusId(status.getStatusid());
				}

				if (status.getGroupid() == 2) {
					this.setDrinkStatusId(status.getStatusid());
				}
			}
		}
	}

	//Sub classes
	public class Status {
		/**
		 * Inner, non-static class that Gson fills from each status object; its field names match
		 * the JSON keys directly.
		 */
		private int statusid;
		private int groupid;
		private String group_desc;
		private String update_reason;

		public int getStatusid() {
			return statusid;
		}

		public void setStatusid(int statusid) {
			this.statusid = statusid;
		}

		public int getGroupid() {
			return groupid;
		}

		public void setGroupid(int groupid) {
			this.groupid = groupid;
		}

		public String getGroup_desc() {
			return group_desc;
		}

		public void setGroup_desc(String group_desc) {
			this.group_desc = group_desc;
		}

		public String getUpdate_reason() {
			return update_reason;
		}

		public void setUpdate_reason(String update_reason) {
			this.update_reason = update_reason;
		}
	}

	/**
	 * Static nested pair of a description and an amount, read from the fees array; the no-arg
	 * constructor lets it be created empty.
	 */
	public static class Fee {
		private String description;
		private BigDecimal amount;

		public Fee() {}

		public Fee(String description, BigDecimal amount) {
			this.description = description;
			this.amount = amount;
		}

		public String getDescription() {
			return description;
		}

		public BigDecimal getAmount() {
			return amount;
		}
	}

}
