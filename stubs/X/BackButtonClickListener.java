// Stand-in for the host app's action bar back listener: hands the tap to the fragment's back handling, and leaves the picker as the back key does when the fragment does not take it.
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
        if (!fragment.onBackPressed()) {
            fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
