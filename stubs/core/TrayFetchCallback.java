// Stand-in for the host app's tray fetch callback: a finished fetch ends the load and calls every loader listener's onTrayRefreshed.
package core;

import java.util.ArrayList;

public final class TrayFetchCallback {
    private final ReelTrayLoader loader;
    private final TrayFetchReason reason;

    public TrayFetchCallback(ReelTrayLoader loader, TrayFetchReason reason) {
        this.loader = loader;
        this.reason = reason;
    }

    public void onFetched(String traySessionId) {
        loader.isLoading = false;
        loader.pendingFetch = null;
        for (ReelTrayLoadListener listener : new ArrayList<>(loader.listeners)) {
            listener.onTrayRefreshed(System.currentTimeMillis(), traySessionId, false, false, reason);
        }
    }
}
