// Stand-in for the host app's event bus: one per session, posts an event to the listeners registered for its class.
package core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one bus per session. post walks a copy of the listeners for the event's exact class, so a
 * listener may unregister while a post runs.
 */
public final class SessionEventBus {
    private static final Map<UserSession, SessionEventBus> INSTANCES = new HashMap<>();
    private final Map<Class, List<BusEventListener>> listeners = new HashMap<>();

    public static synchronized SessionEventBus getInstance(UserSession session) {
        return INSTANCES.computeIfAbsent(session, s -> new SessionEventBus());
    }

    public void register(Class type, BusEventListener listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void unregister(Class type, BusEventListener listener) {
        listeners.getOrDefault(type, new ArrayList<>()).remove(listener);
    }

    public void post(Object event) {
        for (BusEventListener listener : new ArrayList<>(listeners.getOrDefault(event.getClass(), new ArrayList<>()))) {
            listener.onEvent(event);
        }
    }
}
