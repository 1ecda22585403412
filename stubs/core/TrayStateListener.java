// Stand-in for the host app's tray state listener: keeps the viewer tracker handed back to it.
package core;

public class TrayStateListener {
    public ViewerSessionTracker releasedTracker;

    public void releaseTracker(ViewerSessionTracker tracker) {
        releasedTracker = tracker;
    }
}
