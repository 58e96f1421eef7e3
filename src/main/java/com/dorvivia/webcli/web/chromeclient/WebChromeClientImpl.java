/*
 * Relays WebView page events to the delegate passed at construction. Load progress goes to the
 * delegate's progress display, geolocation prompts are answered from a runtime request for both
 * location permissions, and file-chooser requests are handed to the delegate. Progress and
 * file-chooser support depend on the delegate's runtime type.
 */
package com.dorvivia.webcli.web.chromeclient;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.web.WebDelegate;
import com.dorvivia.webcli.web.WebDelegateImpl;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public class WebChromeClientImpl extends WebChromeClient {
    /**
     * The host screen for every callback; the type checks below decide which features it gets, so
     * a plain DroidDelegate shows no progress and gets no file chooser.
     */
    private DroidDelegate mDelegate;

    public WebChromeClientImpl(DroidDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Defers to the default handling, so alerts behave exactly as with no override.
        return super.onJsAlert(view, url, message, result);
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only WebDelegateImpl instances display progress; other delegates ignore the update.
        if (mDelegate instanceof WebDelegateImpl) {
            ((WebDelegateImpl) mDelegate).updateProgress(newProgress);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        //权限判断
        XXPermissions.with(mDelegate)
                .permission(PermissionLists.getAccessFineLocationPermission())
                .permission(PermissionLists.getAccessCoarseLocationPermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        //拒绝授权
                        if (!deniedList.isEmpty()) {
                            // One denied location permission refuses the origin outright; the
                            // false last argument means the answer is not retained, so the page is
                            // asked again on its next request.
                            callback.invoke(origin, false, false);
                        } else {
                            //允许授权
                            callback.invoke(origin, true, false);
                        }
                    }
                });
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the delegate now owns filePathCallback and will invoke
        // it; false lets WebView apply its default handling.
        if (mDelegate instanceof WebDelegate) {
            ((WebDelegate) mDelegate).startFileChooser(filePathCallback, fileChooserParams);
            return true;
        }
        return false;
    }

}
