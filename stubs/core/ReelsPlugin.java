// Stand-in for the host app's reels plugin: per-session stores and prefetchers, one viewer, ad handler and spinner helper.
package core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dalnera.model.reels.Reel;
import com.dalnera.reels.store.ReelStore;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared plugin keeps a store and a prefetcher per session, each created on first request, and
 * returns the same viewer for any activity or session; canOpenReel checks only the hidden flag.
 */
public class ReelsPlugin {
    public static ReelsPlugin instance = new ReelsPlugin();
    private final Map<UserSession, ReelStore> stores = new HashMap<>();
    private final Map<UserSession, ReelPrefetcher> prefetchers = new HashMap<>();
    public final ReelViewerTransition viewer = new ReelViewerTransition();
    public AdActionHandler adActionHandler;
    public SpinnerHelper spinnerHelper;

    public static ReelsPlugin getInstance() {
        return instance;
    }

    /** A hidden reel is not opened. */
    public static boolean canOpenReel(ViewerSessionTracker tracker, Reel reel) {
        return !reel.isHidden;
    }

    public ReelStore getReelStore(UserSession session) {
        return stores.computeIfAbsent(session, s -> new ReelStore());
    }

    public ReelPrefetcher getReelPrefetcher(UserSession session) {
        return prefetchers.computeIfAbsent(session, ReelPrefetcher::new);
    }

    public ReelViewerTransition getViewer(Activity activity) {
        return viewer;
    }

    public ReelViewerTransition getViewerForSession(Activity activity, UserSession session) {
        return viewer;
    }

    public AdActionHandler createAdActionHandler(Fragment fragment, UserSession session, StoryHost host) {
        adActionHandler = new AdActionHandler(host);
        return adActionHandler;
    }

    public SpinnerHelper createSpinnerHelper(Context context) {
        spinnerHelper = new SpinnerHelper();
        return spinnerHelper;
    }

    public void releaseSpinnerHelper(Context context) {
        spinnerHelper = null;
    }
}
