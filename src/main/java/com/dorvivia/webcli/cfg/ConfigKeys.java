/*
 * Keys for values held in the shared configuration map.
 */
package com.dorvivia.webcli.cfg;

public enum ConfigKeys {
    APPLICATION_CONTEXT,
    CONFIG_READY,
    INTERCEPTOR,
    ACTIVITY,
    HANDLER,
    WEB_CLI_URL,
    JAVASCRIPT_INTERFACE,
    //发生错误的url
    HAPPEN_ERROR_PAGE,
    //web内核缓存
    WEB_CACHE_ENABLE
}
