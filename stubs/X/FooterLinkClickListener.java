// Stand-in for the host app's footer link: the footer's create-page link, going on through the fragment's onNextClicked.
package X;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dalnera.business.fragment.FBPageListFragment;

public final class FooterLinkClickListener extends ClickableSpan {
    private final FBPageListFragment fragment;

    public FooterLinkClickListener(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onNextClicked();
    }
}
