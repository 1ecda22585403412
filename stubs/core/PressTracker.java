// Stand-in for the host app's press tracker: binds a press binding to a view (as the view's tag).
package core;

import android.view.View;

public final class PressTracker {
    public void bind(View view, PressBinding binding) {
        view.setTag(binding);
    }
}
