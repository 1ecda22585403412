// Stand-in for the host app's conversion flow helpers: read the host activity (when it is a ConversionHost) and its conversion state.
package X;

import android.app.Activity;
import android.os.Bundle;

import com.dalnera.login.api.RegistrationFlowExtras;
import com.dalnera.model.business.BusinessInfo;

public final class ConversionFlowUtil {
    public static ConversionHost getConversionHost(Activity activity) {
        return activity instanceof ConversionHost ? (ConversionHost) activity : null;
    }

    public static boolean isInConversionFlow(ConversionHost host) {
        return host != null;
    }

    public static boolean isFreshStart(ConversionHost host) {
        return host != null && host.getConversionState().freshStart;
    }

    public static boolean isFacebookAccountFlow(ConversionHost host) {
        return host != null && host.getConversionState().facebookAccountFlow;
    }

    public static boolean isShoppingSignupFlow(ConversionHost host) {
        return host != null && host.getConversionState().shoppingSignup;
    }

    public static boolean canCreatePage(ConversionHost host) {
        return host != null && host.getConversionState().canCreatePage;
    }

    public static String getEntryTitle(Bundle arguments, ConversionHost host) {
        return host == null ? null : host.getConversionState().entryTitle;
    }

    public static BusinessInfo getBusinessInfo(Bundle arguments, ConversionHost host) {
        return host == null ? null : host.getConversionState().businessInfo;
    }

    public static RegistrationFlowExtras getRegistrationExtras(Bundle arguments, ConversionHost host) {
        return host == null ? null : host.getConversionState().registrationExtras;
    }

    public static String getModuleName(UserSession session, ConversionHost host) {
        return host == null ? "fb_page_list" : "business_conversion";
    }

    public static void reportPageAlreadyLinked(String message, ConversionHost host, String step, String entryPoint, FacebookPage previousPage, FacebookPage selectedPage, UserSession session) {
        ConversionLogger.logError(step, message);
    }
}
