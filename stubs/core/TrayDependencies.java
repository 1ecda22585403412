// Stand-in for the host app's tray dependencies: only passed along.
package core;

public final class TrayDependencies {
}
