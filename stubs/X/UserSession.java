// Stand-in for the host app's user session: user id, username and the gates turned on for the user.
package X;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public final class UserSession implements Serializable {
    public final String userId;
    public final String username;
    public final Set<String> gates = new HashSet<>();

    public UserSession(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }
}
