// Stand-in for the host app's tray loader listener: what the loader calls back on its listeners.
package core;

public interface ReelTrayLoadListener {
    void restoreTrayPosition();

    void onTrayRefreshed(long timestamp, String sessionId, boolean isTransientTray, boolean dryRun,
            TrayFetchReason reason);

    void onLoadMoreComplete(long tapTimeMs);

    void onLoadMoreFailed(long tapTimeMs, int reelCount);

    void loadOlderPage(long tapTimeMs, int reelCount);

    void loadNewerPage(long tapTimeMs);

    void loadTrayPage(long tapTimeMs, boolean isTransientTray, int reelCount, TrayFetchReason reason);

    void onTrayTextEvent(String swipeState, String eventType, String senderName);

    void onTrayReelsLoaded(TrayReelList reelList, TrayResponse response);
}
