// Stand-in for the host app's user session: the signed-in user's id; sessions of the same user are equal.
package core;

public final class UserSession {
    private final String userId;

    public UserSession(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserSession && ((UserSession) other).userId.equals(userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
