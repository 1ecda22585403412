// Stand-in for the host app's tray item: the reel it shows.
package core;

import com.dalnera.model.reels.Reel;

public final class TrayItem {
    public final Reel reel;

    public TrayItem(Reel reel) {
        this.reel = reel;
    }

    public ReelOwner getOwner() {
        return reel.owner;
    }
}
