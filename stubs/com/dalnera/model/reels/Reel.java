// Stand-in for the host app's reel model: id, owner, items, seen/hidden/live/suggested state and options.
package com.dalnera.model.reels;

import core.ReelItem;
import core.ReelOwner;
import core.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Reel {
    private final String id;
    public final ReelOwner owner;
    public final ReelOwner user;
    public String title;
    public int prefetchCount;
    public boolean isPlaceholder;
    public boolean isSeen;
    public boolean isHidden;
    public boolean live;
    public boolean suggested;
    public final List<ReelItem> items = new ArrayList<>();
    public final Set<String> seenByUserIds = new HashSet<>();
    public final List<String> options = new ArrayList<>();
    public CharSequence extraOption;

    public Reel(String id, ReelOwner owner) {
        this.id = id;
        this.owner = owner;
        this.user = owner;
    }

    public String getId() {
        return id;
    }

    public List<ReelItem> getItems(UserSession session) {
        return items;
    }

    /** Loaded once its items are in. */
    public boolean isLoadedFor(UserSession session) {
        return !items.isEmpty();
    }

    public boolean isLive() {
        return live;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public boolean isOwnedBy(UserSession session) {
        return owner != null && owner.getId().equals(session.getUserId());
    }

    public boolean isSeenBy(UserSession session) {
        return seenByUserIds.contains(session.getUserId());
    }
}
