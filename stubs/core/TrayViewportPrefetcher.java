// Stand-in for the host app's viewport prefetcher: keeps the tray, session, count and delegate it was made with.
package core;

import androidx.recyclerview.widget.RecyclerView;

public final class TrayViewportPrefetcher {
    public final RecyclerView trayView;
    public final UserSession session;
    public final int count;
    public final ReelTrayDelegate delegate;

    public TrayViewportPrefetcher(RecyclerView trayView, UserSession session, int count, ReelTrayDelegate delegate,
            Object extra) {
        this.trayView = trayView;
        this.session = session;
        this.count = count;
        this.delegate = delegate;
    }
}
