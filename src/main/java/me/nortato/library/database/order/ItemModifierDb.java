/*
 * Hands out the ORMLite DAO for ItemModifier rows, keyed by an Integer id, through the
 * application's shared database helper.
 */
package me.nortato.library.database.order;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.entities.order.ItemModifier;

/**
 * Static access to the ItemModifier table. Rows are written by OrderItemDb and OrderDb.
 */
public class ItemModifierDb {

    public static Dao<ItemModifier, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        // A SQLException from getDao is not caught and passes straight to the caller.
        return helper.getDao(ItemModifier.class);
    }
}
