// Stand-in for the host app's tray loader: one per session; keeps its listeners, fetch state and scheduled prefetches.
package core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one loader per session, made on the first getInstance call. fetchTray only marks loading
 * and keeps the callback, and the callback's onFetched clears both; attach and detach only set the
 * fragment.
 */
public final class ReelTrayLoader {
    private static final Map<UserSession, ReelTrayLoader> INSTANCES = new HashMap<>();
    public final UserSession userSession;
    public final Set<ReelTrayLoadListener> listeners = new LinkedHashSet<>();
    public final List<Integer> scheduledPrefetches = new ArrayList<>();
    public boolean isLoading;
    public long lastPauseTime;
    public boolean morePages;
    public FeedFragment attachedFragment;
    public TrayFetchCallback pendingFetch;

    private ReelTrayLoader(UserSession userSession) {
        this.userSession = userSession;
    }

    public static synchronized ReelTrayLoader getInstance(UserSession session) {
        return INSTANCES.computeIfAbsent(session, ReelTrayLoader::new);
    }

    public static void attach(ReelTrayLoader loader, Context context, FeedFragment fragment) {
        loader.attachedFragment = fragment;
    }

    public static void detach(ReelTrayLoader loader) {
        loader.attachedFragment = null;
    }

    public static void schedulePrefetch(ReelTrayLoader loader, Integer kind, FeedFragment fragment,
            TrayFetchConfig config) {
        loader.scheduledPrefetches.add(kind);
    }

    /** Starts a fetch; its callback finishes it. */
    public static void fetchTray(ReelTrayLoader loader, Integer kind, FeedFragment fragment, TrayFetchReason reason,
            TrayFetchCallback callback) {
        loader.isLoading = true;
        loader.pendingFetch = callback;
    }

    public void addListener(ReelTrayLoadListener listener) {
        listeners.add(listener);
    }

    public boolean hasMorePages() {
        return morePages;
    }
}
