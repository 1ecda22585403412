// Stand-in for the host app's tap logger: logs a reel tap to the session's analytics logger.
package core;

import com.dalnera.model.reels.Reel;

public final class ReelTapLogger {
    public static void logTap(UserSession session, Reel reel, int position, ReelViewerSource source) {
        AnalyticsLogger.getInstance(session).log(AnalyticsEvent.create("reel_tray_tap", null)
                .put("reel_id", reel.getId()).put("position", position).put("source", source));
    }
}
