// Stand-in for the host app's tray view setup: gives the tray its horizontal layout manager.
package core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public final class TrayViewSetup {
    public static void apply(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new TrayLayoutManager(context));
    }
}
