// Stand-in for the host app's reel store: the tray reels and suggested section a run gives (no video ad).
package com.dalnera.reels.store;

import com.dalnera.model.reels.Reel;

import java.util.ArrayList;
import java.util.List;

public final class ReelStore {
    public final List<Reel> trayReels = new ArrayList<>();
    public final Section suggestedSection = new Section();
    public boolean needsRefresh;

    public synchronized List<Reel> getTrayReels(boolean includeVideoAd) {
        return new ArrayList<>(trayReels);
    }

    public synchronized Reel getReel(String id) {
        for (Reel reel : trayReels) {
            if (reel.getId().equals(id)) {
                return reel;
            }
        }
        return null;
    }

    public synchronized boolean isTrayEmpty() {
        return trayReels.isEmpty();
    }

    public static final class Section {
        public final List<Reel> items = new ArrayList<>();
    }
}
