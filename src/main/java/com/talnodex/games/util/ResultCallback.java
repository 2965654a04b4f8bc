/*
 * Single-method callback that hands one result of type T back.
 */
package com.talnodex.games.util;

public interface ResultCallback<T> {

    void onResult(T result);
}
