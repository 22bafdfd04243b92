/*
 * Keeps one ranking row per venue and product. The constructor reads venueId and popularity once,
 * so later changes to the Product object do not alter this row.
 */
package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row in "recent_products": a product the customer ordered recently at a venue. ProductDb joins
 * products to this table through the product column and orders by its popularity.
 */
@DatabaseTable(tableName = "recent_products")
public class RecentProduct {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * As a foreign field, the column stores the product's id, and the index supports the join on
     * it.
     */
    @DatabaseField(foreign = true, index = true)
    private Product product;

    @DatabaseField(index = true)
    private int venueId;

    @DatabaseField
    private float popularity;

    public RecentProduct() {
    }

    /**
     * Copies the product's venue and popularity, as received from the recent-products group.
     */
    public RecentProduct(Product product) {
        this.product = product;
        this.venueId = product.getVenueId();
        this.popularity = product.getPopularity();
    }
}
