// Stand-in for the host app's tray fetch response: only passed along.
package core;

public final class TrayResponse {
}
