// Stand-in for the host app's snapshot of tray reels for a session.
package core;

import java.util.List;

public final class TrayReelList {
    public final List reels;
    public final UserSession session;

    public TrayReelList(List reels, UserSession session) {
        this.reels = reels;
        this.session = session;
    }
}
