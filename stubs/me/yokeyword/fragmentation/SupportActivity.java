package me.yokeyword.fragmentation;

import android.app.Activity;

/**
 * Stand-in for Fragmentation's SupportActivity (no registry here serves the library), built on the
 * platform's Activity and Fragment: it loads a root fragment into a container.
 */
public class SupportActivity extends Activity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getFragmentManager().beginTransaction().add(containerId, toFragment).commit();
    }
}
