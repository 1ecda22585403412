// Stand-in for the host app's session arguments: the session a fragment's arguments carry under "session".
package X;

import android.os.Bundle;

public final class SessionArguments {
    public static UserSession getSession(Bundle arguments) {
        return (UserSession) arguments.getSerializable("session");
    }
}
