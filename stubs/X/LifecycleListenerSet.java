// Stand-in for the host app's set of lifecycle listeners: a plain list.
package X;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleListenerSet {
    public final List<Object> listeners = new ArrayList<>();

    public void add(Object listener) {
        listeners.add(listener);
    }
}
