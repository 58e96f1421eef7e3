/*
 * Concrete web screen: create stores the URL in the arguments, onCreateView stacks a horizontal
 * progress bar over a new WebView, and once the view exists the Router loads the URL into that
 * screen; updateProgress sets the bar from a 0 to 100 value.
 */
package com.dorvivia.webcli.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorvivia.webcli.web.route.RouteKeys;
import com.dorvivia.webcli.web.route.Router;

public class WebDelegateImpl extends WebDelegate {
    private ProgressBar mProgressBar = null;

    public static WebDelegateImpl create(String url) {
        final Bundle args = new Bundle();
        // Stored under the RouteKeys.URL name, which WebDelegate.onCreate reads back.
        args.putString(RouteKeys.URL.name(), url);
        final WebDelegateImpl delegate = new WebDelegateImpl();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout layout = new FrameLayout(getContext());
        // The WebView is child 0 and the progress bar child 1; ScreensTest reaches the bar by that
        // index.
        layout.addView(createWebView());
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(mProgressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the WebView the page loads into already exists.
        Router.getInstance().loadPage(this, getUrl());
    }

    /**
     * Needs onCreateView to have run, or mProgressBar is null. For example 50 shows the bar at
     * half, while 100 or more hides it.
     */
    public void updateProgress(int progress) {
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
