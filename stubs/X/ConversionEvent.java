// Stand-in for the host app's business conversion events: the event name is the constant's name in lower case.
package X;

import java.util.Locale;

public enum ConversionEvent {
    BUSINESS_CONVERSION_START_STEP;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
