// Stand-in for the host app's registration flow extras: the linked page id, as a Bundle.
package com.dalnera.login.api;

import android.os.Bundle;

public final class RegistrationFlowExtras {
    public String pageId;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        return bundle;
    }
}
