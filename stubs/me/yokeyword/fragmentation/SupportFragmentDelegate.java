package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's SupportFragmentDelegate (no registry here serves the library).
 */
public class SupportFragmentDelegate {
    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Shows toFragment over this one in the same container, on the back stack so that Back returns.
     */
    public void start(SupportFragment toFragment) {
        // No transition animation runs here, unlike Fragmentation's default fragment animator.
        mFragment.getFragmentManager().beginTransaction()
                .add(mFragment.getId(), toFragment)
                .hide(mFragment)
                .addToBackStack(null)
                .commit();
    }
}
