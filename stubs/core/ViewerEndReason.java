// Stand-in for the host app's reasons for ending a viewer session.
package core;

public enum ViewerEndReason {
    LOAD_OTHER_REEL, PAUSE
}
