/*
 * Sample script-callable handlers for exercising the bridge. test runs a named script function
 * asynchronously on the WebView's thread. echo ignores its input and returns a fixed success
 * response.
 */
package com.dorvivia.webcli.biz.event;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.dorvivia.webcli.dto.Response;
import com.dorvivia.webcli.utils.GsonUtil;
import com.dorvivia.webcli.utils.log.DroidLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TestEvent extends BaseEvent {
    public String test(JSONObject params) throws JSONException {
        DroidLogger.d("TestEvent","execute() called with: params = [" + params + "]");
        // A missing "callback" throws here, and execute turns that into an error response.
        String callbackStr = params.getString("callback");
        WebView webView = getWebView();
        // Posting defers the toast and script call to the WebView's thread. A callback "onDone" is
        // evaluated as "onDone();".
        webView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("js调用java测试");
                webView.evaluateJavascript(callbackStr + "();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //js返回的结果
                        DroidLogger.d("TestEvent","onReceiveValue() called with: s = [" + s + "]");
                    }
                });
            }
        });
        // Returns at once, before the posted script has run.
        return "";
    }

    public String echo(JSONObject params) throws JSONException {
        return GsonUtil.createGson().toJson(Response.createBySuccess("调用echo方法"));
    }
}
