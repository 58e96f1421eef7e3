package me.yokeyword.fragmentation;

import android.app.Fragment;

/**
 * Stand-in for Fragmentation's SupportFragment (no registry here serves the library), built on the
 * platform's Fragment.
 */
public class SupportFragment extends Fragment {
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }
}
