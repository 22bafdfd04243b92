/*
 * Describes a venue's menu product, mapped to JSON through Gson @SerializedName keys and to the
 * products table through ORMLite, with display helpers on top. Prices come as a single price plus
 * an optional min/max range, and getMaxMinFormattedPrice asks shouldDisplayMaxMin which of the two
 * to show. The wine helpers read the linked ProductCategory and the glass and bottle flags.
 * Modifiers live in their own table and reach the product through the productModifiers collection,
 * while venue is held only in memory.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

@DatabaseTable(tableName = "products")
public class Product {

    /**
     * Placed between the min and max prices, giving strings shaped like "<min> - <max>".
     */
    private static final String PRICE_SEPARATOR = " - ";
    /**
     * Table primary key, supplied rather than generated by the database.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField(index = true)
    @SerializedName(value = "venue_id")
    private int venueId;

    /**
     * The original product id returned from the server.
     */
    @SerializedName(value = "product_id")
    @DatabaseField(index = true)
    private int productId;

    /**
     * Raw category id from JSON; the category field below is the ORMLite foreign link, and nothing
     * here keeps the two in step.
     */
    @SerializedName(value = "product_category_id")
    @DatabaseField(index = true)
    private long productCategoryId;

    @DatabaseField
    private int preparation_time;

    @SerializedName(value = "product_desc")
    @DatabaseField
    private String desc;

    @SerializedName(value = "in_stock")
    @DatabaseField
    private boolean inStock;

    @SerializedName(value = "product_name")
    @DatabaseField(canBeNull = false)
    private String name;

    @Expose
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal price;


    /**
     * price_min and price_max keep their field names as JSON keys and, lacking a dataType, use
     * ORMLite's default BigDecimal persistence rather than the numeric type given to price.
     */
    @DatabaseField
    private BigDecimal price_min;


    @DatabaseField
    private BigDecimal price_max;

    @DatabaseField
    private float popularity;

    @DatabaseField
    private boolean isFree;

    /**
     * ORMLite refreshes this category when a product is loaded, but only one level deep, so the
     * category's own foreign fields are not refreshed in turn.
     */
    @DatabaseField(foreign = true, index = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private ProductCategory category;

    @DatabaseField
    @SerializedName(value = "image_thumb_url")
    private String imageUrl;


    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    @SerializedName(value = "tax_amount")
    private BigDecimal taxAmount;

    @DatabaseField
    @SerializedName(value = "tax_included")
    private boolean taxIncluded;


    @DatabaseField
    @SerializedName(value = "orders_accepted")
    private boolean ordersAccepted;

    @DatabaseField
    private boolean active;

    @DatabaseField
    private int sortOrder;

    @ForeignCollectionField
    @SerializedName(value = "product_modifiers")
    private Collection<ProductModifier> productModifiers;

    //helper field, not persisted
    @SerializedName(value = "modifiers_status")
    private Collection<ProductModifier> productModifierStatus;

    @DatabaseField
    private boolean hasGlass;

    @DatabaseField
    private boolean hasBottle;

    /**
     * Not annotated for ORMLite, so a product read from the database has a null venue until
     * setVenue is called.
     */
    private Venue venue;

    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }


    public int getVenueId() {
        return venueId;
    }

    public int getProductId() {
        return productId;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    public int getPreparationTime() {
        return preparation_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public float getPopularity() {
        return popularity;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public Venue getVenue() {
        return venue;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getMinPrice() {
        return price_min;
    }


    public BigDecimal getMaxPrice() {
        return price_max;
    }


    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public Collection<ProductModifier> getProductModifierStatus() {
        return productModifierStatus;
    }

    public Collection<ProductModifier> getProductModifiers() {
        return productModifiers;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public boolean isOrdersAccepted() {
        return ordersAccepted;
    }

    public boolean isActive() {
        return active;
    }

    public boolean comesWithGlass() {
        return hasGlass;
    }

    public boolean comesWithBottle() {
        return hasBottle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrdersAccepted(boolean ordersAccepted) {
        this.ordersAccepted = ordersAccepted;
    }

    public void setPopularity(float popularity) {
        this.popularity = popularity;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setProductModifiers(Collection<ProductModifier> productModifiers) {
        this.productModifiers = productModifiers;
    }

    public void setMinPrice(BigDecimal price) {
        this.price_min = price;
    }


    public void setMaxPrice(BigDecimal price) {
        this.price_max = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductModifierStatus(Collection<ProductModifier> productModifierStatus) {
        this.productModifierStatus = productModifierStatus;
    }

    public void setPreparationTime(int preparationTime) {
        this.preparation_time = preparationTime;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setHasGlass(boolean hasGlass) {
        this.hasGlass = hasGlass;
    }

    public void setHasBottle(boolean hasBottle) {
        this.hasBottle = hasBottle;
    }

    public Product() {

    }

    @Override
    public String toString() {
        return "name: " + name + "\nid: " + id + "\nprice: " + price + "\ndesc: " + desc + "\ncategory_id: " +
                productCategoryId + "\norders_accepted: " +
                ordersAccepted + "\n";
    }

    /**
     * Returns at the first active modifier; a null collection, an empty one and one holding only
     * inactive modifiers all give false.
     */
    public boolean hasActiveProductModifiers() {
        if (productModifiers == null || productModifiers.isEmpty()) {
            return false;
        }

        for (ProductModifier modifier : productModifiers) {
            if (modifier.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive substring test on the category description: "RED WINE" matches, "Wine" does
     * not. It needs a loaded category with a non-null description, otherwise it throws.
     */
    public boolean isWine() {
        if (category.getDesc().contains("WINE")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bottle-and-glass takes precedence over either alone; -1 means no serving image, so callers
     * must check for it before using the value as a resource id.
     */
    public int imageResourceForTypeOfServing() {
        if (hasGlass && hasBottle) {
            return R.drawable.wineboth;
        } else if (hasBottle) {
            return R.drawable.winebottle;
        } else if (hasGlass) {
            return R.drawable.wineglass;
        } else {
            return -1;
        }
    }

    /**
     * Needs a non-null venue for its currency code in both branches. Example: min 4.50 and max
     * 12.00 give the min through Utils.formatPrice with the venue currency, then " - ", then the
     * max as plain digits from DecimalFormat with no currency code. With min equal to max, the
     * single price is formatted instead.
     */
    public String getMaxMinFormattedPrice(Venue venue) {

        if (shouldDisplayMaxMin()) {

            // The max uses the pattern "0" when Utils.isWholeDenomination reports true and "0.00"
            // otherwise, and is formatted from its float value.
            DecimalFormat decimalFormat = new DecimalFormat((Utils.isWholeDenomination(price_max) ? "0" : "0.00"));
            String maxPrice = decimalFormat.format(price_max.floatValue());
            StringBuilder builder = new StringBuilder();

            String minPrice = Utils.formatPrice(price_min, venue.getCurrencyCode());
            builder.append(minPrice)
                    .append(PRICE_SEPARATOR)
                    .append(maxPrice);

            return builder.toString();

        } else {
            return Utils.formatPrice(price, venue.getCurrencyCode());
        }
    }

    /**
     * False when either bound is missing, either is zero or negative, or both are equal by
     * compareTo. compareTo ignores scale, so 5.0 and 5.00 count as equal and the single price is
     * shown.
     */
    private boolean shouldDisplayMaxMin() {
        return !(price_max == null|| price_min == null || price_max.floatValue() <= 0
                || price_min.floatValue() <= 0 || price_min.compareTo(price_max) == 0 );
    }
}
