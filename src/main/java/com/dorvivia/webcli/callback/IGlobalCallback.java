/*
 * Single-method callback receiving one argument of type T.
 */
package com.dorvivia.webcli.callback;

public interface IGlobalCallback<T> {
    void executeCallback(T args);
}
