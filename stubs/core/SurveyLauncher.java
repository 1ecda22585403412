// Stand-in for the host app's survey launcher: an on/off switch and the tracking ids it was asked to show.
package core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class SurveyLauncher {
    public static boolean enabled;
    public static SurveyLauncher instance = new SurveyLauncher();
    public final List<String> shown = new ArrayList<>();

    public static boolean isEnabled() {
        return enabled;
    }

    public void showSurvey(Activity activity, UserSession session, String trackingId) {
        shown.add(trackingId);
    }
}
