/*
 * Stand-in for com.android.internal.util.Predicate, a platform-internal interface that older
 * Android releases shipped and SDK 35 no longer has. Fresco 0.9 refers to it. It is a stand-in
 * written for this project: the one method that the callers use.
 */
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
