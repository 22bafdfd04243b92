/*
 * Defines the app's SQLite schema through OrmLite and handles its creation, upgrade and opening.
 * The file name comes from Utils for the current environment. First creation builds all fifteen
 * entity tables. An upgrade from a version below 95 drops the order and order-item tables and
 * reruns the same creation path, which recreates only what is missing. Every writable connection
 * enables foreign keys on open, and two utilities report the SQLite library version and copy the
 * raw database file to external storage.
 */
package me.nortato.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.VenueLoad;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this makes the framework call onUpgrade with the stored version; dropTables acts
     * only below 95, so a later bump from 95 drops nothing.
     */
    public static final int DATABASE_VERSION = 95;
    private static final String BASE_DATABASE_NAME = "nortato.db";

    public DatabaseHelper(Context context) {
        super(context, Utils.getDatabaseNameForEnvironment(BASE_DATABASE_NAME), null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            createTables(connectionSource);
        } catch (SQLException e) {
            NortatoLog.e(DatabaseHelper.class, e.getMessage());
            // onCreate cannot throw SQLException, so it is rethrown unchecked and the framework's
            // creation transaction fails without committing.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * createTableIfNotExists lets this run again after an upgrade, recreating only dropped tables
     * and leaving the rest and their rows alone.
     */
    private void createTables(ConnectionSource connectionSource) throws SQLException {
        // Create Tables
        TableUtils.createTableIfNotExists(connectionSource, Customer.class);
        TableUtils.createTableIfNotExists(connectionSource, PaymentCard.class);
        TableUtils.createTableIfNotExists(connectionSource, ItemModifier.class);
        TableUtils.createTableIfNotExists(connectionSource, Order.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderItem.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, ModifierCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, Product.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductGroup.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductModifier.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderHistory.class);
        TableUtils.createTableIfNotExists(connectionSource, EncryptionKey.class);
        TableUtils.createTableIfNotExists(connectionSource, VenueLoad.class);
        TableUtils.createTableIfNotExists(connectionSource, RecentProduct.class);
    }

    private void dropTables(ConnectionSource connectionSource, int oldVersion) throws SQLException {
        // Example: from version 94 both tables and all stored orders and items are lost, then
        // recreated empty; from 95 nothing is dropped. Items go before orders, and the true flag
        // ignores errors such as a missing table.
        if (oldVersion < 95) {
            TableUtils.dropTable(connectionSource, OrderItem.class, true);
            TableUtils.dropTable(connectionSource, Order.class, true);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            dropTables(connectionSource, oldVersion);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            NortatoLog.e(DatabaseHelper.class, "Can't drop databases\n" + e.getMessage());
            // Rethrown so the upgrade transaction is abandoned and the stored version stays at the
            // old value.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    public static String getSQLiteVersion() {
        String sqlVersion = "";
        // Uses the application's shared helper, not this instance, and returns ERROR when none
        // exists.
        if (NortatoApplication.getInstance().getDatabaseHelper() != null) {
            SQLiteDatabase db = NortatoApplication.getInstance().getDatabaseHelper().getReadableDatabase();

            Cursor csr = db.rawQuery("select sqlite_version() AS sqlite_version", null);
            while (csr.moveToNext()) {
                sqlVersion += csr.getString(0);
            }

            csr.close();

        } else {
            sqlVersion = "ERROR";
        }

        return sqlVersion;
    }

    /**
     * Copies the live database file byte for byte into the external storage root as backup_ plus
     * the database name, overwriting an earlier copy. A false result means storage was not
     * writable, the file did not exist, or an IOException occurred.
     */
    public boolean exportDatabaseToUserStorage() {
        File sdCard = Environment.getExternalStorageDirectory();
        File currentDB = NortatoApplication.getContext().getDatabasePath(getDatabaseName());

        if (sdCard.canWrite() && currentDB.exists()) {
            try {
                File backupDB = new File(sdCard, "backup_" + getDatabaseName());

                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
