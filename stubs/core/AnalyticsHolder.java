// Stand-in for the host app's analytics holder: the viewer session tracker of the screen.
package core;

public final class AnalyticsHolder {
    public ViewerSessionTracker viewerTracker;
}
