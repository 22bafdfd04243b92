/*
 * Has a single method, so callers can pass a lambda or a method reference.
 */
package me.nortato.library.http;

/**
 * Single-value callback used throughout the app, mostly as a lambda. Error callbacks use it too,
 * often with a null value.
 */
public interface Callback<T> {
    void next(T t);
}
