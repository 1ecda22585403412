// Stand-in for the host app's viewer delegate: opens reels and hears what the viewer did.
package core;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;

import java.util.List;

public interface ReelViewerDelegate {
    ReelViewerTransition getViewerForUser();

    void openReel(Reel reel, int position, List viewers, String launcherSource, RecyclerView trayView,
            ReelViewerSource clickSource);

    void onReelAdAction(Reel reelWithAd, ReelViewerExitInfo adAction);

    void onReelDismissed(Reel dismissedReel);

    void onReelHidden(Reel dismissedReel);
}
