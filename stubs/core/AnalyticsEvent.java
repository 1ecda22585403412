// Stand-in for the host app's analytics event: a name, its module and the values put on it.
package core;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEvent {
    public final String name;
    public final AnalyticsModule module;
    public final Map<String, Object> values = new HashMap<>();

    private AnalyticsEvent(String name, AnalyticsModule module) {
        this.name = name;
        this.module = module;
    }

    public static AnalyticsEvent create(String name, AnalyticsModule module) {
        return new AnalyticsEvent(name, module);
    }

    public AnalyticsEvent put(String key, Object value) {
        values.put(key, value);
        return this;
    }
}
