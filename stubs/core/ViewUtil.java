// Stand-in for the host app's view helper: whether a view has been laid out.
package core;

import android.view.View;

public final class ViewUtil {
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
