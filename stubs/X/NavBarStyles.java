// Stand-in for the host app's nav bar styles: the default primary button style.
package X;

public final class NavBarStyles {
    public static int getPrimaryButtonStyle(UserSession session, ConversionHost host) {
        return 0;
    }
}
