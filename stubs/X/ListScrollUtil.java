// Stand-in for the host app's list scroll helper: smooth-scrolls a list to a position, if there is one.
package X;

import android.widget.ListView;

public final class ListScrollUtil {
    public static void scrollToPosition(ListView listView, int position, int offset, int durationMs) {
        if (position >= 0) {
            listView.smoothScrollToPositionFromTop(position, offset, durationMs);
        }
    }
}
