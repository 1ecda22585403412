// Stand-in for the host app's reel opener: opens the reel through the viewer delegate from the tray.
package core;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;

import java.util.ArrayList;

public final class ReelOpener {
    public static void open(RecyclerView trayView, Reel reel, ReelViewerDelegate delegate, ReelViewerSource source,
            String launcherSource, ViewerSessionTracker tracker) {
        delegate.openReel(reel, 0, new ArrayList(), launcherSource, trayView, source);
    }
}
