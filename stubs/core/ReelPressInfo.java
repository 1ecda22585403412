// Stand-in for the host app's reel press info: position, tray snapshot and animate flag.
package core;

public final class ReelPressInfo {
    public final int position;
    public final TrayReelList userList;
    public final Boolean animate;

    public ReelPressInfo(int position, TrayReelList userList, Boolean animate) {
        this.position = position;
        this.userList = userList;
        this.animate = animate;
    }
}
