// Stand-in for the host app's empty page list handler: offers refresh and the create-page state of the fragment.
package X;

import com.dalnera.business.fragment.FBPageListFragment;

public final class EmptyPageListRunnable implements Runnable {
    private final FBPageListFragment fragment;

    public EmptyPageListRunnable(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mRefreshButton != null) {
            fragment.mRefreshButton.setVisibility(0);
            FBPageListFragment.showCreatePage(fragment);
        }
    }
}
