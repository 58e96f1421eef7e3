/*
 * Root screen that owns an empty FrameLayout and, on first creation, adds a WebDelegateImpl for
 * the dev page into it as a child fragment, naming itself as that page's top delegate.
 */
package com.dorvivia.webcli.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvivia.webcli.R;
import com.dorvivia.webcli.WebConst;
import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.web.WebDelegateImpl;

/**
 * 根页面：展示调试页面，新打开的页面叠在它上面
 */
public class LauncherDelegate extends DroidDelegate {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout layout = new FrameLayout(getContext());
        // Both the child transaction below and WebCliSession.topDelegate find the page through
        // this id.
        layout.setId(R.id.web_container);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the page itself; adding again would
        // put a second page in the container.
        if (savedInstanceState == null) {
            final WebDelegateImpl delegate = WebDelegateImpl.create(WebConst.DEV_PAGE);
            delegate.setTopDelegate(this);
            // commit() runs the transaction later on the main thread, so the page exists only
            // after the looper runs; the tests idle it before looking.
            getChildFragmentManager().beginTransaction().add(R.id.web_container, delegate).commit();
        }
    }
}
