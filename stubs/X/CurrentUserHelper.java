// Stand-in for the host app's current user lookup: the session's username.
package X;

public final class CurrentUserHelper {
    private final UserSession session;

    private CurrentUserHelper(UserSession session) {
        this.session = session;
    }

    public static CurrentUserHelper forSession(UserSession session) {
        return new CurrentUserHelper(session);
    }

    public static String getCurrentUser(UserSession session) {
        return session.username;
    }

    public String getUser() {
        return session.username;
    }
}
