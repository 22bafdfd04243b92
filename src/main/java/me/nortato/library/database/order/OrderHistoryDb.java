/*
 * Stores and reads order history entries. Saving upserts a whole array in one OrmLite batch on a
 * background task. Listing returns all rows with the highest id first. getById looks up one entry
 * on the io scheduler and delivers it on the Android main thread.
 */
package me.nortato.library.database.order;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.entities.order.OrderHistory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderHistoryDb {

    public static Dao<OrderHistory, Integer> getDAO() throws SQLException {
        DatabaseHelper helper = NortatoApplication.getInstance().getDatabaseHelper();
        return helper.getDao(OrderHistory.class);
    }

    public static Task<Void> saveOrderHistoryToDb(final OrderHistory[] orderHistories) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getDAO().callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (OrderHistory orderHistory : orderHistories) {
                            // createOrUpdate matches on id, so saving the same history again
                            // replaces the row; an empty array writes nothing.
                            getDAO().createOrUpdate(orderHistory);
                        }

                        return null;
                    }
                });

                return null;
            }
        });
    }

    public static Task<List<OrderHistory>> getOrderHistories() {
        return Task.callInBackground(new Callable<List<OrderHistory>>() {
            @Override
            public List<OrderHistory> call() throws Exception {
                return getAll();
            }
        });
    }

    private static List<OrderHistory> getAll() throws SQLException {
        QueryBuilder<OrderHistory, Integer> qb = getDAO().queryBuilder();
        // The false flag means descending, so the row with the largest id comes first.
        qb.orderBy("id", false);
        return qb.query();
    }

    public static Observable<OrderHistory> getById(final int orderId) {
        return Observable.defer(new Func0<Observable<OrderHistory>>() {
            @Override
            public Observable<OrderHistory> call() {
                try {
                    // The argument is used as the history row's primary key; queryForId returns
                    // null when no row has it.
                    return Observable.just(getDAO().queryForId(orderId));
                } catch (SQLException e) {
                    return Observable.error(e);
                }
            }
        })
                .filter(new Func1<OrderHistory, Boolean>() {
                    @Override
                    public Boolean call(OrderHistory orderHistory) {
                        // Drops the null from a missing row, so the observable completes without
                        // emitting instead of passing null on.
                        return orderHistory != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
