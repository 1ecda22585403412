// Stand-in for the host app's tray host: tells whether its tray is active.
package core;

public interface TrayHost {
    boolean isTrayActive();
}
