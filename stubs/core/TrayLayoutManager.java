// Stand-in for the host app's tray layout manager: a horizontal LinearLayoutManager.
package core;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class TrayLayoutManager extends LinearLayoutManager {
    public TrayLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void scrollToItem(int position) {
        scrollToPosition(position);
    }

    public void scrollToItemWithOffset(int position, int offset) {
        scrollToPositionWithOffset(position, offset);
    }

    public int findFirstVisibleIndex() {
        return findFirstVisibleItemPosition();
    }

    public int findLastVisibleIndex() {
        return findLastVisibleItemPosition();
    }
}
