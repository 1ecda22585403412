// Stand-in for the host app's viewer sources.
package core;

public enum ReelViewerSource {
    MAIN_FEED_TRAY, FEED_ITEM_HEADER, PUSH_NOTIFICATION
}
