// Stand-in for the host app's open runnable: opens the reel in the controller's viewer.
package core;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;
import com.dalnera.model.reels.Reel;

public final class OpenReelRunnable implements Runnable {
    private final MainFeedReelTrayController controller;
    private final Reel reel;
    private final ReelViewerSource source;

    public OpenReelRunnable(MainFeedReelTrayController controller, RecyclerView trayView, int position, Reel reel,
            ReelViewerSource source) {
        this.controller = controller;
        this.reel = reel;
        this.source = source;
    }

    @Override
    public void run() {
        ReelViewerTransition viewer = controller.getViewerForUser();
        if (viewer != null) {
            viewer.open(reel, source);
        }
    }
}
