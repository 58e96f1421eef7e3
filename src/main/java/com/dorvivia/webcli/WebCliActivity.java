/*
 * Root activity: shows the launcher delegate and registers itself as the configured activity.
 */
package com.dorvivia.webcli;

import android.os.Bundle;

import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.launcher.LauncherDelegate;

public class WebCliActivity extends WebBaseActivity {

    @Override
    public DroidDelegate setRootDelegate() {
        return new LauncherDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so ACTIVITY always holds the most recently created instance.
        Droid.getConfigurator()
                .withActivity(this);
    }

}
