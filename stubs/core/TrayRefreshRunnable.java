// Stand-in for the host app's tray refresh runnable: updates the controller's own spinner ring.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class TrayRefreshRunnable implements Runnable {
    private final MainFeedReelTrayController controller;

    public TrayRefreshRunnable(MainFeedReelTrayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MainFeedReelTrayController.updateSpinnerRing(controller);
    }
}
