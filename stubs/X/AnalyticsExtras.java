// Stand-in for the host app's analytics extras: a plain map of named values.
package X;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnalyticsExtras {
    public final Map<String, String> values = new LinkedHashMap<>();

    public static AnalyticsExtras create() {
        return new AnalyticsExtras();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
