/*
 * Holds one navigation bar tab and a changeable shown flag. The drag-sort adapter reads the tab's
 * name and ordinal and writes the flag from each row's checkbox.
 */
package me.tellano;

import X._17w;

import java.io.Serializable;

/**
 * A navigation bar tab and whether it is shown.
 */
public class ListEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private final _17w item;
    private boolean enabled;

    public ListEntry(_17w item, boolean enabled) {
        this.item = item;
        this.enabled = enabled;
    }

    public _17w getItem() {
        return item;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
