// Stand-in for the host app's conversion flow logger: records each event in EVENTS.
package X;

import java.util.ArrayList;
import java.util.List;

public final class ConversionLogger {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void logStepStarted(String event, UserSession session, String step, String entryPoint, AnalyticsExtras hostExtras, AnalyticsExtras extras, String userId, String flowSource) {
        EVENTS.add(event + " " + step + (extras == null ? "" : " " + extras.values));
    }

    public static void logActionTapped(UserSession session, String step, String entryPoint, String userId) {
        EVENTS.add("action_tapped " + step);
    }

    public static void logError(String step, String message) {
        EVENTS.add("error " + step + " " + message);
    }
}
