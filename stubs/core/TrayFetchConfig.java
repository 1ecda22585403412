// Stand-in for the host app's tray fetch settings: only passed along.
package core;

public final class TrayFetchConfig {
}
