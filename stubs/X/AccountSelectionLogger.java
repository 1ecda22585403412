// Stand-in for the host app's account-selection logger: records each event in EVENTS.
package X;

import java.util.ArrayList;
import java.util.List;

public final class AccountSelectionLogger {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void logStepStarted(UserSession session, String step, String entryPoint, AnalyticsExtras extras, String userId) {
        EVENTS.add("step_started " + step + " " + userId);
    }

    public static void logStepSubmitted(UserSession session, String step, String entryPoint, AnalyticsExtras extras, String userId) {
        EVENTS.add("step_submitted " + step + " " + userId);
    }
}
