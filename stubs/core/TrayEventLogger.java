// Stand-in for the host app's tray event logger: logs a named event with its module to the session's analytics logger.
package core;

public final class TrayEventLogger {
    public static void logEvent(String moduleName, String eventName, UserSession session) {
        AnalyticsLogger.getInstance(session).log(AnalyticsEvent.create(eventName, null).put("module", moduleName));
    }
}
