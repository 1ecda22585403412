// Stand-in for the host app's ways of leaving the viewer.
package core;

public enum ViewerExitMethod {
    TAP_EXIT, SWIPE_DOWN
}
