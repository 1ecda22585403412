// Stand-in for the host app's create-page listener: a tap goes on without a page, through the fragment's onNextClicked.
package X;

import android.view.View;

import com.dalnera.business.fragment.FBPageListFragment;

public final class CreatePageClickListener implements View.OnClickListener {
    private final FBPageListFragment fragment;

    public CreatePageClickListener(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onNextClicked();
    }
}
