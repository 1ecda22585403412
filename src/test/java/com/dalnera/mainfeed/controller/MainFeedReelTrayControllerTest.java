/*
 * These Robolectric tests drive a FeedActivity through its lifecycle (setup, pause, resume, stop,
 * restart, fragment detach and attach, recreate) and check how the feed fragment's tray controller
 * builds the stories tray from the session's reel store. They also check how it reacts to taps,
 * long presses, refreshes, paging, ad actions and tray events. setUp prepares the plugin, the
 * per-session maps, the flags and the store before run.setup(), so the controller's first view is
 * built from that state. The helpers read cells, the layout manager, the background colour and
 * analytics counts from the controller's live views. Work the controller posts to the main looper
 * only runs when a test calls idle or idleFor, so assertions on posted work come after one of
 * them.
 */
package com.dalnera.mainfeed.controller;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnera.model.reels.Reel;
import com.dalnera.reels.store.ReelStore;
import com.gbinsta.androis.R;

import core.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.tellano.main.InstaXtreme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFeedReelTrayControllerTest {
    /**
     * run owns the activity lifecycle. host, fragment and session are read before setup, and c
     * only after run.setup(), when the fragment's view exists.
     */
    ActivityController<FeedActivity> run;
    FeedActivity host;
    FeedFragment fragment;
    UserSession session;
    ReelStore store;
    MainFeedReelTrayController c;
    /**
     * These are the same Reel objects that sit in the store, so a test that changes isSeen, live,
     * items or options here changes what the tray reads.
     */
    Reel[] reels = new Reel[10];

    // Ten reels, the user's own first; r3 is not loaded and r4 is loaded, both with a prefetch count.
    // Sessions of one user share the host's per-session parts, so each test starts them afresh.
    @Before
    public void setUp() throws Exception {
        // A new plugin instance keeps stores, prefetch requests and viewer state from an earlier
        // test out of this one.
        ReelsPlugin.instance = new ReelsPlugin();
        // Each listed class keeps a static INSTANCES map. It is opened with setAccessible because
        // it may not be public, read with get(null) because it is static, and cleared.
        for (Class<?> perSession : Arrays.asList(AnalyticsLogger.class, ReelTrayLoader.class, SessionEventBus.class)) {
            Field instances = perSession.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        }
        // buildActivity only constructs the activity. The fragment and its session are taken now
        // so that flags and the store can be prepared before any lifecycle call creates the tray.
        run = Robolectric.buildActivity(FeedActivity.class);
        host = run.get();
        fragment = host.feedFragment;
        session = fragment.userSession;
        // Every public static field of ExperimentFlags is cast to Flag and switched off for this
        // session, so each test turns on only the flags it names.
        for (Field flag : ExperimentFlags.class.getFields()) {
            ((ExperimentFlags.Flag) flag.get(null)).set(session, false);
        }
        store = ReelsPlugin.getInstance().getReelStore(session);
        for (int i = 0; i < 10; i++) {
            // Position 0 is owned by "me" and positions 1 to 9 by "u1" to "u9". Each Reel is both
            // stored in the array and added to the store's tray list.
            store.trayReels.add(reels[i] = new Reel("r" + i, new ReelOwner(i == 0 ? "me" : "u" + i)));
        }
        reels[3].prefetchCount = 2;
        reels[4].prefetchCount = 1;
        reels[4].items.add(new ReelItem(null, null, null, null));
        // setup runs create, start, resume and makes the activity visible, which is when the
        // controller builds its view from the ten stored reels.
        run.setup();
        c = fragment.trayController;
        // Drains posted work so the RecyclerView has laid out its cells before any test looks up
        // view holders.
        idle();
    }

    View cell(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // tests scroll and idle before calling this for a far cell.
        return c.trayView.findViewHolderForAdapterPosition(position).itemView;
    }

    void idle() {
        // Runs every task due now on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        // Moves the main looper clock forward by ms and runs the tasks that fall due, which is how
        // the delayed viewer open and ring reset are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    long count(String event) {
        // Counts the session logger's events whose name equals the given one exactly.
        return AnalyticsLogger.getInstance(session).events.stream().filter(e -> e.name.equals(event)).count();
    }

    LinearLayoutManager layout() {
        return (LinearLayoutManager) c.trayView.getLayoutManager();
    }

    int background() {
        // Assumes the tray's background is a ColorDrawable and returns its ARGB colour, for
        // example 0xFFFFFFFF for white.
        return ((ColorDrawable) c.trayView.getBackground()).getColor();
    }

    @Test
    public void viewCreatedBuildsTrayFromStore() {
        // The tray view must be the first child of the fragment's root view.
        assertSame(c.trayView, ((ViewGroup) fragment.getView()).getChildAt(0));
        assertEquals(10, c.trayView.getAdapter().getItemCount());
        assertSame(reels[9], c.trayAdapter.getItem(9).reel);
        assertEquals(0xFFFFFFFF, background());
        assertEquals(1, c.trayView.getItemDecorationCount());
        List<ReelPrefetchRequest> asked = ReelsPlugin.getInstance().getReelPrefetcher(session).requests;
        // Built, then reloaded by the first resume (never paused before).
        assertEquals(Arrays.asList("r3", "r4", "r3", "r4"), asked.stream().map(r -> r.reelId).collect(toList()));
        // Only r3 and r4 have a prefetch count, so only they are requested. The not-loaded r3 asks
        // for its count of 2 with a cover marked as a server prefetch, while the loaded r4 gets no
        // cover.
        assertEquals(2, asked.get(0).count);
        assertTrue(asked.get(0).cover.fromServerPrefetch);
        assertNull(asked.get(1).cover);
    }

    @Test
    public void startAttachesLoaderAndSpinnerHelperFollowsFlag() {
        // After setup the loader is attached to the fragment and has scheduled the primary and
        // then the secondary prefetch, in that order.
        assertSame(fragment, c.trayLoader.attachedFragment);
        assertEquals(Arrays.asList(TrayConstants.PREFETCH_PRIMARY, TrayConstants.PREFETCH_SECONDARY),
                c.trayLoader.scheduledPrefetches);
        assertNull(c.spinnerHelper);
        // The flag is switched on only after the first start, so the helper can only appear on the
        // next start.
        ExperimentFlags.SPINNER_HELPER.set(session, true);
        c.trayLoader.isLoading = true;
        // restart runs onRestart and onStart but not onResume. That new start both clears the
        // loader's isLoading and, with the flag now on, installs the plugin's spinner helper on
        // the controller.
        run.pause().stop().restart();
        assertFalse(c.trayLoader.isLoading);
        assertSame(ReelsPlugin.getInstance().spinnerHelper, c.spinnerHelper);
        assertNotNull(c.spinnerHelper);
        // Stopping releases the helper from both the controller and the plugin.
        run.stop();
        assertNull(c.spinnerHelper);
        assertNull(ReelsPlugin.getInstance().spinnerHelper);
    }

    // r3 is seen, so r4 is the focus; a resume within 10 s only notifies, after 10 s it refreshes and restores.
    @Test
    public void pauseKeepsFocusAndResumeAfterTenSecondsRestoresIt() {
        reels[3].isSeen = true;
        // Puts r3 first with its left edge 20 px off screen, so r4, the first unseen reel, is
        // fully visible and its left edge is the offset to keep.
        layout().scrollToPositionWithOffset(3, -20);
        idle();
        int left = cell(4).getLeft();
        run.pause();
        assertSame(reels[4], c.lastFocusedReel);
        assertEquals(left, c.lastFocusedOffset);
        // Moving the recorded pause time back by 9000 ms makes the gap look like 9 s, below the 10
        // s limit, so needsRefresh must stay false.
        c.trayLoader.lastPauseTime -= 9_000;
        store.needsRefresh = false;
        run.resume();
        assertFalse(store.needsRefresh);
        // This pause records the focus again, still r4 at the same offset. Scrolling to 0
        // afterwards makes a later restore visible.
        run.pause().stop().restart();
        c.trayView.scrollToPosition(0);
        idle();
        // An 11 s gap is past the limit, so the resume below sets needsRefresh and restores r4.
        c.trayLoader.lastPauseTime -= 11_000;
        run.resume();
        assertTrue(store.needsRefresh);
        // While the restore is pending the item animator is removed. It returns after 100 ms, by
        // which time r4 is back at the saved left edge.
        assertNull(c.trayView.getItemAnimator());
        idleFor(100);
        assertSame(c.itemAnimator, c.trayView.getItemAnimator());
        assertEquals(left, layout().getDecoratedLeft(c.trayView.findViewHolderForAdapterPosition(4).itemView));
    }

    @Test
    public void resumeBindsPendingViewerBackToTray() {
        ReelViewerTransition viewer = ReelsPlugin.getInstance().viewer;
        // A viewer opened from the tray is cancelled by the pause. The resume then binds it back
        // to the tray view as its callback target.
        viewer.open(reels[2], ReelViewerSource.MAIN_FEED_TRAY);
        run.pause();
        assertTrue(viewer.cancelled);
        run.resume();
        assertSame(c.trayView, viewer.callbackTarget);
        run.pause();
        // A later pause clears the callback. A viewer opened from a push notification gets a
        // callback on resume but no tray target.
        assertNull(viewer.callback);
        viewer.open(reels[2], ReelViewerSource.PUSH_NOTIFICATION);
        run.resume();
        assertNull(viewer.callbackTarget);
        assertNotNull(viewer.callback);
    }

    // Detach destroys the view; attach builds a new one for the same controller, here under the black theme.
    @Test
    public void destroyedViewKeepsLayoutStateAndRebuildsUnderBlackTheme() {
        // The tracker is set on the controller so that the detach below can be seen handing it to
        // the fragment's state listener.
        ViewerSessionTracker tracker = c.sessionTracker = new ViewerSessionTracker();
        layout().scrollToPositionWithOffset(5, 0);
        idle();
        FragmentManager fragments = host.getSupportFragmentManager();
        // commitNow detaches at once, which destroys the tray view, releases the tracker and
        // detaches the loader from the fragment.
        fragments.beginTransaction().detach(fragment).commitNow();
        assertNull(c.trayView);
        assertSame(tracker, fragment.trayStateListener.releasedTracker);
        assertNull(c.trayLoader.attachedFragment);
        InstaXtreme.IsBlackTheme = true;
        // With morePages set, the rebuilt tray has two item decorations instead of one.
        c.trayLoader.morePages = true;
        try {
            fragments.beginTransaction().attach(fragment).commitNow();
        } finally {
            // The theme flag is static, so it is reset even when attach throws, keeping other
            // tests on the default white tray.
            InstaXtreme.IsBlackTheme = false;
        }
        assertEquals(host.getColor(R.color.black), background());
        assertEquals(2, c.trayView.getItemDecorationCount());
        idle();
        // The layout state saved at detach puts position 5 first again once the new view has laid
        // out.
        assertEquals(5, layout().findFirstVisibleItemPosition());
    }

    // Recreated as on a rotation: one feed fragment, on the same reels, with r3 still first.
    @Test
    public void recreatedActivityKeepsTrayPosition() {
        layout().scrollToPositionWithOffset(3, 0);
        idle();
        // recreate destroys the activity and builds a new one, so host and the controller are read
        // again from the new instances.
        host = run.recreate().get();
        c = host.feedFragment.trayController;
        idle();
        // A single child under content shows the recreated activity holds one feed fragment, not
        // one restored and one new.
        assertEquals(1, ((ViewGroup) host.findViewById(android.R.id.content)).getChildCount());
        assertEquals(3, layout().findFirstVisibleItemPosition());
    }

    // Taps on the cells: r2 opens in the viewer, live r1 is not logged, the own placeholder opens the camera, a reel gone from the adapter toasts.
    @Test
    public void cellTapOpensViewerCameraOrToast() {
        ViewerSessionTracker tracker = fragment.analyticsHolder.viewerTracker = new ViewerSessionTracker();
        // Tapping r2 first ends the running viewer session with LOAD_OTHER_REEL. The viewer only
        // gets the reel after 100 ms of looper time.
        cell(2).performClick();
        assertEquals(ViewerEndReason.LOAD_OTHER_REEL, tracker.endReasons.get(0));
        ReelViewerTransition viewer = ReelsPlugin.getInstance().viewer;
        assertNull(viewer.reel);
        idleFor(100);
        assertSame(reels[2], viewer.reel);
        reels[1].live = true;
        cell(1).performClick();
        // The count stays 1 because the tap on live r1 logs no tray tap; only the r2 tap was
        // counted.
        assertEquals(1, count("reel_tray_tap"));
        reels[0].isPlaceholder = true;
        // Tapping the user's own reel while it is a placeholder opens the camera with the
        // placeholder entry point, from the tray, with source feed.
        cell(0).performClick();
        assertEquals("your_story_placeholder", host.openedCamera.entryPoint);
        assertTrue(host.openedCamera.fromTray);
        assertEquals("feed", host.openedCamera.source);
        c.onAddStoryClicked(c.trayView, "tray");
        assertEquals(1, count("reel_tray_add_story_tapped"));
        // The adapter list is emptied while the laid-out cells remain, so tapping cell 3 finds no
        // reel and shows the ended-live toast.
        c.trayAdapter.items.clear();
        cell(3).performClick();
        assertEquals(host.getString(R.string.live_video_ended), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menusBindPressesAndOptionsOpenDialog() {
        View anchor = cell(2);
        // A long press stores a PressBinding in the cell's tag, keyed by the reel and carrying the
        // adapter position.
        assertTrue(anchor.performLongClick());
        PressBinding press = (PressBinding) anchor.getTag();
        assertSame(reels[2], press.key);
        assertEquals(2, ((ReelPressInfo) press.info).position);
        // showSpinner replaces that tag with a binding whose id is "spinner" and whose info holds
        // the given position, 7.
        c.showSpinner(anchor, 7);
        press = (PressBinding) anchor.getTag();
        assertEquals("spinner", press.id);
        assertEquals(7, ((SpinnerPressInfo) press.info).position);
        c.showReelOptions("r2", null, 2, null);
        // A reel with no options shows no dialog. Once it has one option and an extra option, the
        // dialog lists them in that order.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        reels[2].options.add("Mute");
        reels[2].extraOption = "Report";
        c.showReelOptions("r2", null, 2, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertArrayEquals(new CharSequence[] {"Mute", "Report"}, shadowOf(dialog).getItems());
    }

    @Test
    public void suggestedImpressionOnceAndTapSwapsSuggestedReels() {
        Reel suggested = new Reel("s1", new ReelOwner("u11"));
        suggested.prefetchCount = 3;
        store.suggestedSection.items.add(suggested);
        // Marking r9 as suggested makes the last tray slot the one the suggested card swaps.
        reels[9].suggested = true;
        SuggestedReels card = new SuggestedReels("friends", Arrays.asList(suggested));
        c.logSuggestedImpression(card);
        // The same card reported twice logs a single impression.
        c.logSuggestedImpression(card);
        assertEquals(1, count("suggested_tray_card_impression"));
        c.onSuggestedCardTapped(card);
        assertEquals(1, count("suggested_tray_card_tapped"));
        assertEquals(10, c.trayAdapter.getItemCount());
        // The tap keeps the count at 10 and puts s1 in slot 9. The last prefetch request is for
        // s1, which has a count of 3.
        assertSame(suggested, c.trayAdapter.getItem(9).reel);
        List<ReelPrefetchRequest> asked = ReelsPlugin.getInstance().getReelPrefetcher(session).requests;
        assertEquals("s1", asked.get(asked.size() - 1).reelId);
    }

    @Test
    public void refreshFetchesOnceThenScrollsToStartWithNewLogger() {
        ExperimentFlags.SCROLL_TRAY_ON_REFRESH.set(session, true);
        ExperimentFlags.INSTANT_TRAY_SCROLL.set(session, true);
        View anchor = cell(1);
        // The long press binds a handler that holds the current tray logger, so the check below
        // can see it move to the new logger.
        anchor.performLongClick();
        c.trayView.scrollToPosition(9);
        idle();
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        TrayFetchCallback fetch = c.trayLoader.pendingFetch;
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        // A second refresh while one is pending reuses the pending fetch instead of starting
        // another.
        assertSame(fetch, c.trayLoader.pendingFetch);
        // Completing the fetch with session id s2 replaces the tray logger and, with both flags
        // on, scrolls the tray to position 0 once the looper runs.
        fetch.onFetched("s2");
        idle();
        assertEquals(0, layout().findFirstVisibleItemPosition());
        assertEquals("s2", c.trayLogger.traySessionId);
        assertSame(c.trayLogger, ((PressBinding) anchor.getTag()).handler.logger);
        assertEquals(1, count("reel_tray_fetch_succeeded"));
        assertEquals(0, count("reel_tray_empty_on_refresh"));
    }

    @Test
    public void loadMoreFailureToastsAndCompletionReloads() {
        c.trayLoader.morePages = true;
        // Reporting a refresh while more pages exist adds the load-more decoration, giving two.
        c.onTrayRefreshed(0, "s3", false, false, TrayFetchReason.SECOND_PAGE_OF_TRAY);
        assertEquals(2, c.trayView.getItemDecorationCount());
        // A failed page load drops back to one decoration, shows the failure toast and logs one
        // failed fetch.
        c.onLoadMoreFailed(0, 3);
        assertEquals(1, c.trayView.getItemDecorationCount());
        assertEquals(host.getString(R.string.stories_tray_load_more_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("reel_tray_fetch_failed"));
        store.trayReels.remove(9);
        // Completion reloads the adapter from the store, which now holds nine reels.
        c.onLoadMoreComplete(0);
        assertEquals(9, c.trayAdapter.getItemCount());
        c.loadTrayPage(0, false, 9, TrayFetchReason.PULL_TO_REFRESH);
        // This page load with position 9 logs a second failed fetch.
        assertEquals(2, count("reel_tray_fetch_failed"));
        store.trayReels.clear();
        // Refreshing with an empty store logs the empty-on-refresh event once.
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        assertEquals(1, count("reel_tray_empty_on_refresh"));
    }

    @Test
    public void adActionShowsSurveyOfFirstMatchingCase() {
        SurveyLauncher.instance = new SurveyLauncher();
        SurveyLauncher.enabled = true;
        ReelViewerExitInfo action = new ReelViewerExitInfo();
        // One action object is reused. Each later step changes one field before reporting again:
        // no reaction, then swipe down, then not exited, then a CTA event.
        action.hadReaction = action.exited = action.hadReply = true;
        action.exitMethod = ViewerExitMethod.TAP_EXIT;
        c.onReelAdAction(reels[1], action);
        action.hadReaction = false;
        c.onReelAdAction(reels[1], action);
        action.exitMethod = ViewerExitMethod.SWIPE_DOWN;
        c.onReelAdAction(reels[1], action);
        action.exited = false;
        c.onReelAdAction(reels[1], action);
        action.ctaEvents.add("cta");
        c.onReelAdAction(reels[1], action);
        // The five reports record these four survey ids in this order, and one action is handed to
        // the plugin's ad handler with the activity as host.
        assertEquals(Arrays.asList("350250235394743", "642639572745611", "309833292886905", "222204518291436"),
                SurveyLauncher.instance.shown);
        AdActionHandler ads = ReelsPlugin.getInstance().adActionHandler;
        assertSame(host, ads.host);
        assertEquals(1, ads.handled.size());
    }

    int ringAfterTrayEvent() {
        // Posts a tray update on the session bus, drains the looper so the own cell rebinds, and
        // returns the gradient style of the ring at position 0.
        SessionEventBus.getInstance(session).post(new TrayUpdateEvent());
        idle();
        return ((ReelTrayItemHolder) c.trayView.findViewHolderForAdapterPosition(0)).getRingSpinner().gradientStyle;
    }

    @Test
    public void trayEventStylesOwnRingByNewestItemAudience() {
        assertEquals(R.style.GradientPatternStyle, ringAfterTrayEvent());
        ReelItem rainbow = new ReelItem(null, null, null, null);
        rainbow.rainbowRing = true;
        ReelItem closeFriends = new ReelItem(null, null, null, null);
        closeFriends.audience = ReelAudience.CLOSE_FRIENDS;
        closeFriends.rainbowRing = true;
        reels[0].items.addAll(Arrays.asList(rainbow, closeFriends));
        // The last item added counts as the newest. A close-friends item there wins over its
        // rainbow flag, and once it is removed the rainbow item decides.
        assertEquals(R.style.CloseFriendsGradientPatternStyle, ringAfterTrayEvent());
        reels[0].items.remove(closeFriends);
        assertEquals(R.style.RainbowGradientPatternStyle, ringAfterTrayEvent());
        reels[0].items.add(new ReelItem(null, null, null, null));
        assertEquals(R.style.GradientPatternStyle, ringAfterTrayEvent());
        ReelTrayItemHolder own = (ReelTrayItemHolder) c.trayView.findViewHolderForAdapterPosition(0);
        // The update leaves the own ring in state 1 until 700 ms of looper time have passed, after
        // which it is back at 0.
        assertEquals(1, own.getRingSpinner().state);
        idleFor(700);
        assertEquals(0, own.getRingSpinner().state);
    }

    @Test
    public void idleScrollPostsPendingScrollOnceAndPlayAllLogsOnce() {
        ExperimentFlags.INSTANT_TRAY_SCROLL.set(session, true);
        c.trayView.scrollToPosition(9);
        idle();
        c.pendingScrollToStart = true;
        // A non-zero scroll state keeps the pending scroll. Only state 0 consumes it and posts the
        // scroll to the start.
        c.onScrollStateIdle(1);
        assertTrue(c.pendingScrollToStart);
        c.onScrollStateIdle(0);
        assertFalse(c.pendingScrollToStart);
        idle();
        assertEquals(0, layout().findFirstVisibleItemPosition());
        c.logPlayAllTapped();
        // Two play-all taps log one event.
        c.logPlayAllTapped();
        assertEquals(1, count("reel_tray_play_all"));
        // Showing r2 logs at least one tray impression and exactly one item-shown event.
        c.onReelItemShown(reels[2], 2, null, true);
        assertTrue(count("reel_tray_impression") > 0);
        assertEquals(1, count("reel_tray_item_shown"));
    }
}
