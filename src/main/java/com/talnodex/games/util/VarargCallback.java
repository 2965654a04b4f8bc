/*
 * Callback that takes one or more values of the same type.
 */
package com.talnodex.games.util;

public interface VarargCallback<T> {

    void accept(T t1, T... rest);
}
