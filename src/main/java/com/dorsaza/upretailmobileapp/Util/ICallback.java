/*
 * Generic one-method callback: call receives a single value of type T.
 */
package com.dorsaza.upretailmobileapp.Util;

public interface ICallback<T> {
    void call(T param);
}
