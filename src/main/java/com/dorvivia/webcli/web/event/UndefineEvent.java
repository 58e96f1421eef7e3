/*
 * Fallback event that logs its parameters as an error and returns null.
 */
package com.dorvivia.webcli.web.event;

import com.dorvivia.webcli.utils.log.DroidLogger;

/**
 * 未定义事件
 */
public class UndefineEvent extends Event {

    @Override
    public String execute(String params) {
        DroidLogger.e("UndefineEvent", params);
        return null;
    }
}
