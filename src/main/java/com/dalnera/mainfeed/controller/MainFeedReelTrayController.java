/*
 * Drives the horizontal stories tray at the top of the main feed. It builds the RecyclerView and
 * adapter when the view is created, fills them from the per-session reel store, and reacts to
 * loader callbacks, bus events, taps, long presses and viewer exits. Call order matters:
 * onViewCreated creates trayView and trayAdapter, which most other methods dereference. onStart
 * and onResume register with the loader. onPause unregisters and records a pause time and a
 * focused reel, which the next onResume and restoreTrayPosition use to decide whether to refresh
 * and where to scroll. onDestroyView saves layout state and nulls trayView, which the null checks
 * throughout guard against.
 */
package com.dalnera.mainfeed.controller;

import core.ExperimentFlags;
import core.TrayConstants;
import core.AnalyticsModule;
import core.UserSession;
import core.ReelMedia;
import core.AnalyticsEvent;
import core.AnalyticsLogger;
import core.TraceMarker;
import core.BusEventListener;
import core.ThemeUtil;
import core.BaseFragment;
import core.SurveyLauncher;
import core.OptionsDialogBuilder;
import core.ReelsPlugin;
import core.ViewerSessionTracker;
import core.ReelTrayLogger;
import core.AdActionHandler;
import core.SpinnerHelper;
import core.FeedFragment;
import core.FragmentLifecycleController;
import core.ReelViewerDelegate;
import core.ReelPrefetcher;
import core.ReelPrefetchRequest;
import core.TrayFetchReason;
import core.SessionEventBus;
import core.ReelItem;
import core.TrayUpdateEvent;
import core.TrayHost;
import core.StoryHost;
import core.CameraState;
import core.TrayDecoration;
import core.CameraLaunchConfig;
import core.ViewUtil;
import core.TrayStateListener;
import core.TrayFetchConfig;
import core.ReelTrayDelegate;
import core.SuggestedReelsDelegate;
import core.TrayLayoutHelper;
import core.AnalyticsHolder;
import core.ReelTrayLoadListener;
import core.TrayDependencies;
import core.ReelTrayLoader;
import core.TrayReelList;
import core.ReelViewerSource;
import core.ReelOwner;
import core.TrayLayoutManager;
import core.RecyclerItemHolder;
import core.ReelTrayAdapter;
import core.TrayViewportPrefetcher;
import core.LoadMoreTrayDecoration;
import core.ReelViewerCallback;
import core.PressBinding;
import core.TrayCallbacks;
import core.SpinnerBinder;
import core.TrayRingAnimationRunnable;
import core.TrayRefreshRunnable;
import core.TrayViewerCallback;
import core.ScrollToStartRunnable;
import core.SpinnerPressInfo;
import core.ReelPressInfo;
import core.ReelReportListener;
import core.ReelThirdPartyListener;
import core.ReelOptionsController;
import core.ReelOptionClickListener;
import core.TrayLayoutListener;
import core.TrayFetchCallback;
import core.RestoreItemAnimatorRunnable;
import core.OpenReelRunnable;
import core.TraySpacingDecoration;
import core.TrayAdapterCallback;
import core.TrayViewSetup;
import core.TrayItem;
import core.ReelTrayItemHolder;
import core.TrayEventLogger;
import core.ReelViewerTransition;
import core.ReelAudience;
import core.PressBindingBuilder;
import core.FeedListUtil;
import core.TrayResponse;
import core.ViewerEndReason;
import core.SuggestedReels;
import core.ReelViewerExitInfo;
import core.AdSurface;
import core.ViewerExitMethod;
import core.ToastUtil;
import core.ReelOpener;
import core.ReelOptionsHelper;
import core.ViewAnimation;
import core.ReelTapLogger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;
import com.dalnera.reels.store.ReelStore;
import com.dalnera.ui.widget.gradientspinner.GradientSpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.tellano.main.InstaXtreme;

/**
 * Implements several delegate and listener interfaces so the adapter, loader, bus and viewer can
 * all call back into one object; many fields are public and are read or written by the static
 * helpers below.
 */
public final class MainFeedReelTrayController extends FragmentLifecycleController implements AnalyticsModule, ReelTrayDelegate, ReelTrayLoadListener, BusEventListener, ReelViewerDelegate, SuggestedReelsDelegate {
    /**
     * Holds the press tracker plus the reel and spinner handlers; the handlers' logger fields are
     * swapped in onTrayRefreshed so press events log under the current tray session.
     */
    private final SpinnerBinder spinnerBinder;
    public ReelTrayLoader trayLoader;
    public AnalyticsHolder analyticsHolder;
    public ViewerSessionTracker sessionTracker;
    /**
     * Consumed once by onScrollStateIdle, which clears it after posting the scroll.
     */
    public boolean pendingScrollToStart = false;
    public FeedFragment fragment;
    public final StoryHost storyHost;
    private final TrayFetchConfig trayConfig;
    public final UserSession userSession;
    public final Context context;
    public final AdActionHandler adActionHandler;
    public ReelTrayLogger trayLogger;
    public TrayStateListener trayStateListener;
    public TrayLayoutHelper trayLayoutHelper;
    public ReelTrayAdapter trayAdapter;
    /**
     * The RecyclerView's default animator, captured in onViewCreated before any changes;
     * restoreTrayPosition sets the view's animator to null temporarily.
     */
    public RecyclerView.ItemAnimator itemAnimator;
    /**
     * Created lazily by getItemDecoration so the very same instance is added and later removed.
     */
    private TrayDecoration itemDecoration;
    public RecyclerView trayView;
    private ReelViewerCallback viewerCallback;
    /**
     * Set in onPause to the first qualifying reel from the first visible index onward;
     * restoreTrayPosition scrolls back to it, or to the start when it is null.
     */
    public Reel lastFocusedReel;
    /**
     * Left pixel edge of the focused reel's item view at pause time; 0 when the reel was not on
     * screen or no reel qualified.
     */
    public int lastFocusedOffset;
    public Parcelable savedLayoutState;
    /**
     * Starts true and is reset to true at the end of each onResume; together with needsReload and
     * the pause time it gates the refresh path in onResume.
     */
    public boolean refreshAllowed;
    public boolean needsReload;
    private final SessionEventBus eventBus;
    public TrayCallbacks trayCallbacks;
    public SpinnerHelper spinnerHelper;

    /**
     * The event bus and tray loader are looked up per user session rather than created here. The
     * logger starts without a tray session id until the first onTrayRefreshed replaces it with
     * one.
     */
    public MainFeedReelTrayController(FeedFragment fragment, TrayStateListener trayStateListener,
            TrayLayoutHelper trayLayoutHelper, UserSession userSession, StoryHost storyHost,
            AnalyticsHolder analyticsHolder, TrayFetchConfig trayConfig, TrayDependencies trayDeps) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.trayStateListener = trayStateListener;
        this.trayLayoutHelper = trayLayoutHelper;
        this.userSession = userSession;
        this.eventBus = SessionEventBus.getInstance(userSession);
        this.trayLogger = new ReelTrayLogger(userSession, this, null);
        this.trayLoader = ReelTrayLoader.getInstance(userSession);
        this.spinnerBinder = new SpinnerBinder(trayDeps, this.trayLogger, this.trayLoader);
        this.storyHost = storyHost;
        this.analyticsHolder = analyticsHolder;
        this.trayConfig = trayConfig;
        this.refreshAllowed = true;
        // The ad handler's host is the parent fragment when that parent is a StoryHost, otherwise
        // the root activity, which the cast then requires to be a StoryHost as well.
        this.adActionHandler = ReelsPlugin.getInstance().createAdActionHandler(this.fragment, this.userSession,
                (StoryHost) (this.fragment.getParentFragment() instanceof StoryHost
                        ? this.fragment.getParentFragment() : this.fragment.getRootActivity()));
    }

    /**
     * Restyles the ring of the user's own reel when it sits in the first tray slot. It cancels any
     * avatar animation, picks the ring style from the last item's audience (close friends wins
     * over rainbow, otherwise the default style), sets spinner state 1 and rebinds position 0.
     */
    public static void updateSpinnerRing(MainFeedReelTrayController controller) {
        ReelTrayItemHolder holder = findFirstHolder(controller);
        if (holder != null) {
            ViewAnimation.of(holder.getAvatarView()).cancel();
            Reel reel = controller.trayAdapter.findReel(holder.getReelId());
            int style = com.gbinsta.androis.R.style.GradientPatternStyle;
            List covers = reel.getItems(controller.userSession);
            // With no items the style stays the default and no delayed animation is posted, but
            // the ring is still restyled and rebound.
            if (!covers.isEmpty()) {
                ReelItem lastCover = (ReelItem) covers.get(covers.size() - 1);
                if (lastCover.getAudience() == ReelAudience.CLOSE_FRIENDS) {
                    style = com.gbinsta.androis.R.style.CloseFriendsGradientPatternStyle;
                } else if (lastCover.hasRainbowRing()) {
                    style = com.gbinsta.androis.R.style.RainbowGradientPatternStyle;
                }
                // The ring animation runs 700 ms later on the spinner's queue, after the style and
                // rebind below have been applied.
                holder.getRingSpinner().postDelayed(new TrayRingAnimationRunnable(controller, reel, holder), 700L);
            }
            holder.getRingSpinner().setGradientColors(style);
            GradientSpinner.setSpinnerState(holder.getRingSpinner(), 1);
            controller.trayAdapter.bindViewHolder(holder, 0);
        }
    }

    /**
     * Returns the holder at layout position 0 only when the view exists, the adapter has items,
     * the first item's owner id equals the session user id and that holder is laid out; otherwise
     * null. Example: a tray whose first item belongs to another user yields null even when it is
     * visible.
     */
    public static ReelTrayItemHolder findFirstHolder(MainFeedReelTrayController controller) {
        RecyclerView trayView = controller.trayView;
        if (trayView != null) {
            ReelTrayItemHolder firstHolder = (ReelTrayItemHolder) trayView.findViewHolderForLayoutPosition(0);
            List items = controller.trayAdapter.items;
            if (!items.isEmpty()
                    && controller.userSession.getUserId().equals(((TrayItem) items.get(0)).getOwner().getId())
                    && firstHolder != null) {
                return firstHolder;
            }
        }
        return null;
    }

    /**
     * Prefers the parent activity when the fragment's activity is embedded in one; the fragment
     * must be attached, because getActivity is dereferenced directly.
     */
    public static Activity getHostActivity(MainFeedReelTrayController controller) {
        Activity activity = controller.fragment.getActivity();
        Activity parent = activity.getParent();
        if (parent != null) {
            return parent;
        }
        return activity;
    }

    /**
     * Copies each adapter item's reel into a new raw list, in display order.
     */
    public static List collectReels(MainFeedReelTrayController controller) {
        List reels = new ArrayList();
        for (TrayItem item : controller.trayAdapter.items) {
            reels.add(item.reel);
        }
        return reels;
    }

    /**
     * Asks the tray host whether its tray is active. The host is the controller fragment's parent
     * when hostFragment's parent is a TrayHost, otherwise the activity from getHostActivity.
     */
    public static boolean hasTrayParent(MainFeedReelTrayController controller,
            BaseFragment hostFragment) {
        return ((TrayHost) (hostFragment.getParentFragment() instanceof TrayHost
                ? controller.fragment.getParentFragment() : getHostActivity(controller))).isTrayActive();
    }

    /**
     * Does nothing without a view. The full rebind is skipped for an empty adapter, but a
     * TrayRefreshRunnable is still posted to run later on the view's queue.
     */
    public static void notifyTrayChanged(MainFeedReelTrayController controller) {
        if (controller.trayView == null) {
            return;
        }
        if (controller.trayAdapter.getItemCount() > 0) {
            controller.trayAdapter.notifyDataSetChanged();
        }
        controller.trayView.post(new TrayRefreshRunnable(controller));
    }

    /**
     * Stores a fresh TrayViewerCallback, which onPause compares against before detaching it from
     * the viewer. The viewer animates back into the tray only when the feed list shows the tray
     * and the viewer was not opened from a push notification, or was opened from one for a live
     * reel. Example: a push-opened, non-live reel animates without the tray.
     */
    public static void bindViewerWhenLaidOut(MainFeedReelTrayController controller,
            ReelViewerTransition viewer, ListView listView, Set trayElements) {
        controller.viewerCallback = new TrayViewerCallback(controller, trayElements);

        boolean shouldBindOnTray = false;

        if (FeedListUtil.isTrayVisible(listView)) {
            if (viewer.source != ReelViewerSource.PUSH_NOTIFICATION) {
                shouldBindOnTray = true;
            } else {
                Reel reel = viewer.reel;
                boolean isLive = (reel != null) && reel.isLive();
                if (isLive) {
                    shouldBindOnTray = true;
                }
            }
        }

        if (shouldBindOnTray) {
            viewer.animateToTray(controller.trayView, controller.viewerCallback, ReelViewerSource.MAIN_FEED_TRAY);
        } else {
            viewer.animateWithoutTray(null, null, controller.viewerCallback);
        }
    }

    private TrayDecoration getItemDecoration() {
        if (itemDecoration == null) {
            itemDecoration = new LoadMoreTrayDecoration(trayLoader);
        }
        return itemDecoration;
    }

    /**
     * Builds one prefetch request per reel whose prefetchCount is positive, carrying that count;
     * reels at 0 or below are skipped. Example: counts 2, 0, 1 produce two requests. The whole
     * batch goes out in one call tagged reel_server_prefetch, even when it is empty.
     */
    private void prefetchReels(List reels) {
        ReelPrefetcher prefetcher = ReelsPlugin.getInstance().getReelPrefetcher(userSession);
        List requests = new ArrayList();
        for (int i = 0; i < reels.size(); i++) {
            Reel reel = (Reel) reels.get(i);
            if (reel.prefetchCount > 0) {
                String id = reel.getId();
                int count = reel.prefetchCount;
                ReelItem cover;
                // A cover from the owner's latest media is attached only when the reel is not yet
                // loaded for the session and has an owner; otherwise the request carries a null
                // cover.
                if (!reel.isLoadedFor(prefetcher.userSession)) {
                    ReelOwner owner = reel.owner;
                    if (owner != null) {
                        ReelMedia latestMedia = owner.getLatestMedia(prefetcher.userSession);
                        cover = new ReelItem(latestMedia, reel.title, owner, TrayConstants.PREFETCH_SECONDARY);
                        cover.fromServerPrefetch = true;
                    } else {
                        cover = null;
                    }
                } else {
                    cover = null;
                }
                requests.add(new ReelPrefetchRequest(id, count, -1, -1, cover));
            }
        }
        prefetcher.prefetch(requests, null, "reel_server_prefetch");
    }

    /**
     * Removing first keeps the decoration from being added twice; it is re-added only while the
     * loader reports more pages, so it disappears on the last page.
     */
    private void attachItemDecoration() {
        if (trayView != null) {
            trayView.removeItemDecoration(getItemDecoration());
            if (trayLoader.hasMorePages()) {
                trayView.addItemDecoration(getItemDecoration());
            }
        }
    }

    /**
     * Returns null when the fragment has no activity. onPause always uses this per-activity lookup
     * to release the callback, even when onResume used the per-session one.
     */
    public final ReelViewerTransition getViewerForActivity() {
        if (fragment.getActivity() == null) {
            return null;
        }
        return ReelsPlugin.getInstance().getViewer(fragment.getActivity());
    }

    @Override
    public final ReelViewerTransition getViewerForUser() {
        if (fragment.getActivity() == null) {
            return null;
        }
        return ReelsPlugin.getInstance().getViewerForSession(fragment.getActivity(), userSession);
    }

    /**
     * Logs at most once per logger instance; since onTrayRefreshed replaces trayLogger, the
     * once-only flag starts fresh for each tray session.
     */
    @Override
    public final void logPlayAllTapped() {
        ReelTrayLogger logger = trayLogger;
        if (!logger.playAllLogged) {
            logger.playAllLogged = true;
            AnalyticsEvent event = AnalyticsEvent.create("reel_tray_play_all", logger.module);
            event.put("seen", "1");
            AnalyticsLogger.getInstance(logger.session).log(event);
        }
    }

    @Override
    public final void onScrollStateIdle(int scrollState) {
        // The pending scroll is posted once and the flag is cleared so it does not repeat.
        if (pendingScrollToStart && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            trayView.post(new ScrollToStartRunnable(this));
            pendingScrollToStart = false;
        }
    }

    /**
     * Binds the spinner handler to the anchor through the shared press tracker. A fresh Object is
     * passed where showReelMenu passes the reel, and the position travels in SpinnerPressInfo.
     */
    @Override
    public final void showSpinner(View anchor, int position) {
        SpinnerPressInfo pressInfo = new SpinnerPressInfo(position);

        PressBindingBuilder builder = PressBinding.builder(
                new Object(),
                pressInfo,
                "spinner");
        builder.setHandler(spinnerBinder.spinnerHandler);
        PressBinding binding = builder.build();

        spinnerBinder.pressTracker.bind(anchor, binding);
    }

    @Override
    public final void onReelClicked(String reelId, ReelItem reelInfo,
            int position, List viewers, RecyclerItemHolder holder, String launcherSource) {
        // findReel may yield null when the id is no longer in the adapter; openReel turns that
        // into the live-video-ended toast.
        Reel reel = trayAdapter.findReel(reelId);
        openReel(reel, position, viewers, launcherSource, trayView, ReelViewerSource.MAIN_FEED_TRAY);
    }

    @Override
    public final void onReelItemShown(Reel reel, int position, TrayReelList userList, Boolean animate) {
        trayLogger.logItemShown(reel, position, userList, trayLoader, animate);
    }

    /**
     * Guarded by a per-logger flag, so this is logged once per tray session.
     */
    @Override
    public final void logSuggestedImpression(SuggestedReels suggestedReels) {
        String type = suggestedReels.type;
        ReelTrayLogger logger = trayLogger;
        if (!logger.suggestedImpressionLogged) {
            logger.suggestedImpressionLogged = true;
            AnalyticsEvent event = AnalyticsEvent.create("suggested_tray_card_impression", logger.module);
            event.put("tray_session_id", logger.traySessionId);
            event.put("suggested_type", type);
            AnalyticsLogger.getInstance(logger.session).log(event);
        }
    }

    /**
     * The tap is logged every time, with no once-only guard. The store is then updated under its
     * own lock before the adapter is refilled and the tapped card's reels are prefetched.
     */
    @Override
    public final void onSuggestedCardTapped(SuggestedReels suggestedReels) {
        String type = suggestedReels.type;
        ReelTrayLogger logger = trayLogger;
        AnalyticsEvent event = AnalyticsEvent.create("suggested_tray_card_tapped", logger.module);
        event.put("tray_session_id", logger.traySessionId);
        event.put("suggested_type", type);
        AnalyticsLogger.getInstance(logger.session).log(event);

        // Update reel store with suggested reels
        ReelStore store = ReelsPlugin.getInstance().getReelStore(userSession);
        List reels;
        // The store object is also the lock taken in onResume when marking it for refresh. Reels
        // flagged as suggested are dropped before the section's items are appended, and the tray
        // list is read before the lock is released.
        synchronized (store) {
            Iterator it = store.trayReels.iterator();
            while (it.hasNext()) {
                Reel removeReel = (Reel) it.next();
                if (removeReel.isSuggested()) {
                    it.remove();
                }
            }
            store.trayReels.addAll(store.suggestedSection.items);
            reels = store.getTrayReels(false);
        }
        trayAdapter.setReels(reels);

        // Prefetches the reels carried by the tapped card, not the store's suggested section.
        prefetchReels(suggestedReels.reels);
    }

    @Override
    public final void onAddStoryClicked(RecyclerView trayView, String sourceId) {
        trayLogger.logAddStoryTapped();
        // Nothing opens when the adapter has no item for the user's own reel; the tap is still
        // logged.
        TrayItem userReel = trayAdapter.getOwnReelItem();
        if (userReel != null) {
            ReelOpener.open(
                    trayView,
                    userReel.reel,
                    this,
                    ReelViewerSource.MAIN_FEED_TRAY,
                    null,
                    sessionTracker);
        }
    }

    /**
     * Same pattern as showSpinner, but with the reel handler, the reel as the first argument and
     * the reel id as the tag.
     */
    @Override
    public final void showReelMenu(View anchor, Reel reel,
            int position, TrayReelList userList, Boolean animate) {
        ReelPressInfo pressInfo = new ReelPressInfo(position, userList, animate);

        PressBindingBuilder builder = PressBinding.builder(reel, pressInfo, reel.getId());
        builder.setHandler(spinnerBinder.reelHandler);
        PressBinding binding = builder.build();

        spinnerBinder.pressTracker.bind(anchor, binding);
    }

    /**
     * Bails out when the store has no reel for the id, although the options controller is then
     * built from the adapter's copy from findReel. The options are computed once to decide whether
     * to show the dialog and again to fill it.
     */
    @Override
    public final void showReelOptions(String reelId, ReelItem coverInfo, int position, List viewers) {
        ReelStore store = ReelsPlugin.getInstance().getReelStore(userSession);
        Reel reel = store.getReel(reelId);
        if (reel == null) {
            return;
        }

        Reel adapterReel = trayAdapter.findReel(reelId);

        FragmentActivity activity = fragment.getActivity();
        Context fragmentContext = fragment.getContext();

        ReelReportListener reportListener = new ReelReportListener(this);

        ReelThirdPartyListener thirdpartyListener = new ReelThirdPartyListener(this);

        ReelOptionsController listener = new ReelOptionsController(activity, fragmentContext, this, fragment,
                adapterReel, userSession, reportListener, thirdpartyListener);

        // Calculate whether to show the dialog
        boolean showDialog = ReelOptionsController.getOptions(listener).length > 0
                || ReelOptionsHelper.getExtraOption(listener.context.getResources(), listener.reelModel) != null;

        if (showDialog) {
            CharSequence[] options = ReelOptionsController.getOptions(listener);
            OptionsDialogBuilder dialogBuilder = new OptionsDialogBuilder(listener.activity);
            dialogBuilder.setHeader(listener.headerText, listener.headerDetail);
            dialogBuilder.setItems(options, new ReelOptionClickListener(listener));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setCanceledOnTouchOutside(true);
            // The extra option is placed at index options.length, after all regular items.
            ReelOptionsHelper.addExtraOption(ReelOptionsHelper.getExtraOption(listener.context.getResources(),
                    listener.reelModel), dialogBuilder, options.length);
            dialogBuilder.build().show();
        }
    }

    @Override
    public final void onResume() {
        // Paired with the unregister in onPause, so bus events reach the tray only while it is
        // resumed.
        eventBus.register(TrayUpdateEvent.class, this);

        // Refresh tray
        trayAdapter.notifyDataSetChanged();

        // Viewer restoration
        boolean shouldBind = false;

        ReelViewerTransition viewer;
        if ((Boolean) ExperimentFlags.USE_ACTIVITY_VIEWER.get(userSession)) {
            viewer = getViewerForActivity();
        } else {
            viewer = getViewerForUser();
        }

        // A pending viewer, unless it was opened from a feed item header, is animated back onto
        // the tray instead of refreshing.
        if (viewer != null && viewer.isPending() && viewer.source != ReelViewerSource.FEED_ITEM_HEADER) {
            shouldBind = true;
        }

        if (!shouldBind) {
            if (!needsReload && refreshAllowed) {
                ReelTrayLoader loader = trayLoader;
                long thresholdSeconds = 10L;
                // The absolute difference means a clock moved backwards by more than 10 s also
                // counts as elapsed. Example: a resume 4 s after pause only notifies the adapter;
                // a resume 15 s after pause with the loader idle takes the refresh path.
                long timeSinceLastAttempt = Math.abs(System.currentTimeMillis() - loader.lastPauseTime);
                long thresholdInMs = TimeUnit.SECONDS.toMillis(thresholdSeconds);
                boolean refresh = false;
                if (timeSinceLastAttempt > thresholdInMs && !loader.isLoading) {
                    ReelsPlugin.getInstance().getReelStore(loader.userSession).getTrayReels(true);
                    ReelStore store = ReelsPlugin.getInstance().getReelStore(loader.userSession);
                    synchronized (store) {
                        store.needsRefresh = true;
                    }
                    // Every registered listener restores its position, including this controller
                    // once onStart has added it; each restore reloads the adapter from the store.
                    Iterator it = loader.listeners.iterator();
                    while (it.hasNext()) {
                        ReelTrayLoadListener listener = (ReelTrayLoadListener) it.next();
                        listener.restoreTrayPosition();
                    }
                    refresh = true;
                }
                if (!refresh) {
                    notifyTrayChanged(this);
                }
            } else {
                notifyTrayChanged(this);
            }
        } else {
            Set trayElements = viewer.trayItems;
            ListView listView = fragment.getListView();
            // When the list is not laid out yet, binding waits for the next global layout through
            // TrayLayoutListener.
            if (ViewUtil.isLaidOut(listView)) {
                bindViewerWhenLaidOut(this, viewer, listView, trayElements);
            } else {
                listView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new TrayLayoutListener(this, listView, viewer, trayElements));
            }
        }

        // Re-adds the loader listener that onPause removed and resets both flags to their defaults
        // for the next resume.
        trayLoader.addListener(this);
        needsReload = false;
        refreshAllowed = true;
    }

    /**
     * Picks at most one survey id by priority: CTA events (handled here, no survey), then
     * reaction, then exit by tap or swipe-down only, then reply. Example: a tap exit with no CTA
     * and no reaction selects the tap-exit id. A survey is shown only while the fragment is added,
     * an id was chosen and the launcher is enabled.
     */
    @Override
    public final void onReelAdAction(Reel reelWithAd, ReelViewerExitInfo adAction) {
        String trackingId;

        if (!adAction.ctaEvents.isEmpty()) {
            adActionHandler.handle(AdSurface.FEED, adAction.ctaEvents);
            trackingId = null;
        } else if (adAction.hadReaction) {
            trackingId = "350250235394743";
        } else if (adAction.exited) {
            if (adAction.exitMethod.equals(ViewerExitMethod.TAP_EXIT)) {
                trackingId = "642639572745611";
            } else if (adAction.exitMethod.equals(ViewerExitMethod.SWIPE_DOWN)) {
                trackingId = "309833292886905";
            } else {
                trackingId = null;
            }
        } else if (adAction.hadReply) {
            trackingId = "222204518291436";
        } else {
            trackingId = null;
        }

        if (fragment.isAdded() && trackingId != null && SurveyLauncher.isEnabled()) {
            SurveyLauncher.instance.showSurvey(fragment.getActivity(), userSession, trackingId);
        }
    }

    @Override
    public final void onItemImpression(int position) {
        trayLogger.logItemImpression(position);
    }

    /**
     * An empty store is logged but does not stop the fetch. The fetch is skipped while the loader
     * is already loading, so overlapping refresh calls start only one fetch.
     */
    public final void refreshTray(TrayFetchReason reason) {
        // Backing data empty check
        if (ReelsPlugin.getInstance().getReelStore(userSession).isTrayEmpty()) {
            TrayEventLogger.logEvent(getModuleName(), "reel_tray_empty_on_refresh", userSession);
        }

        // Loading of new data
        ReelTrayLoader loader = trayLoader;

        if (!loader.isLoading) {
            ReelTrayLoader.fetchTray(loader, TrayConstants.FETCH_REFRESH, fragment, reason,
                    new TrayFetchCallback(loader, reason));
        }
    }

    /**
     * No-op without a view. The adapter is read from the view, which onViewCreated set to
     * trayAdapter. The flag is passed straight to getTrayReels, and every reel with a positive
     * prefetch count is then prefetched.
     */
    public final void reloadTray(boolean includeVideoAd) {
        if (this.trayView != null) {
            ReelTrayAdapter adapter = (ReelTrayAdapter) this.trayView.getAdapter();
            List reels = ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(includeVideoAd);
            adapter.setReels(reels);
            prefetchReels(reels);
        }
    }

    /**
     * With the flag off the scroll is animated; with it on the tray jumps to position 0.
     */
    public final void scrollTrayToStart() {
        if (trayView != null) {
            if (!((Boolean) ExperimentFlags.INSTANT_TRAY_SCROLL.get(userSession))) {
                trayView.smoothScrollToPosition(0);
                return;
            }
            trayView.scrollToPosition(0);
        }
    }

    /**
     * Only logs a failed second-page fetch against a snapshot of the store's tray reels; it
     * fetches nothing. onLoadMoreFailed calls it.
     */
    @Override
    public final void loadOlderPage(long tapTimeMs, int reelCount) {
        ReelTrayLogger logger = trayLogger;
        TrayReelList userList = new TrayReelList(
                ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(false), userSession);
        logger.logFetchFailed(tapTimeMs, userList, trayLoader, false, reelCount,
                TrayFetchReason.SECOND_PAGE_OF_TRAY);
    }

    /**
     * Only logs a successful second-page fetch against a store snapshot; onLoadMoreComplete calls
     * it.
     */
    @Override
    public final void loadNewerPage(long tapTimeMs) {
        ReelTrayLogger logger = trayLogger;
        TrayReelList userList = new TrayReelList(
                ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(false), userSession);
        logger.logFetchSucceeded(tapTimeMs, userList, trayLoader, false,
                TrayFetchReason.SECOND_PAGE_OF_TRAY);
    }

    /**
     * Turns off item animations while the adapter is refilled, with RestoreItemAnimatorRunnable
     * scheduled 100 ms later, then scrolls to the reel remembered in onPause. Example: the focused
     * reel now at index 3 with a 24 px left edge scrolls with that offset, while an offset of 0
     * uses a plain scroll to the item.
     */
    @Override
    public final void restoreTrayPosition() {
        if (trayView != null) {
            // Disable item animator during restoration
            trayView.setItemAnimator(null);

            trayView.postDelayed(new RestoreItemAnimatorRunnable(this), 100L);

            // Reload tray (without video ad)
            reloadTray(false);

            // Restore scroll position
            if (lastFocusedReel != null) {
                TrayLayoutManager layoutManager =
                        (TrayLayoutManager) trayView.getLayoutManager();
                int position = trayAdapter.indexOfReel(lastFocusedReel);
                int offset = lastFocusedOffset;
                if (offset != 0) {
                    layoutManager.scrollToItemWithOffset(position, offset);
                } else {
                    layoutManager.scrollToItem(position);
                }
            } else {
                // Scroll to start
                trayView.scrollToPosition(0);
            }
        }
    }

    /**
     * Also only logs a failure, here with the caller's transient flag and fetch reason.
     */
    @Override
    public final void loadTrayPage(long tapTimeMs, boolean isTransientTray, int reelCount,
            TrayFetchReason reason) {
        ReelTrayLogger logger = trayLogger;
        TrayReelList userList = new TrayReelList(
                ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(false), userSession);
        logger.logFetchFailed(tapTimeMs, userList, trayLoader, isTransientTray,
                reelCount, reason);
    }

    @Override
    public final void onTrayRefreshed(long timestamp, String sessionId, boolean isTransientTray,
            boolean dryRun, TrayFetchReason reason) {
        // Only warm starts with feed and pull-to-refresh can scroll the tray back, and only when
        // the flag is on.
        if ((reason == TrayFetchReason.WARM_START_WITH_FEED || reason == TrayFetchReason.PULL_TO_REFRESH)
                && (Boolean) ExperimentFlags.SCROLL_TRAY_ON_REFRESH.get(userSession)) {
            scrollTrayToStart();
        }

        attachItemDecoration();

        // Log session with traySessionId
        trayLogger = new ReelTrayLogger(userSession, this, sessionId);
        // Propagate traySessionId to spinner binder's loggers
        spinnerBinder.reelHandler.logger = trayLogger;
        spinnerBinder.spinnerHandler.logger = trayLogger;

        TrayReelList userList = new TrayReelList(
                ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(false), userSession);
        trayLogger.logFetchSucceeded(timestamp, userList, trayLoader, isTransientTray, reason);
    }

    @Override
    public final String getModuleName() {
        return fragment.getModuleName();
    }

    /**
     * The load-more decoration is removed here and comes back only when attachItemDecoration runs
     * again, on the next refresh or view creation. The toast uses the context captured in the
     * constructor.
     */
    @Override
    public final void onLoadMoreFailed(long tapTimeMs, int reelCount) {
        // Log error first
        loadOlderPage(tapTimeMs, reelCount);

        // Reset decoration and refresh the tray
        if (trayView != null) {
            trayView.removeItemDecoration(getItemDecoration());
        }
        trayAdapter.notifyDataSetChanged();

        // Toast failure message
        Toast.makeText(context, com.gbinsta.androis.R.string.stories_tray_load_more_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter is refilled from the store without prefetching, unlike reloadTray.
     */
    @Override
    public final void onLoadMoreComplete(long tapTimeMs) {
        loadNewerPage(tapTimeMs);

        // Reset decoration and reload reels
        if (trayView != null) {
            trayView.removeItemDecoration(getItemDecoration());
        }
        trayAdapter.setReels(ReelsPlugin.getInstance().getReelStore(userSession).getTrayReels(false));
    }

    /**
     * Registers with the loader and attaches it to the fragment (detached in onDestroyView). It
     * clears isLoading, which refreshTray and onResume both check, then schedules the primary and
     * then the secondary prefetch.
     */
    @Override
    public final void onStart() {
        trayLoader.addListener(this);

        ReelTrayLoader.attach(trayLoader, fragment.getContext(), fragment);
        trayLoader.isLoading = false;

        ReelTrayLoader.schedulePrefetch(trayLoader, TrayConstants.PREFETCH_PRIMARY, fragment, trayConfig);
        ReelTrayLoader.schedulePrefetch(trayLoader, TrayConstants.PREFETCH_SECONDARY, fragment, trayConfig);

        // The spinner helper exists only under this flag; onStop releases it under the same check.
        if ((Boolean) ExperimentFlags.SPINNER_HELPER.get(userSession)) {
            spinnerHelper = ReelsPlugin.getInstance().createSpinnerHelper(context);
        }
    }

    /**
     * A null bundle, or one without the key, keeps any earlier saved state. The state is applied
     * immediately only when the view already exists.
     */
    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("stories_tray_instance_state")) {
            savedLayoutState = savedInstanceState.getParcelable("stories_tray_instance_state");
        }
        if (trayView != null && savedLayoutState != null) {
            trayView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    /**
     * Saves the live layout state when a view exists, otherwise the state kept from onDestroyView
     * or onRestoreState, which may be null.
     */
    @Override
    public final void onSaveState(Bundle outState) {
        outState.putParcelable("stories_tray_instance_state",
                trayView != null ? trayView.getLayoutManager().onSaveInstanceState() : savedLayoutState);
    }

    @Override
    public final void onStop() {
        if ((Boolean) ExperimentFlags.SPINNER_HELPER.get(userSession)) {
            ReelsPlugin.getInstance().releaseSpinnerHelper(context);
            spinnerHelper = null;
        }
    }

    /**
     * Any bus event triggers notifyTrayChanged; onResume registers only for TrayUpdateEvent. The
     * two trace sections nest and end in reverse order.
     */
    @Override
    public final void onEvent(Object rawEvent) {
        int outerTrace = TraceMarker.begin(
                179883252);
        int innerTrace = TraceMarker.begin(
                161573746);

        notifyTrayChanged(this);

        TraceMarker.end(
                -1457078326, innerTrace);
        TraceMarker.end(
                1106037708, outerTrace);
    }

    /**
     * The analytics holder's viewer tracker is ended first, even when the reel turns out to be
     * null.
     */
    @Override
    public final void openReel(Reel reel, int position, List viewers, String launcherSource, RecyclerView trayView,
            ReelViewerSource clickSource) {
        // Track navigation
        ViewerSessionTracker navigationTracker = analyticsHolder.viewerTracker;
        if (navigationTracker != null) {
            navigationTracker.end(ViewerEndReason.LOAD_OTHER_REEL);
        }

        if (reel == null) {
            ToastUtil.show(fragment.getContext(), com.gbinsta.androis.R.string.live_video_ended);
            return;
        }

        // Own placeholder reel opens the camera instead of the viewer
        if (reel.isOwnedBy(userSession) && reel.isPlaceholder) {
            CameraState cameraState = storyHost.getCameraState();

            storyHost.openCamera(CameraLaunchConfig.builder()
                    .setSource(cameraState.getSource())
                    .setFromTray(true)
                    .setEntryPoint("your_story_placeholder")
                    .config);
            return;
        }

        // Open the reel in the viewer
        if (ReelsPlugin.canOpenReel(sessionTracker, reel)) {
            ViewerSessionTracker tracker = sessionTracker;
            if (tracker != null) {
                tracker.end(ViewerEndReason.LOAD_OTHER_REEL);
            }

            // Get tray position for animation
            int position2 = trayAdapter.indexOfReel(reel);

            trayView.getLayoutManager().smoothScrollToPosition(trayView, null, position2);

            // Wait longer when the item's holder is not available yet
            boolean disableAnimation = trayView.findViewHolderForAdapterPosition(position2) == null;

            // Placeholder and live reels are not logged as taps.
            boolean isPlaceholderOrLive = reel.isPlaceholder || reel.isLive();
            if (!isPlaceholderOrLive) {
                ReelTapLogger.logTap(userSession, reel, position, clickSource);
            }

            if (spinnerHelper != null) {
                spinnerHelper.pause();
            }

            // Open reel viewer with transitions
            this.trayView.postDelayed(new OpenReelRunnable(
                    this, trayView, position2, reel, clickSource
            ), disableAnimation ? 100L : 0L);
        }
    }

    /**
     * Layout state is saved before the view reference is dropped so onSaveState and a later
     * onRestoreState can reuse it. trayAdapter is kept, and the loader is detached to pair with
     * the attach in onStart.
     */
    @Override
    public final void onDestroyView() {
        if (trayView != null) {
            savedLayoutState = trayView.getLayoutManager().onSaveInstanceState();
            trayView.removeItemDecoration(getItemDecoration());
            trayView = null;
            trayLayoutHelper.recyclerView = null;
        }

        ViewerSessionTracker tracker = sessionTracker;
        if (tracker != null) {
            trayStateListener.releaseTracker(tracker);
        }

        trayCallbacks = null;
        ReelTrayLoader.detach(trayLoader);
    }

    @Override
    public final void onPause() {
        // Unregistering here pairs with the register in onResume.
        eventBus.unregister(TrayUpdateEvent.class, this);

        // Release viewer callback
        ReelViewerTransition viewer = getViewerForActivity();
        if (viewer != null) {
            viewer.cancel();
            // The viewer is always cancelled, but its callback is cleared only when it is the one
            // this controller installed, so another owner's callback survives.
            if (viewer.callback == this.viewerCallback) {
                viewer.callback = null;
                viewer.callbackTarget = null;
            }
        }

        // Remember when the tray was paused
        trayLoader.lastPauseTime = System.currentTimeMillis();

        // Store the focused reel and its offset as the scroll position
        lastFocusedReel = null;
        lastFocusedOffset = 0;
        if (trayView != null) {
            int scrollPosition;

            TrayLayoutManager layoutManager =
                    (TrayLayoutManager) trayView.getLayoutManager();

            // Find the first visible reel that qualifies as the focus
            for (scrollPosition = layoutManager.findFirstVisibleIndex();
                    scrollPosition < trayAdapter.getItemCount();
                    ++scrollPosition) {
                // && binds tighter than ||: a reel qualifies when it is unseen by both checks, not
                // hidden and not suggested, or when its user is the session user regardless of
                // seen state. Example: items seen A, own story, unseen B from index 0 select the
                // own story at index 1.
                boolean isRightReel = scrollPosition >= 0
                        && scrollPosition < trayAdapter.getItemCount()
                        && trayAdapter.getItem(scrollPosition) != null
                        && (!trayAdapter.getItem(scrollPosition).reel.isSeen
                        && !trayAdapter.getItem(scrollPosition).reel.isSeenBy(userSession)
                        && !trayAdapter.getItem(scrollPosition).reel.isHidden
                        && !trayAdapter.getItem(scrollPosition).reel.isSuggested()
                        || (trayAdapter.getItem(scrollPosition).reel.user != null
                        && userSession.getUserId().equals(
                        trayAdapter.getItem(scrollPosition).reel.user.getId())));

                if (isRightReel) {
                    lastFocusedReel =
                            trayAdapter.getItem(scrollPosition).reel;
                    break;
                }
            }

            // Find scroll offset of the reel, if it exists
            if (scrollPosition <= layoutManager.findLastVisibleIndex()) {
                RecyclerView.ViewHolder reelHolder = trayView.findViewHolderForLayoutPosition(scrollPosition);
                if (reelHolder != null) {
                    lastFocusedOffset = reelHolder.itemView.getLeft();
                }
            }
        }

        // End navigation viewer tracker
        ViewerSessionTracker tracker = sessionTracker;
        if (tracker != null) {
            tracker.end(ViewerEndReason.PAUSE);
        }

        // Stop listening to the tray loader
        trayLoader.listeners.remove(this);
    }

    /**
     * Builds the tray view in code, keeping its default item animator before setup is applied,
     * then adds spacing from dimension resources. The adapter takes this controller as its
     * delegate. The view is filled from the store with prefetch, handed to the layout helper, and
     * given the load-more decoration when more pages exist.
     */
    @Override
    public final void onViewCreated(View view) {
        trayView = new RecyclerView(context);
        itemAnimator = trayView.getItemAnimator();
        TrayViewSetup.apply(context, trayView);
        {
            // White unless the theme flag selects black, in which case the theme's black color is
            // used.
            final int fillColor = !InstaXtreme.IsBlackTheme
                    ? Color.WHITE
                    : InstaXtreme.getColorEz("black");
            trayView.setBackgroundColor(fillColor);
        }

        int dividerHeight =
                context.getResources()
                        .getDimensionPixelSize(
                                com.gbinsta.androis.R.dimen.tray_item_vertical_divider_height);
        int imageSize =
                context.getResources().getDimensionPixelSize(com.gbinsta.androis.R.dimen.tray_ring_size);
        int imageMargin = ThemeUtil.getAttrPixelSize(context,
                com.gbinsta.androis.R.attr.reelAvatarTopPadding);

        trayView.addItemDecoration(new TraySpacingDecoration(
                context, dividerHeight, imageSize, imageMargin));

        // Adapter
        trayAdapter = new ReelTrayAdapter(
                this,
                userSession, this,
                fragment.getContext(),
                null,
                TrayConstants.ADAPTER_MAIN_FEED);
        trayAdapter.callback = new TrayAdapterCallback(this);

        trayView.setAdapter(trayAdapter);

        // The viewport prefetcher is created only under this flag and is not kept in a field.
        if ((Boolean) ExperimentFlags.TRAY_VIEWPORT_PREFETCH.get(userSession)) {
            new TrayViewportPrefetcher(trayView, userSession, 7, this,
                    null);
        }

        reloadTray(false);

        trayLayoutHelper.recyclerView = trayView;
        trayLayoutHelper.bind();

        attachItemDecoration();
    }

    /**
     * Accepted and ignored; within this controller the adapter is refilled only by reloadTray,
     * restoreTrayPosition, onLoadMoreComplete and onSuggestedCardTapped.
     */
    @Override
    public final void onTrayTextEvent(String swipeState, String eventType, String senderName) {
    }

    @Override
    public final void onTrayReelsLoaded(TrayReelList reelList, TrayResponse response) {
    }

    @Override
    public final void onReelDismissed(Reel dismissedReel) {
    }

    @Override
    public final void onReelHidden(Reel hiddenReel) {
    }

}
