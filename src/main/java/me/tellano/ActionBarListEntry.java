package me.tellano;

import java.io.Serializable;

/**
 * An action bar button: the desc the host reads, its title and icon, and whether it is shown.
 */
public class ActionBarListEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String desc;
    private final String title;
    private final int imageId;
    private boolean enabled;

    public ActionBarListEntry(String desc, String title, int imageId, boolean enabled) {
        this.desc = desc;
        this.title = title;
        this.imageId = imageId;
        this.enabled = enabled;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
