/*
 * Retrofit declarations for order calls: listing orders, fetching one by id, creating an order and
 * validating one.
 */
package me.nortato.library.http;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface OrderAPI {
    @GET("orders")
    Observable<Order[]> getOpenOrders();

    @GET("orders/{id}")
    Observable<Order> getById(@Path("id") int id);

    /**
     * Result lets HTTP and network failures arrive as values rather than terminating the
     * Observable.
     */
    @POST("orders")
    Observable<Result<Order>> postNewOrder(@Body OrderJson order);

    @POST("orders/validate")
    Observable<Result<Order>> validate(@Body OrderJson order);
}
