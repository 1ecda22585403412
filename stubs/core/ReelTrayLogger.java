// Stand-in for the host app's tray logger: logs each tray event with its tray session id to the session's analytics logger.
package core;

import com.dalnera.model.reels.Reel;

/**
 * Each method sends one named event with the tray session id and a single detail through the
 * session's analytics logger.
 */
public final class ReelTrayLogger {
    public final UserSession session;
    public final AnalyticsModule module;
    public final String traySessionId;
    public boolean playAllLogged;
    public boolean suggestedImpressionLogged;

    public ReelTrayLogger(UserSession session, AnalyticsModule module, String traySessionId) {
        this.session = session;
        this.module = module;
        this.traySessionId = traySessionId;
    }

    public void logItemShown(Reel reel, int position, TrayReelList userList, ReelTrayLoader loader, Boolean animate) {
        log("reel_tray_item_shown", reel.getId());
    }

    public void logItemImpression(int position) {
        log("reel_tray_impression", position);
    }

    public void logAddStoryTapped() {
        log("reel_tray_add_story_tapped", null);
    }

    public void logFetchSucceeded(long tapTimeMs, TrayReelList userList, ReelTrayLoader loader,
            boolean isTransientTray, TrayFetchReason reason) {
        log("reel_tray_fetch_succeeded", reason);
    }

    public void logFetchFailed(long tapTimeMs, TrayReelList userList, ReelTrayLoader loader,
            boolean isTransientTray, int reelCount, TrayFetchReason reason) {
        log("reel_tray_fetch_failed", reason);
    }

    private void log(String name, Object detail) {
        AnalyticsLogger.getInstance(session).log(AnalyticsEvent.create(name, module)
                .put("tray_session_id", traySessionId).put("detail", detail));
    }
}
