// Stand-in for the host app's fragment page load request: hands the loaded pages to FBPageListFragment.showPages while its view is there.
package X;

import android.content.Context;

import com.dalnera.business.fragment.FBPageListFragment;

import java.util.List;

public final class FragmentPageLoadRequest extends PageLoadRequest {
    private final FBPageListFragment fragment;

    public FragmentPageLoadRequest(FBPageListFragment fragment, UserSession session, Context context, String entryPoint, String step, FacebookPage selectedPage, ConversionHost host, String pendingPageId, String entryTitle) {
        this.fragment = fragment;
    }

    @Override
    public void onPagesLoaded(List<FacebookPage> pages) {
        if (fragment.getView() != null) {
            FBPageListFragment.showPages(fragment, pages);
        }
    }
}
