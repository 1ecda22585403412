// Stand-in for the host app's analytics logger: one per session, keeps the logged events in a list.
package core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsLogger {
    private static final Map<UserSession, AnalyticsLogger> INSTANCES = new HashMap<>();
    public final List<AnalyticsEvent> events = new ArrayList<>();

    public static synchronized AnalyticsLogger getInstance(UserSession session) {
        return INSTANCES.computeIfAbsent(session, s -> new AnalyticsLogger());
    }

    public void log(AnalyticsEvent event) {
        events.add(event);
    }
}
