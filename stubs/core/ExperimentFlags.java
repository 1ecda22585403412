// Stand-in for the host app's experiment flags: per-session values a run sets, off until set.
package core;

import java.util.HashMap;
import java.util.Map;

public final class ExperimentFlags {
    public static final Flag USE_ACTIVITY_VIEWER = new Flag();
    public static final Flag INSTANT_TRAY_SCROLL = new Flag();
    public static final Flag SCROLL_TRAY_ON_REFRESH = new Flag();
    public static final Flag SPINNER_HELPER = new Flag();
    public static final Flag TRAY_VIEWPORT_PREFETCH = new Flag();

    public static final class Flag {
        private final Map<UserSession, Boolean> values = new HashMap<>();

        public void set(UserSession session, boolean value) {
            values.put(session, value);
        }

        public Object get(UserSession session) {
            return values.getOrDefault(session, false);
        }
    }
}
