// Stand-in for the host app's report listener: the controller it reports to.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class ReelReportListener {
    public final MainFeedReelTrayController controller;

    public ReelReportListener(MainFeedReelTrayController controller) {
        this.controller = controller;
    }
}
