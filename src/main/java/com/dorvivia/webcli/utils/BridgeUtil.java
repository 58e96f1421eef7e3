/*
 * Small static helpers for the JavaScript bridge: reading one key out of a JSON request string,
 * naming the folder that local media is served from, and running a script from assets inside a
 * WebView.
 */
package com.dorvivia.webcli.utils;

import android.webkit.WebView;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeUtil {

    /**
     * @return the string at key of the JSON, empty when absent or not JSON
     */
    public static String getParam(String json, String key) {
        try {
            // A value that is present but not a string comes back in its string form rather than
            // empty.
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 本地媒体文件目录，网页以 http://droid/NAME 访问
     */
    public static String getAdvPath() {
        // Only builds the path; the folder is not created here, which is why the test calls mkdirs
        // before writing into it.
        return PathUtils.getInternalAppFilesPath() + "/adv";
    }

    /**
     * 读取assets中的js并注入网页
     */
    public static void webViewLoadLocalJs(WebView view, String assetName) {
        view.evaluateJavascript(ResourceUtils.readAssets2String(assetName), null);
    }
}
