// Stand-in for the host app's navigation delegate: next, dismiss, and the action bar.
package X;

public interface NavBarDelegate {
    void onNextClicked();

    void onDismissRequested();

    void configureActionBar(ActionBarConfigurer actionBarConfigurer);
}
