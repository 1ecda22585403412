// Stand-in for the host app's shopping signup events: the event name is the constant's name in lower case.
package X;

import java.util.Locale;

public enum ShoppingSignupEvent {
    SHOPPING_SIGNUP_START_STEP;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
