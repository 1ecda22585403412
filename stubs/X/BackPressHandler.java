// Stand-in for the host app's back key handler interface.
package X;

public interface BackPressHandler {
    boolean onBackPressed();
}
