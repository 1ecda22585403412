// Stand-in for the host app's nav bar helper: labels the primary button, sends its taps to the delegate, keeps the progress state.
package X;

import com.dalnera.business.ui.BusinessNavBar;

public final class NavBarHelper {
    public final int buttonStyle;
    public boolean inProgress;

    public NavBarHelper(NavBarDelegate delegate, BusinessNavBar navBar, int primaryButtonText, int buttonStyle) {
        this.buttonStyle = buttonStyle;
        navBar.setPrimaryButtonText(navBar.getContext().getString(primaryButtonText));
        navBar.primaryButton.setOnClickListener(v -> delegate.onNextClicked());
    }

    public void showProgress() {
        inProgress = true;
    }

    public void hideProgress() {
        inProgress = false;
    }
}
