// Stand-in for the host app's third-party listener: the controller it reports to.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class ReelThirdPartyListener {
    public final MainFeedReelTrayController controller;

    public ReelThirdPartyListener(MainFeedReelTrayController controller) {
        this.controller = controller;
    }
}
