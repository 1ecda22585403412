// Stand-in for the host app's press binding builder.
package core;

/**
 * Holds the key, info and id until build makes a binding from them.
 */
public final class PressBindingBuilder {
    private final Object key;
    private final Object info;
    private final String id;
    private PressHandler handler;

    PressBindingBuilder(Object key, Object info, String id) {
        this.key = key;
        this.info = info;
        this.id = id;
    }

    public void setHandler(PressHandler handler) {
        this.handler = handler;
    }

    public PressBinding build() {
        return new PressBinding(key, info, id, handler);
    }
}
