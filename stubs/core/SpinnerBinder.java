// Stand-in for the host app's press binder: a press tracker and the reel and spinner press handlers.
package core;

public final class SpinnerBinder {
    public final PressTracker pressTracker = new PressTracker();
    public final PressHandler reelHandler;
    public final PressHandler spinnerHandler;

    public SpinnerBinder(TrayDependencies dependencies, ReelTrayLogger logger, ReelTrayLoader loader) {
        reelHandler = new PressHandler(logger);
        spinnerHandler = new PressHandler(logger);
    }
}
