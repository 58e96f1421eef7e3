/*
 * Script-callable cache handlers that return JSON Response strings. cleanCache clears whichever
 * cache the configuration selects. getRetryUrl reports the address stored as the error page, for
 * the host to reload.
 */
package com.dorvivia.webcli.biz.event;

import android.webkit.WebView;

import com.dorvivia.webcli.cfg.ConfigKeys;
import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.dto.Response;
import com.dorvivia.webcli.utils.GsonUtil;
import com.elvishew.xlog.XLog;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 *
 * webview内核缓存相关方法
 * */
public class CacheEvent extends BaseEvent {


    public CacheEvent() {
    }

    /**
     * 清理缓存
     * @param params 清理参数为{}
     * */
    public String cleanCache(JSONObject params){
        // When WEB_CACHE_ENABLE is true, the interceptor's disk cache is cleared; otherwise the
        // WebView's own cache is cleared, if a WebView is attached.
        boolean enable = Droid.getConfiguration(ConfigKeys.WEB_CACHE_ENABLE);
        if (enable){
            WebViewCacheInterceptorInst.getInstance().clearCache();
        }else {
            WebView webView = getWebView();
            if (webView != null){
                webView.clearCache(true);
            }
        }
        return GsonUtil.createGson().toJson(Response.createBySuccess());
    }

    /**
     * 重新加载发生异常时的url,宿主层刷新
     * @param params  {}
     * */
    public String getRetryUrl(JSONObject params){
        // Returns whatever withHappenErrorUrl last stored; a missing value is logged by the
        // configurator and returned as null.
        String errorUrl = Droid.getConfiguration(ConfigKeys.HAPPEN_ERROR_PAGE);
        XLog.i("重新加载的url: "+errorUrl);
        return GsonUtil.createGson().toJson(Response.createBySuccess(errorUrl));
    }


}
