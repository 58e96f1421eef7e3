/*
 * Keys for route definitions; URL is the only constant.
 */
package com.dorvivia.webcli.web.route;

/**
 * Description:路由定义KEYS
 */
public enum RouteKeys {
    URL
}
