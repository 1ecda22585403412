// Stand-in for the host app's animator runnable: puts the controller's kept item animator back on its tray.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class RestoreItemAnimatorRunnable implements Runnable {
    private final MainFeedReelTrayController controller;

    public RestoreItemAnimatorRunnable(MainFeedReelTrayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.trayView != null) {
            controller.trayView.setItemAnimator(controller.itemAnimator);
        }
    }
}
