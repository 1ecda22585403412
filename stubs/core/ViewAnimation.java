// Stand-in for the host app's view animation helper: cancels a view's running animation.
package core;

import android.view.View;

public final class ViewAnimation {
    private final View view;

    private ViewAnimation(View view) {
        this.view = view;
    }

    public static ViewAnimation of(View view) {
        return new ViewAnimation(view);
    }

    public void cancel() {
        view.animate().cancel();
    }
}
