/*
 * Sends debug and error lines to XLog under the given tag.
 */
package com.dorvivia.webcli.utils.log;

import com.elvishew.xlog.XLog;

public final class DroidLogger {

    public static void d(String tag, Object msg) {
        XLog.tag(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        XLog.tag(tag).e(msg);
    }
}
