/*
 * Kinds of events that global callbacks are registered for.
 */
package com.dorvivia.webcli.callback;

public enum  CallbackType {
    //当前网页地址改变
    PAGE_URL_CHANGE,
    //拍照
    TAKE_PIC,
    //触发启动时间回调
    TIME_CHANGED,
    //网页刷新
    FRESH_WEB
}
