/*
 * Maps one product modifier from JSON and to an ORMLite row. The id getters hide whether the
 * product and category came from the JSON's plain ids or from the stored foreign objects. A row
 * from the JSON needs setProduct and setModifierCategory before saving, or its foreign columns
 * stay empty.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * Row in "productmodifiers": one modifier offered on one venue product. The id is the primary key
 * as received, so it must be unique across products; modifierId is the modifier itself, which
 * orders send as "modifierid".
 * The JSON carries the product and category as plain ids (venueproductid, categoryid). The
 * database keeps them in the foreign columns "venueProductId" and "modifierCategoryId", which the
 * product and category placeholders set by the Db classes fill.
 */
@DatabaseTable(tableName = "productmodifiers")
public class ProductModifier {

    /**
     * Not generated: the id must be set from the JSON before saving.
     */
    @DatabaseField(id = true)
    private int id;

    @SerializedName(value = "modifierid")
    @DatabaseField
    private int modifierId;

    /**
     * Not auto-refreshed, so a loaded row's product holds its id and nothing else.
     */
    @DatabaseField(columnName = "venueProductId", foreign = true, index = true)
    private Product product;

    /**
     * Refreshed on load, so the price rules can read the category's override flag.
     */
    @DatabaseField(columnName = "modifierCategoryId", foreign = true, foreignAutoRefresh = true, index = true)
    private ModifierCategory modifierCategory;

    /**
     * JSON only; once stored, the ids come from the foreign fields.
     */
    @SerializedName(value = "venueproductid")
    private int venueProductId;

    @SerializedName(value = "categoryid")
    private int modifierCategoryId;

    @SerializedName(value = "modifier_desc")
    @DatabaseField
    private String modifierDescription;

    /**
     * Persisted with ORMLite's numeric BigDecimal type; null when the JSON has no price.
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal price;

    @DatabaseField
    private boolean active;

    @SerializedName(value = "selected_by_default")
    @DatabaseField
    private boolean selectedByDefault;

    /**
     * Stored and read from the JSON, but there is no getter here.
     */
    @SerializedName(value = "sort_order")
    @DatabaseField
    private int sortOrder;

    /**
     * ORMLite and Gson both build rows through this no-argument constructor.
     */
    public ProductModifier() {
    }

    public int getId() {
        return id;
    }

    public int getModifierId() {
        return modifierId;
    }

    /**
     * From the JSON, product is null and the plain venueproductid is returned. From the database,
     * the plain field is 0 because it is not stored, and the id comes from the foreign product.
     */
    public int getVenueProductId() {
        return product != null ? product.getId() : venueProductId;
    }

    public int getModifierCategoryId() {
        // Same rule as the product id, with the category's id narrowed to int.
        return modifierCategory != null ? (int) modifierCategory.getId() : modifierCategoryId;
    }

    public ModifierCategory getModifierCategory() {
        return modifierCategory;
    }

    public String getModifierDescription() {
        return modifierDescription;
    }

    /**
     * A missing price reads as zero, so basket totals can add it without null checks.
     */
    public BigDecimal getPrice() {
        return price == null ? BigDecimal.ZERO : price;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelectedByDefault() {
        return selectedByDefault;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setModifierCategory(ModifierCategory modifierCategory) {
        this.modifierCategory = modifierCategory;
    }
}
