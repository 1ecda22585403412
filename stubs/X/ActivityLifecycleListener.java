// Stand-in for the host app's activity lifecycle listener: keeps the activity it watches.
package X;

import androidx.fragment.app.FragmentActivity;

public final class ActivityLifecycleListener {
    public final FragmentActivity activity;

    public ActivityLifecycleListener(FragmentActivity activity) {
        this.activity = activity;
    }
}
