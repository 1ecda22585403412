// Stand-in for the host app's spinner helper: remembers that it was paused.
package core;

public final class SpinnerHelper {
    public boolean paused;

    public void pause() {
        paused = true;
    }
}
