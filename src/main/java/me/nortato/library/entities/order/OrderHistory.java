/*
 * Maps one past-order summary from JSON through the @SerializedName keys and to an ORMLite row.
 * Once stored, it is read only through getters. There are no setters, so values come from the JSON
 * or from the database.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * Row in "orderhistory", one per past order of the customer. The id is the server's order id,
 * used as the primary key as received, so a repeated sync updates the same rows. Keys follow
 * Order's; status is the status name (e.g. "READY"), not its id.
 */
@DatabaseTable(tableName = "orderhistory")
public class OrderHistory {

	/**
	 * Not generated: the id must come from the JSON before the row is saved, or every such row
	 * would share id 0.
	 */
	@SerializedName("orderid")
	@DatabaseField(id = true)
	private int id;
	@SerializedName("collection_code")
	@DatabaseField
	private String code;
	@SerializedName("venue_name")
	@DatabaseField
	private String venue;
	/**
	 * Epoch milliseconds.
	 */
	@SerializedName("ordered_time")
	@DatabaseField
	private long time;
	@SerializedName("order_type")
	@DatabaseField
	private String type;
	@SerializedName("status")
	@DatabaseField
	private String status;
	/**
	 * Holds the currency the payment amount is in; the two fields go together when shown.
	 */
	@SerializedName("currency_code")
	@DatabaseField
	private String currency;
	/**
	 * Persisted with ORMLite's numeric BigDecimal type rather than its default string form.
	 */
	@SerializedName("payment_amount")
	@DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
	private BigDecimal payment;

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getVenue() {
		return venue;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getCurrency() {
		return currency;
	}

	public BigDecimal getPayment() {
		return payment;
	}
}
