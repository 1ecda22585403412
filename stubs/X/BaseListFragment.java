// Stand-in for the host app's base list fragment: an androidx ListFragment that keeps its registered lifecycle listeners.
package X;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends ListFragment {
    public final List<Object> lifecycleListeners = new ArrayList<>();

    public abstract String getModuleName();

    public void registerLifecycleListener(Object listener) {
        lifecycleListeners.add(listener);
    }

    public void unregisterLifecycleListener(Object listener) {
        lifecycleListeners.remove(listener);
    }

    public void registerLifecycleListenerSet(LifecycleListenerSet set) {
        lifecycleListeners.addAll(set.listeners);
    }
}
