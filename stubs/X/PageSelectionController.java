// Stand-in for the host app's page selection flow controller: keeps what it is told; override texts from its override data; the primary button confirms a selected page; continuing advances the host; back is left to the host.
package X;

import com.dalnera.business.controller.datamodel.PageSelectionOverrideData;
import com.dalnera.business.fragment.FBPageListFragment;
import com.dalnera.business.ui.BusinessNavBar;
import com.dalnera.login.api.RegistrationFlowExtras;
import com.dalnera.model.business.BusinessInfo;

public final class PageSelectionController {
    private final FBPageListFragment fragment;
    private final ConversionHost host;
    public PageSelectionOverrideData overrideData;
    public String entryPoint;
    public String editProfileEntry;
    public String businessSignup;
    public NavBarHelper navBarHelper;
    public RegistrationFlowExtras registrationExtras;
    public final boolean useFooterLink;
    public boolean hideSubtitle;
    public boolean compactLayout;
    public String flowSource;
    public FacebookPage selectedPage;
    public FacebookPage previousPage;
    public FacebookPage changedPage;
    public BusinessInfo businessInfo;
    public BusinessNavBar navBar;
    public boolean backPressed;

    public PageSelectionController(UserSession session, FBPageListFragment fragment, ConversionHost host) {
        this.fragment = fragment;
        this.host = host;
        this.useFooterLink = BusinessGates.isFooterLinkEnabled(session);
    }

    public String getFlowSource() {
        return flowSource;
    }

    public String getTitleOverride() {
        return overrideData == null ? null : overrideData.title;
    }

    public String getSubtitleOverride() {
        return overrideData == null ? null : overrideData.subtitle;
    }

    public String getActionBarTitle() {
        return "Business page";
    }

    public void updateSelection(FacebookPage selectedPage, FacebookPage previousPage) {
        this.selectedPage = selectedPage;
        this.previousPage = previousPage;
    }

    public void onPageChanged(FacebookPage page) {
        changedPage = page;
    }

    public void continueWithBusinessInfo(FBPageListFragment fragment, BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
        if (host != null) {
            host.advanceStep();
        }
    }

    public void setUpNavBar(BusinessNavBar navBar) {
        this.navBar = navBar;
        navBar.primaryButton.setOnClickListener(v -> {
            if (selectedPage != null) {
                fragment.onPageSelectionConfirmed();
            } else {
                fragment.onNextClicked();
            }
        });
    }

    public boolean onBackPressed() {
        backPressed = true;
        return false;
    }

    public void exitFlow(boolean confirmed) {
        fragment.requireActivity().finish();
    }
}
