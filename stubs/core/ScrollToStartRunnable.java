// Stand-in for the host app's scroll runnable: scrolls the controller's tray to its start.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class ScrollToStartRunnable implements Runnable {
    private final MainFeedReelTrayController controller;

    public ScrollToStartRunnable(MainFeedReelTrayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.scrollTrayToStart();
    }
}
