// Stand-in for the host app's page list listener interface.
package X;

public interface PageListListener {
    void onPageListRefreshed();

    void onPageSelectionConfirmed();

    void onPageSelected(FacebookPage page);

    void onPageChanged(FacebookPage page);

    void onAccountsUpdated();
}
