/*
 * Has a single two-argument method, so callers can pass a two-argument lambda.
 */
package me.nortato.library.http;

/**
 * Two-value form of Callback, e.g. an order together with its venue.
 */
public interface Callback2<A, B> {
    void next(A a, B b);
}
