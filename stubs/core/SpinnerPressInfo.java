// Stand-in for the host app's spinner press info: the pressed position.
package core;

public final class SpinnerPressInfo {
    public final int position;

    public SpinnerPressInfo(int position) {
        this.position = position;
    }
}
