/*
 * Serves both as the Gson target for a venue's menu categories and as their ORMLite row. The
 * setters let the saving code rewrite ids and link parents before storing. A category loaded from
 * the database has only its parent link, so the sub-category list is filled only for categories
 * fresh from the JSON.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Row in "productcategories". The server sends id as its own category id; ProductCategoryDb keeps
 * that in globalId and replaces id with a per-venue Cantor pair before saving. Sub-categories
 * arrive nested in "sub_categories" (one level) and are stored as rows whose parentCategory points
 * at their parent, so the column names (id, desc, groupId, venueId, active, sortOrder, code,
 * globalId, parentCategory_id) are read by raw SQL and query builders elsewhere.
 */
@DatabaseTable(tableName = "productcategories")
public class ProductCategory {

    /**
     * A long, because a pair of two ints can pass int's range: pairing 50000 with 50000 gives
     * 5,000,100,000.
     */
    @DatabaseField(id = true)
    private long id;

    /**
     * The server's category id, set locally from id before it becomes the Cantor pair.
     */
    @DatabaseField(index = true)
    private int globalId;

    /**
     * Indexed, as are globalId and groupId, since categories are looked up by venue, server id and
     * tab.
     */
    @DatabaseField(index = true)
    @SerializedName(value = "venue_id")
    private int venueId;

    @DatabaseField
    @SerializedName(value = "category_desc")
    private String desc;

    /**
     * Tab the category belongs to: 1 food, 2 drink, 3 deals (4 is the local "Recent" group).
     */
    @DatabaseField(index = true)
    @SerializedName(value = "group_id")
    private int groupId;

    @DatabaseField
    private String code;

    /**
     * Stored with the row but exposed here only through a setter.
     */
    @DatabaseField
    private boolean active;

    /**
     * Read from the JSON and stored; there is no getter here.
     */
    @DatabaseField
    @SerializedName(value = "sort_order")
    private int sortOrder;

    /**
     * Null for top-level categories. Set locally for sub-categories; loaded one level deep.
     */
    @DatabaseField(foreign = true, index = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private ProductCategory parentCategory;

    /**
     * Not persisted: only the JSON carries the nesting. Starts empty, so a category sent without
     * the key (or read from the database) iterates as having none.
     */
    @SerializedName(value = "sub_categories")
    private List<ProductCategory> subCategories = new ArrayList<>();

    /**
     * ORMLite and Gson both build categories through this no-argument constructor.
     */
    public ProductCategory() {
    }

    public long getId() {
        return id;
    }

    public int getGlobalId() {
        return globalId;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getDesc() {
        return desc;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCode() {
        return code;
    }

    public ProductCategory getParentCategory() {
        return parentCategory;
    }

    /**
     * Returns the held list itself, so changes to it change this category.
     */
    public List<ProductCategory> getSubCategories() {
        return subCategories;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGlobalId(int globalId) {
        this.globalId = globalId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The parent link is what ORMLite stores in the parentCategory_id column.
     */
    public void setParentCategory(ProductCategory parentCategory) {
        this.parentCategory = parentCategory;
    }
}
