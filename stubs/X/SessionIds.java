// Stand-in for the host app's session ids: the session's user id.
package X;

public final class SessionIds {
    public static String getUserId(UserSession session) {
        return session.userId;
    }
}
