/*
 * Looks up, checks and posts orders by combining the local order database, the Retrofit order API
 * and the venue repository. The callback-style methods read local data through Bolts tasks and
 * continue on Task.UI_THREAD_EXECUTOR. The Observable-style methods return RxJava streams, and
 * most of them subscribe on the io scheduler and deliver on the Android main thread. validateOrder
 * and postOrder turn a failed Retrofit Result into an error. A server reply becomes a
 * ServerSaidNoException that carries the parsed NetworkError. A transport failure passes through
 * as the Result's own error. postOrder also copies the server's fields into the local order and
 * saves it.
 */
package me.nortato.library.respositories;

import bolts.Task;

import me.nortato.library.NortatoApplication;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.OrderAPI;
import me.nortato.library.http.ProductAPI;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.NortatoLog;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderRepositoryImpl implements OrderRepository {
    private OrderAPI orderAPI;
    private ProductAPI productAPI;
    private VenueRepository venueRepository;

    public OrderRepositoryImpl() {
        // Both APIs come from the one Retrofit instance that the application holds.
        orderAPI = NortatoApplication.getRetrofit().create(OrderAPI.class);
        productAPI = NortatoApplication.getRetrofit().create(ProductAPI.class);
        venueRepository = new VenueRepositoryImpl();
    }

    @Override
    public void getUnsentOrderAndVenue(int venueId, Callback2<Order, Venue> callback, Callback<Void> errorCallback) {
        // The venue is looked up first. If that lookup fails, errorCallback runs with null and the
        // order database is never queried.
        venueRepository.getVenueById(venueId, venue -> {
            OrderDb.getUnsentOrderForVenue(venue).continueWith(task -> {
                if (task.isFaulted()) {
                    NortatoLog.e(OrderActivity.class, "Error Loading Unsent Order And Venue");
                    task.getError().printStackTrace();
                    errorCallback.next(null);
                    return null;
                }

                // A venue with no unsent order is reported through errorCallback, so callback only
                // ever receives a non-null order.
                if (task.getResult() == null) {
                    errorCallback.next(null);
                    return null;
                }

                callback.next(task.getResult(), venue);
                return null;
            }, Task.UI_THREAD_EXECUTOR).continueWith(task -> {
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }, v -> errorCallback.next(null));
    }

    @Override
    public Observable<Order> validateOrder(Order order) {
        Observable<Result<Order>> call = orderAPI.validate(new OrderJson(order));
        return call.flatMap(result -> {
            // A Result holds either an HTTP response or a transport error. A non-2xx response
            // becomes a ServerSaidNoException with the parsed NetworkError. When there is no
            // response at all, result.error() is emitted as it is.
            if (result.response() != null && result.response().isSuccessful()) {
                return Observable.just(result.response().body());
            } else {
                Throwable error;
                if (result.response() != null) {
                    NetworkError networkError = NetworkError.fromRetrofitResponse(result.response());
                    ServerSaidNoException e = new ServerSaidNoException();
                    e.networkError = networkError;
                    error = e;
                } else {
                    error = result.error();
                }
                return Observable.error(error);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Order> getUnsentOrderForVenueAndValidate(int venueId) {
        return OrderDb.getUnsentOrderForVenueRx(venueId).flatMap(order -> {
            // An empty basket emits null and makes no server call, so subscribers must accept a
            // null order.
            if (order.getBasketItems().isEmpty()) {
                return Observable.just(null);
            }
            return validateOrder(order);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getSentOrderAndVenue(int venueId, int orderId, Callback2<Order, Venue> callback, Callback<Void> errorCallback) {
        venueRepository.getVenueById(venueId, venue -> {
            // getOrderById returns at once for orderId 0, so in that case neither callback nor
            // errorCallback runs. Only a venue failure reaches errorCallback.
            getOrderById(orderId, order -> {
                callback.next(order, venue);
            });
        }, v -> errorCallback.next(null));
    }

    @Override
    public void getUnsentOrderForVenue(Venue venue, Callback<Order> callback) {
        OrderDb.getUnsentOrderForVenue(venue).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(OrderRepositoryImpl.class, "Error Loading Unsent Order for Venue");
                task.getError().printStackTrace();
                return null;
            }

            // A null result is passed on to callback as it is. A fault only logs, and callback
            // does not run.
            callback.next(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void getOrderById(int orderId, Callback<Order> callback) {
        // A pending "getOrderById" request is cancelled before the zero check, so even a call with
        // id 0 drops an earlier fetch.
        NortatoApplication.getInstance().cancelPendingRequests("getOrderById");

        if (orderId == 0) {
            return;
        }

        OrderHttp.getOrderById(orderId, order -> {
            // Status ids are refreshed and written to the local database before the caller sees
            // the order.
            order.updateOrderStatusIds();
            OrderDb.updateOrderStatusesInDb(order);
            callback.next(order);
        });
    }

    @Override
    public void deleteOrderForVenue(int venueId, Callback<Void> callback) {
        // On a fault this only logs, and callback is not called.
        OrderDb.deleteOrderForVenue(venueId).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(OrderActivity.class, "Error deleting Order for Venue");
                task.getError().printStackTrace();
                return null;
            }

            callback.next(null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public Observable<Order> postOrder(Order order, String cvv) {
        // The order JSON is built and posted only after the item-count query emits. This chain
        // sets no schedulers, so the subscriber decides the threads.
        return OrderItemDb.getCountOfItemsForOrderRx(order.getId())
                .flatMap(count -> {
                    OrderJson json = new OrderJson(order);
                    return orderAPI.postNewOrder(json);
                }).flatMap(result -> {
                    // On success, the server's order id, collection code, ordered time, status,
                    // dispatch type and total are copied into the caller's order, which is then
                    // saved locally. The value emitted is the server's order object, not the local
                    // one.
                    if (result.response() != null && result.response().isSuccessful()) {
                        Order responseOrder = result.response().body();
                        order.setOrderid(responseOrder.getOrderid());
                        order.setCollectionCode(responseOrder.getCollectionCode());
                        order.setOrderedTime(responseOrder.getOrderedTime());
                        order.setOrderStatus(responseOrder.getOrderStatus());
                        order.setDispatchType(responseOrder.getDispatchType());
                        order.setOrderTotal(responseOrder.getOrderTotal());
                        OrderDb.saveOrderInDb(order);
                        return Observable.just(responseOrder);
                    } else {
                        Throwable error;
                        if (result.response() != null) {
                            NetworkError networkError = NetworkError.fromRetrofitResponse(result.response());
                            ServerSaidNoException e = new ServerSaidNoException();
                            e.networkError = networkError;
                            error = e;
                        } else {
                            error = result.error();
                        }
                        return Observable.error(error);
                    }
                });
    }
}
