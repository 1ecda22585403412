// Stand-in for the host app's business info builder: copies an info, lets profileField be changed, builds a new one.
package X;

import com.dalnera.model.business.BusinessInfo;

public final class BusinessInfoBuilder {
    private final BusinessInfo source;
    public String profileField;

    public BusinessInfoBuilder(BusinessInfo source) {
        this.source = source;
        this.profileField = source.profileField;
    }

    public BusinessInfo build() {
        return new BusinessInfo(source.pageId, source.pageName, profileField, source.isPagePrefilled);
    }
}
