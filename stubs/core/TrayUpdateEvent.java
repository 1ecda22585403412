// Stand-in for the host app's tray update event: posted on the session's event bus.
package core;

public final class TrayUpdateEvent {
}
