// Stand-in for the host app's conversion flow state: plain fields the flow reads and writes.
package X;

import com.dalnera.business.controller.datamodel.ConversionStep;
import com.dalnera.login.api.RegistrationFlowExtras;
import com.dalnera.model.business.BusinessInfo;

public final class ConversionState {
    public BusinessInfo businessInfo;
    public String selectedPageId;
    public ConversionStep currentStep;
    public PageLoadResult pageLoadResult;
    public RegistrationFlowExtras registrationExtras;
    public String entryTitle;
    public boolean facebookAccountFlow;
    public boolean shoppingSignup;
    public boolean freshStart;
    public boolean canCreatePage;

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }
}
