// Stand-in for the host app's page linking: links the page at once and tells the callback.
package X;

import androidx.fragment.app.Fragment;

import com.dalnera.login.api.RegistrationFlowExtras;

public final class PageLinkHelper {
    public static void linkPage(UserSession session, Fragment fragment, SessionProvider sessionProvider, RegistrationFlowExtras extras, ConversionHost host, FacebookPage page, PageLinkCallback callback) {
        callback.onPageLinked(page);
    }
}
