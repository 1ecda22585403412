// Stand-in for the host app's Facebook page: id, name, the user it is linked to, and its business data.
package X;

import com.dalnera.model.business.BusinessInfo;

public final class FacebookPage {
    public final String id;
    public final String name;
    public final String linkedUser;
    public final BusinessInfo pageData;

    public FacebookPage(String id, String name, String linkedUser) {
        this.id = id;
        this.name = name;
        this.linkedUser = linkedUser;
        this.pageData = new BusinessInfo(id, name, null, false);
    }

    public boolean isLinkedTo(String user) {
        return user != null && user.equals(linkedUser);
    }
}
