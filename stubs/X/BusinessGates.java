// Stand-in for the host app's business feature gates: a gate is on when the session lists its name.
package X;

public final class BusinessGates {
    public static boolean isPagePreselectEnabled(UserSession session) {
        return session.gates.contains("page_preselect");
    }

    public static boolean isPageOptionEnabled(UserSession session) {
        return session.gates.contains("page_option");
    }

    public static boolean isCreatePageEnabled(UserSession session) {
        return session.gates.contains("create_page");
    }

    public static boolean isFooterLinkEnabled(UserSession session) {
        return session.gates.contains("page_footer_link");
    }
}
