// Stand-in for the host app's action bar back listener: hands the tap to the fragment's back handling.
package X;

import android.view.View;

import com.dalnera.business.fragment.FBPageListFragment;

public final class BackButtonClickListener implements View.OnClickListener {
    private final FBPageListFragment fragment;

    public BackButtonClickListener(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackPressed();
    }
}
