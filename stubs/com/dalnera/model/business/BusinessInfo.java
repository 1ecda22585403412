// Stand-in for the host app's business info: page id and name, profile field, and whether the page was prefilled.
package com.dalnera.model.business;

public final class BusinessInfo {
    public final String pageId;
    public final String pageName;
    public final String profileField;
    public final boolean isPagePrefilled;

    public BusinessInfo(String pageId, String pageName, String profileField, boolean isPagePrefilled) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.profileField = profileField;
        this.isPagePrefilled = isPagePrefilled;
    }
}
