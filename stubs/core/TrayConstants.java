// Stand-in for the host app's tray constants: fetch, prefetch and adapter kinds.
package core;

public final class TrayConstants {
    public static final Integer ADAPTER_MAIN_FEED = 0;
    public static final Integer PREFETCH_PRIMARY = 1;
    public static final Integer PREFETCH_SECONDARY = 2;
    public static final Integer FETCH_REFRESH = 3;
}
