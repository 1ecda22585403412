package com.dalnera.mainfeed.controller;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnera.model.reels.Reel;
import com.dalnera.reels.store.ReelStore;
import com.gbinsta.androis.R;

import core.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.tellano.main.InstaXtreme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFeedReelTrayControllerTest {
    public static class Host extends FragmentActivity implements StoryHost {
        CameraLaunchConfig camera;

        public CameraState getCameraState() {
            return new CameraState("feed");
        }

        public void openCamera(CameraLaunchConfig config) {
            camera = config;
        }
    }

    UserSession session = new UserSession("me");
    ReelStore store;
    Host host;
    FeedFragment fragment;
    TrayStateListener states = new TrayStateListener();
    AnalyticsHolder analytics = new AnalyticsHolder();
    MainFeedReelTrayController c;
    Reel[] reels = new Reel[10];

    // Ten reels, the user's own first; r3 is not loaded and r4 is loaded, both with a prefetch count.
    @Before
    public void setUp() {
        ReelsPlugin.instance = new ReelsPlugin();
        store = ReelsPlugin.getInstance().getReelStore(session);
        for (int i = 0; i < 10; i++) {
            store.trayReels.add(reels[i] = new Reel("r" + i, new ReelOwner(i == 0 ? "me" : "u" + i)));
        }
        reels[3].prefetchCount = 2;
        reels[4].prefetchCount = 1;
        reels[4].items.add(new ReelItem(null, null, null, null));
        host = Robolectric.buildActivity(Host.class).setup().get();
        fragment = new FeedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        c = new MainFeedReelTrayController(fragment, states, new TrayLayoutHelper((ViewGroup) fragment.getView()),
                session, host, analytics, new TrayFetchConfig(), new TrayDependencies());
        c.onViewCreated(fragment.getView());
        c.onStart();
        c.onResume();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    long count(String event) {
        return AnalyticsLogger.getInstance(session).events.stream().filter(e -> e.name.equals(event)).count();
    }

    LinearLayoutManager layout() {
        return (LinearLayoutManager) c.trayView.getLayoutManager();
    }

    int background() {
        return ((ColorDrawable) c.trayView.getBackground()).getColor();
    }

    @Test
    public void viewCreatedBuildsTrayFromStore() {
        assertSame(c.trayView, ((ViewGroup) fragment.getView()).getChildAt(0));
        assertEquals(10, c.trayView.getAdapter().getItemCount());
        assertSame(reels[9], c.trayAdapter.getItem(9).reel);
        assertEquals(0xFFFFFFFF, background());
        assertEquals(1, c.trayView.getItemDecorationCount());
        List<ReelPrefetchRequest> asked = ReelsPlugin.getInstance().getReelPrefetcher(session).requests;
        // Built, then reloaded by the first resume (never paused before).
        assertEquals(Arrays.asList("r3", "r4", "r3", "r4"), asked.stream().map(r -> r.reelId).collect(toList()));
        assertEquals(2, asked.get(0).count);
        assertTrue(asked.get(0).cover.fromServerPrefetch);
        assertNull(asked.get(1).cover);
    }

    @Test
    public void blackThemeAndMorePagesOnRebuiltView() {
        InstaXtreme.IsBlackTheme = true;
        c.trayLoader.morePages = true;
        try {
            c.onDestroyView();
            c.onViewCreated(fragment.getView());
        } finally {
            InstaXtreme.IsBlackTheme = false;
        }
        assertEquals(host.getColor(R.color.black), background());
        assertEquals(2, c.trayView.getItemDecorationCount());
    }

    @Test
    public void startAttachesLoaderAndSpinnerHelperFollowsFlag() {
        assertSame(fragment, c.trayLoader.attachedFragment);
        assertEquals(Arrays.asList(TrayConstants.PREFETCH_PRIMARY, TrayConstants.PREFETCH_SECONDARY),
                c.trayLoader.scheduledPrefetches);
        assertNull(c.spinnerHelper);
        ExperimentFlags.SPINNER_HELPER.set(session, true);
        c.trayLoader.isLoading = true;
        c.onStart();
        assertFalse(c.trayLoader.isLoading);
        assertSame(ReelsPlugin.getInstance().spinnerHelper, c.spinnerHelper);
        assertNotNull(c.spinnerHelper);
        c.onStop();
        assertNull(c.spinnerHelper);
        assertNull(ReelsPlugin.getInstance().spinnerHelper);
    }

    // r3 is seen, so r4 is the focus; a resume within 10 s only notifies, after 10 s it refreshes and restores.
    @Test
    public void pauseKeepsFocusAndResumeAfterTenSecondsRestoresIt() {
        reels[3].isSeen = true;
        layout().scrollToPositionWithOffset(3, -20);
        idle();
        int left = c.trayView.findViewHolderForAdapterPosition(4).itemView.getLeft();
        c.onPause();
        assertSame(reels[4], c.lastFocusedReel);
        assertEquals(left, c.lastFocusedOffset);
        c.trayLoader.lastPauseTime -= 9_000;
        store.needsRefresh = false;
        c.onResume();
        assertFalse(store.needsRefresh);
        c.onPause();
        c.onStop();
        c.onStart();
        c.trayView.scrollToPosition(0);
        idle();
        c.trayLoader.lastPauseTime -= 11_000;
        c.onResume();
        assertTrue(store.needsRefresh);
        assertNull(c.trayView.getItemAnimator());
        idleFor(100);
        assertSame(c.itemAnimator, c.trayView.getItemAnimator());
        assertEquals(left, layout().getDecoratedLeft(c.trayView.findViewHolderForAdapterPosition(4).itemView));
    }

    @Test
    public void resumeBindsPendingViewerBackToTray() {
        ReelViewerTransition viewer = ReelsPlugin.getInstance().viewer;
        viewer.open(reels[2], ReelViewerSource.MAIN_FEED_TRAY);
        c.onPause();
        assertTrue(viewer.cancelled);
        c.onResume();
        assertSame(c.trayView, viewer.callbackTarget);
        c.onPause();
        assertNull(viewer.callback);
        viewer.open(reels[2], ReelViewerSource.PUSH_NOTIFICATION);
        c.onResume();
        assertNull(viewer.callbackTarget);
        assertNotNull(viewer.callback);
    }

    @Test
    public void destroyedViewKeepsLayoutStateForRestore() {
        ViewerSessionTracker tracker = c.sessionTracker = new ViewerSessionTracker();
        layout().scrollToPositionWithOffset(5, 0);
        idle();
        c.onDestroyView();
        assertNull(c.trayView);
        assertSame(tracker, states.releasedTracker);
        assertNull(c.trayLoader.attachedFragment);
        Bundle saved = new Bundle();
        saved.putParcelable("stories_tray_instance_state", c.savedLayoutState);
        c.savedLayoutState = null;
        c.onViewCreated(fragment.getView());
        c.onRestoreState(saved);
        idle();
        assertEquals(5, layout().findFirstVisibleItemPosition());
    }

    @Test
    public void reelClickOpensViewerCameraOrToast() {
        ViewerSessionTracker tracker = analytics.viewerTracker = new ViewerSessionTracker();
        c.onReelClicked("gone", null, 0, null, null, null);
        assertEquals(host.getString(R.string.live_video_ended), ShadowToast.getTextOfLatestToast());
        assertEquals(ViewerEndReason.LOAD_OTHER_REEL, tracker.endReasons.get(0));
        c.onReelClicked("r6", null, 6, null, null, null);
        ReelViewerTransition viewer = ReelsPlugin.getInstance().viewer;
        assertNull(viewer.reel);
        idleFor(100);
        assertSame(reels[6], viewer.reel);
        reels[5].live = true;
        c.onReelClicked("r5", null, 5, null, null, null);
        assertEquals(1, count("reel_tray_tap"));
        reels[0].isPlaceholder = true;
        c.onAddStoryClicked(c.trayView, "tray");
        assertEquals(1, count("reel_tray_add_story_tapped"));
        assertEquals("your_story_placeholder", host.camera.entryPoint);
        assertTrue(host.camera.fromTray);
        assertEquals("feed", host.camera.source);
    }

    @Test
    public void menusBindPressesAndOptionsOpenDialog() {
        View anchor = new View(host);
        c.showReelMenu(anchor, reels[2], 2, null, true);
        PressBinding press = (PressBinding) anchor.getTag();
        assertSame(reels[2], press.key);
        assertEquals(2, ((ReelPressInfo) press.info).position);
        c.showSpinner(anchor, 7);
        press = (PressBinding) anchor.getTag();
        assertEquals("spinner", press.id);
        assertEquals(7, ((SpinnerPressInfo) press.info).position);
        c.showReelOptions("r2", null, 2, null);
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
        reels[9].suggested = true;
        SuggestedReels card = new SuggestedReels("friends", Arrays.asList(suggested));
        c.logSuggestedImpression(card);
        c.logSuggestedImpression(card);
        assertEquals(1, count("suggested_tray_card_impression"));
        c.onSuggestedCardTapped(card);
        assertEquals(1, count("suggested_tray_card_tapped"));
        assertEquals(10, c.trayAdapter.getItemCount());
        assertSame(suggested, c.trayAdapter.getItem(9).reel);
        List<ReelPrefetchRequest> asked = ReelsPlugin.getInstance().getReelPrefetcher(session).requests;
        assertEquals("s1", asked.get(asked.size() - 1).reelId);
    }

    @Test
    public void refreshFetchesOnceThenScrollsToStartWithNewLogger() {
        ExperimentFlags.SCROLL_TRAY_ON_REFRESH.set(session, true);
        ExperimentFlags.INSTANT_TRAY_SCROLL.set(session, true);
        View anchor = new View(host);
        c.showReelMenu(anchor, reels[1], 1, null, false);
        c.trayView.scrollToPosition(9);
        idle();
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        TrayFetchCallback fetch = c.trayLoader.pendingFetch;
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        assertSame(fetch, c.trayLoader.pendingFetch);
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
        c.onTrayRefreshed(0, "s3", false, false, TrayFetchReason.SECOND_PAGE_OF_TRAY);
        assertEquals(2, c.trayView.getItemDecorationCount());
        c.onLoadMoreFailed(0, 3);
        assertEquals(1, c.trayView.getItemDecorationCount());
        assertEquals(host.getString(R.string.stories_tray_load_more_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("reel_tray_fetch_failed"));
        store.trayReels.remove(9);
        c.onLoadMoreComplete(0);
        assertEquals(9, c.trayAdapter.getItemCount());
        c.loadTrayPage(0, false, 9, TrayFetchReason.PULL_TO_REFRESH);
        assertEquals(2, count("reel_tray_fetch_failed"));
        store.trayReels.clear();
        c.refreshTray(TrayFetchReason.PULL_TO_REFRESH);
        assertEquals(1, count("reel_tray_empty_on_refresh"));
    }

    @Test
    public void adActionShowsSurveyOfFirstMatchingCase() {
        SurveyLauncher.instance = new SurveyLauncher();
        SurveyLauncher.enabled = true;
        ReelViewerExitInfo action = new ReelViewerExitInfo();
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
        assertEquals(Arrays.asList("350250235394743", "642639572745611", "309833292886905", "222204518291436"),
                SurveyLauncher.instance.shown);
        AdActionHandler ads = ReelsPlugin.getInstance().adActionHandler;
        assertSame(host, ads.host);
        assertEquals(1, ads.handled.size());
    }

    int ringAfterTrayEvent() {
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
        assertEquals(R.style.CloseFriendsGradientPatternStyle, ringAfterTrayEvent());
        reels[0].items.remove(closeFriends);
        assertEquals(R.style.RainbowGradientPatternStyle, ringAfterTrayEvent());
        reels[0].items.add(new ReelItem(null, null, null, null));
        assertEquals(R.style.GradientPatternStyle, ringAfterTrayEvent());
        ReelTrayItemHolder own = (ReelTrayItemHolder) c.trayView.findViewHolderForAdapterPosition(0);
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
        c.onScrollStateIdle(1);
        assertTrue(c.pendingScrollToStart);
        c.onScrollStateIdle(0);
        assertFalse(c.pendingScrollToStart);
        idle();
        assertEquals(0, layout().findFirstVisibleItemPosition());
        c.logPlayAllTapped();
        c.logPlayAllTapped();
        assertEquals(1, count("reel_tray_play_all"));
        c.onItemImpression(3);
        c.onReelItemShown(reels[2], 2, null, true);
        assertEquals(1, count("reel_tray_impression"));
        assertEquals(1, count("reel_tray_item_shown"));
    }
}
