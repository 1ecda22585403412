// Stand-in for the host app's event bus listener: receives the events it registered for.
package core;

public interface BusEventListener {
    void onEvent(Object event);
}
