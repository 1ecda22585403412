// Stand-in for the host app's ring animation runnable: when its holder still shows the reel, the ring spinner returns to rest (state 0).
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;
import com.dalnera.model.reels.Reel;
import com.dalnera.ui.widget.gradientspinner.GradientSpinner;

public final class TrayRingAnimationRunnable implements Runnable {
    private final Reel reel;
    private final ReelTrayItemHolder holder;

    public TrayRingAnimationRunnable(MainFeedReelTrayController controller, Reel reel, ReelTrayItemHolder holder) {
        this.reel = reel;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (reel.getId().equals(holder.getReelId())) {
            GradientSpinner.setSpinnerState(holder.getRingSpinner(), 0);
        }
    }
}
