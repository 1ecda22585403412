// Stand-in for the host app's press binding: key, press info, id and handler.
package core;

public final class PressBinding {
    public final Object key;
    public final Object info;
    public final String id;
    public final PressHandler handler;

    PressBinding(Object key, Object info, String id, PressHandler handler) {
        this.key = key;
        this.info = info;
        this.id = id;
        this.handler = handler;
    }

    public static PressBindingBuilder builder(Object key, Object info, String id) {
        return new PressBindingBuilder(key, info, id);
    }
}
