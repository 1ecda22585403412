// Stand-in for the host app's reel viewer: an opened reel is pending until the viewer animates back; records cancels and where it animated to.
package core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;

import java.util.HashSet;
import java.util.Set;

public class ReelViewerTransition {
    public ReelViewerSource source;
    public Reel reel;
    public Set trayItems = new HashSet();
    public ReelViewerCallback callback;
    public Object callbackTarget;
    public boolean cancelled;
    private boolean pending;

    public void open(Reel reel, ReelViewerSource source) {
        this.reel = reel;
        this.source = source;
        pending = true;
    }

    public boolean isPending() {
        return pending;
    }

    public void cancel() {
        cancelled = true;
    }

    public void animateToTray(RecyclerView trayView, ReelViewerCallback callback, ReelViewerSource source) {
        this.callback = callback;
        this.callbackTarget = trayView;
        pending = false;
    }

    public void animateWithoutTray(View anchor, Object target, ReelViewerCallback callback) {
        this.callback = callback;
        this.callbackTarget = target;
        pending = false;
    }
}
