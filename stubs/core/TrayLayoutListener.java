// Stand-in for the host app's layout listener: once the list is laid out, binds the viewer through the controller.
package core;

import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

import java.util.Set;

public final class TrayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainFeedReelTrayController controller;
    private final ListView listView;
    private final ReelViewerTransition viewer;
    private final Set trayElements;

    public TrayLayoutListener(MainFeedReelTrayController controller, ListView listView, ReelViewerTransition viewer,
            Set trayElements) {
        this.controller = controller;
        this.listView = listView;
        this.viewer = viewer;
        this.trayElements = trayElements;
    }

    @Override
    public void onGlobalLayout() {
        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        MainFeedReelTrayController.bindViewerWhenLaidOut(controller, viewer, listView, trayElements);
    }
}
