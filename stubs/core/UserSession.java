// Stand-in for the host app's user session: the signed-in user's id.
package core;

public final class UserSession {
    private final String userId;

    public UserSession(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
