/*
 * Callbacks fired when a page starts loading and when it finishes.
 */
package com.dorvivia.webcli;

public interface IPageLoadListener {
    void onLoadStart();

    void onLoadEnd();
}
