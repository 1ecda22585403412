// Stand-in for the host app's feed list helper: the tray shows while the list is at its first row.
package core;

import android.widget.ListView;

public final class FeedListUtil {
    public static boolean isTrayVisible(ListView listView) {
        return listView.getFirstVisiblePosition() == 0;
    }
}
