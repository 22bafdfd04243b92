/*
 * ORMLite entity stored in itemmodifiers for a modifier applied to one order item, linked both to
 * its OrderItem row and to the ProductModifier it came from. It keeps its own price, which
 * OrderItem.getPriceIncludingModifiers either adds to the unit price or uses as the base price. It
 * also keeps a description that exists only in memory.
 */
package me.nortato.library.entities.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import me.nortato.library.entities.product.ProductModifier;

@DatabaseTable(tableName = "itemmodifiers")
public class ItemModifier {

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The column declares ON DELETE CASCADE against orderitems, so removing an item row removes
	 * its modifier rows. There is no auto-refresh, so reading a modifier loads only the item's id.
	 */
	@DatabaseField(columnDefinition = "integer references orderitems(id) on delete cascade", index = true, foreign = true)
	private OrderItem orderItem;
	/**
	 * Auto-refresh up to two levels loads the product modifier and one further level of what it
	 * references, which the override check in OrderItem's pricing reads through.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2, index = true)
	private ProductModifier productModifier;
	@DatabaseField
	private boolean active;
	@DatabaseField
	private int sortOrder;
	@DatabaseField
	private boolean enabled;
	@DatabaseField
	private BigDecimal price;
	private String modifier_desc;

	public int getId() {
		return id;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public ProductModifier getProductModifier() {
		return productModifier;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isActive() {
		return active;
	}

	public String getModifier_desc() {
		return modifier_desc;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setProductModifier(ProductModifier productModifier) {
		this.productModifier = productModifier;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setModifier_desc(String modifier_desc) {
		this.modifier_desc = modifier_desc;
	}

	public String getModifierDesc(){
		// Prefer the linked product modifier's description, fall back to the stored one
		String modifierDesc = null;

		if(this.getProductModifier() != null){
			modifierDesc = this.getProductModifier().getModifierDescription();
		}

		// Also reached when a linked modifier has no description; the result is null if neither
		// source has one.
		if(modifierDesc == null){
			modifierDesc = this.getModifier_desc();
		}

		return modifierDesc;
	}
}
