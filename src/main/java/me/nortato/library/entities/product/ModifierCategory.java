/*
 * Describes a group of product modifiers and its selection rules. It maps to JSON through Gson
 * @SerializedName keys and to the modifiercategories table through ORMLite. The modifiers are not
 * stored in this row; ORMLite fills productModifiers from the ProductModifier table.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "modifiercategories")
public class ModifierCategory {
    /**
     * Selection bounds are stored as given; nothing here checks that minSelection does not exceed
     * maxSelection or that they agree with multiSelect and mandatorySelect.
     */
    @DatabaseField
    @SerializedName(value = "max_selection")
    private int maxSelection;

    @DatabaseField
    @SerializedName(value = "min_selection")
    private int minSelection;

    @DatabaseField
    @SerializedName(value = "multi_select")
    private boolean multiSelect;

    @DatabaseField
    @SerializedName(value = "mandatory_select")
    private boolean mandatorySelect;

    @DatabaseField
    @SerializedName(value = "override_price")
    private boolean overridePrice;

    /**
     * Primary key supplied with the data rather than generated, so callers must keep ids unique.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    @SerializedName(value = "category_desc")
    private String desc;

    @DatabaseField
    private boolean active;

    @DatabaseField
    @SerializedName(value = "sort_order")
    private int sortOrder;

    /**
     * ORMLite fills this lazily from ProductModifier rows whose foreign field refers to this
     * category; iterating a lazy collection runs database queries.
     */
    @ForeignCollectionField
    private Collection<ProductModifier> productModifiers;

    public ModifierCategory() {
    }

    public long getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isOverridePrice() {
        return overridePrice;
    }

    public boolean isMandatorySelect() {
        return mandatorySelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isActive() {
        return active;
    }

    public Collection<ProductModifier> getProductModifiers() {
        return productModifiers;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMandatorySelect(boolean mandatorySelect) {
        this.mandatorySelect = mandatorySelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOverridePrice(boolean overridePrice) {
        this.overridePrice = overridePrice;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Replacing the collection writes no ProductModifier rows.
     */
    public void setProductModifiers(Collection<ProductModifier> productModifiers) {
        this.productModifiers = productModifiers;
    }
}
