/*
 * Minimal ORMLite row for a venue's menu tabs, keyed by an id assigned outside the database.
 */
package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row in "productgroups": a menu tab a venue offers. Only the id is used: 1 food, 2 drink,
 * 3 deals, 4 recent.
 */
@DatabaseTable(tableName = "productgroups")
public class ProductGroup {

    @DatabaseField(id = true)
    private int id;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public ProductGroup() {
    }

    public int getId() {
        return id;
    }
}
