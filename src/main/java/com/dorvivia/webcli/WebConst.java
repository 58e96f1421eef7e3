/*
 * Asset page addresses for the load-error screen and the web debugger page.
 */
package com.dorvivia.webcli;

public final class WebConst {
    /**
     * 加载错误的页面
     */
    public final static String ERROR_PAGE = "file:///android_asset/error.html";
    /**
     * 网页的调试器页面
     */
    public final static String DEV_PAGE = "file:///android_asset/index.html";

}
