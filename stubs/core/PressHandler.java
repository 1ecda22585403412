// Stand-in for the host app's press handler: the tray logger its presses log to.
package core;

public final class PressHandler {
    public ReelTrayLogger logger;

    public PressHandler(ReelTrayLogger logger) {
        this.logger = logger;
    }
}
