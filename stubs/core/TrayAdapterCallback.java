// Stand-in for the host app's adapter callback: the controller the adapter reports to.
package core;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public final class TrayAdapterCallback {
    public final MainFeedReelTrayController controller;

    public TrayAdapterCallback(MainFeedReelTrayController controller) {
        this.controller = controller;
    }
}
