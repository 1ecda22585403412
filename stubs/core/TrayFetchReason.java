// Stand-in for the host app's tray fetch reasons.
package core;

public enum TrayFetchReason {
    WARM_START_WITH_FEED, PULL_TO_REFRESH, SECOND_PAGE_OF_TRAY
}
