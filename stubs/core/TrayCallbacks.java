// Stand-in for the host app's tray callbacks holder: only held and cleared.
package core;

public final class TrayCallbacks {
}
