/*
 * A single bridge action: takes the parameter string, returns a result, or throws.
 */
package com.dorvivia.webcli.web.event;

/**
 * WebView 事件接口
 */
public interface IEvent {
    String execute(String params) throws Exception;
}
