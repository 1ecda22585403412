// Stand-in for the host app's refresh listener: reloads the pages through the fragment's loadPages.
package X;

import android.view.View;

import com.dalnera.business.fragment.FBPageListFragment;

public final class RefreshClickListener implements View.OnClickListener {
    private final FBPageListFragment fragment;

    public RefreshClickListener(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadPages();
    }
}
