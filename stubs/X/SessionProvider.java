// Stand-in for the host app's session provider interface.
package X;

public interface SessionProvider {
    UserSession getSession();
}
