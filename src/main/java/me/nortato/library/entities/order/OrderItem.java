/*
 * Models one basket line both as an ORMLite row in orderitems and as a Gson object, tying a
 * product and a quantity to an order. Modifiers come from two sources: itemModifiers, loaded from
 * the database or JSON, and productModifiers, an in-memory set built with addAllModifiers.
 * getPriceIncludingModifiers prices one unit from whichever source is present and prefers
 * itemModifiers.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

@DatabaseTable(tableName = "orderitems")
public class OrderItem {

	public static final int MAX_PRODUCT_COUNT = 99;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
	@Expose
	private Product product;
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Declares ON DELETE CASCADE against orders, so deleting an order row deletes its items; there
	 * is no auto-refresh, so only the order id is loaded.
	 */
	@DatabaseField(columnDefinition = "integer references orders(id) on delete cascade", index = true, foreign = true)
	private Order order;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
	private OrderStatus status;
	@DatabaseField
	private boolean active;
	@SerializedName("venueproductid")
	private int venueProductId;
	@DatabaseField
	@Expose
	private int quantity;
	@DatabaseField
	private int sortOrder;
	/**
	 * Eager collection of this item's ItemModifier rows; it is null on an item built by either
	 * constructor, which sends pricing to productModifiers.
	 */
	@Expose
	@ForeignCollectionField(eager = true, maxEagerLevel = 1)
	@SerializedName("item_modifiers")
	private Collection<ItemModifier> itemModifiers;

	@SerializedName("product_name")
	private String itemName;
	@SerializedName("item_price")
	private BigDecimal itemPrice;
	@SerializedName("item_total")
	private BigDecimal itemTotal;
	@DatabaseField
	@Expose
	@SerializedName("item_tax")
	private BigDecimal itemTax;

	/**
	 * Not stored; as a HashSet it keeps a modifier equal to one already present only once.
	 */
	private Set<ProductModifier> productModifiers = new HashSet<>();


	public OrderItem(){}

	/**
	 * Starts a line with quantity 1 and zero tax, leaving the order and modifiers unset.
	 */
	public OrderItem(Product product){
		this.product = product;
		this.quantity = 1;
		this.itemTax = BigDecimal.ZERO;
	}

	public int getId() {
		return id;
	}

	public int getVenueProductId() {
		return venueProductId;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Null maps to zero, as in getItemTax and getItemTotal.
	 */
	public BigDecimal getItemPrice() {
		return itemPrice == null ? BigDecimal.ZERO : itemPrice;
	}

	public BigDecimal getItemTax() {
		return itemTax == null ? BigDecimal.ZERO : itemTax;
	}

	public BigDecimal getItemTotal() {
		return itemTotal == null ? BigDecimal.ZERO : itemTotal;
	}

	public Order getOrder() {
		return order;
	}

	public String getItemName() {
		return itemName;
	}

	public Product getProduct() {
		return product;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public Collection<ItemModifier> getItemModifiers() {
		return itemModifiers;
	}

	public Set<ProductModifier> getModifiers(){
		return productModifiers;
	}

	public boolean isActive() {
		return active;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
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

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void addQuantity() {
		quantity++;
	}

	/**
	 * Stops at zero, so repeated calls cannot take the quantity below zero.
	 */
	public void subQuantity() {

		if(quantity > 0) {
			quantity--;
		}
	}

	public void addAllModifiers(List<ProductModifier> productModifiers){
		this.productModifiers.addAll(productModifiers);
	}

	/**
	 * Prices one unit without applying quantity. It starts from the product's price, lets any
	 * modifier whose category overrides price replace that base, and adds the price of every other
	 * modifier. With a product at 5.00, an overriding modifier at 6.00 and an add-on at 0.50, the
	 * result is 6.50. With several overriding modifiers, the last one iterated sets the base. The
	 * item needs a product, and every modifier needs a category and a price.
	 */
	public BigDecimal getPriceIncludingModifiers(){

		BigDecimal productPrice = this.getProduct().getPrice();
		BigDecimal modifierPrice = BigDecimal.ZERO;

		// Any non-null itemModifiers, even an empty one, takes this branch; an empty collection
		// yields just the product price and productModifiers is not consulted.
		if (this.getItemModifiers() != null) {
			for (ItemModifier modifier : this.getItemModifiers()) {

				if (modifier.getProductModifier().getModifierCategory().isOverridePrice()) {
					productPrice = modifier.getPrice();
				} else {
					modifierPrice = modifierPrice.add(modifier.getPrice());
				}
			}

			return productPrice.add(modifierPrice);

		} else {

			for (ProductModifier modifier : this.getModifiers()) {

				if (modifier.getModifierCategory().isOverridePrice()) {
					productPrice = modifier.getPrice();
				} else {
					modifierPrice = modifierPrice.add(modifier.getPrice());
				}
			}

			return productPrice.add(modifierPrice);
		}
	}

}
