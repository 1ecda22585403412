// Stand-in for the host app's tray viewer callback: the controller and tray elements the viewer returns to.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

import java.util.Set;

public final class TrayViewerCallback extends ReelViewerCallback {
    public final MainFeedReelTrayController controller;
    public final Set trayElements;

    public TrayViewerCallback(MainFeedReelTrayController controller, Set trayElements) {
        this.controller = controller;
        this.trayElements = trayElements;
    }
}
