// Stand-in for the host app's tray layout helper: bind() puts the tray view at the top of the feed's container.
package core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class TrayLayoutHelper {
    private final ViewGroup container;
    public RecyclerView recyclerView;

    public TrayLayoutHelper(ViewGroup container) {
        this.container = container;
    }

    public void bind() {
        container.addView(recyclerView, 0);
    }
}
