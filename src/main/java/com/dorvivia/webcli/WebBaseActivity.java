/*
 * Builds an activity whose whole content is one FrameLayout and, on a first start, puts the
 * fragment from setRootDelegate into it as the root of the Fragmentation stack.
 */
package com.dorvivia.webcli;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dorvivia.webcli.delegates.DroidDelegate;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class WebBaseActivity extends SupportActivity {

    public abstract DroidDelegate setRootDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        container.setId(R.id.delegate_container);
        setContentView(container);
        // On recreation the fragment manager restores the root by itself, so loading again would
        // stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container, setRootDelegate());
        }
    }
}
