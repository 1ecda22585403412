// Stand-in for the host app's page link callback: on a linked page, ends the progress and continues registration with the page.
package X;

import com.dalnera.business.fragment.FBPageListFragment;
import com.dalnera.login.api.RegistrationFlowExtras;

public final class PageLinkCallback {
    private final FBPageListFragment fragment;
    private final ConversionHost host;
    private final RegistrationFlowExtras extras;

    public PageLinkCallback(FBPageListFragment fragment, UserSession session, ConversionHost host, RegistrationFlowExtras extras, String entryPoint, String step) {
        this.fragment = fragment;
        this.host = host;
        this.extras = extras;
    }

    public void onPageLinked(FacebookPage page) {
        extras.pageId = page.id;
        if (fragment.navBarHelper != null) {
            fragment.navBarHelper.hideProgress();
        }
        if (host != null) {
            host.continueRegistration(extras.toBundle());
        }
    }
}
