/*
 * Robolectric lifecycle hook that marks external storage as mounted during each test environment's
 * application setup, so code run at application start that writes there finds it mounted.
 */
package com.dorvivia.webcli;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Mounts external storage before Robolectric creates WebApp, so that its log folder lands in the
 * app's external files folder (found through META-INF/services).
 */
public class MountedStoragePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
