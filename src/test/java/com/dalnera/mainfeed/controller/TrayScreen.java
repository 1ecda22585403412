package com.dalnera.mainfeed.controller;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.dalnera.model.reels.Reel;

import core.FeedActivity;
import core.ReelAudience;
import core.ReelItem;
import core.ReelOwner;
import core.ReelTrayItemHolder;
import core.ReelsPlugin;
import core.SessionEventBus;
import core.TrayUpdateEvent;
import core.UserSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The stories tray under Robolectric: the feed's host activity starts with a few reels in the
 * reel store and what the tray shows is printed. Run it with: mvn -q test -Dtest=TrayScreen
 */
@RunWith(RobolectricTestRunner.class)
public class TrayScreen {
    @Test
    public void show() {
        ActivityController<FeedActivity> run = Robolectric.buildActivity(FeedActivity.class);
        UserSession session = run.get().feedFragment.userSession;
        List<Reel> reels = ReelsPlugin.getInstance().getReelStore(session).trayReels;
        reels.add(new Reel("own", new ReelOwner(session.getUserId())));
        reels.add(new Reel("live", new ReelOwner("anna")));
        reels.add(new Reel("seen", new ReelOwner("ben")));
        ReelItem closeFriendsStory = new ReelItem(null, null, null, null);
        closeFriendsStory.audience = ReelAudience.CLOSE_FRIENDS;
        reels.get(0).items.add(closeFriendsStory);
        reels.get(1).live = true;
        reels.get(2).isSeen = true;
        run.setup();
        // The store tells the tray that it changed: the own ring takes the style of its newest story.
        SessionEventBus.getInstance(session).post(new TrayUpdateEvent());
        shadowOf(Looper.getMainLooper()).idle();
        MainFeedReelTrayController tray = run.get().feedFragment.trayController;
        int background = ((ColorDrawable) tray.trayView.getBackground()).getColor();
        System.out.println("== Stories tray, background #" + Integer.toHexString(background) + " ==");
        for (int i = 0; i < tray.trayAdapter.getItemCount(); i++) {
            Reel reel = tray.trayAdapter.getItem(i).reel;
            int ring = ((ReelTrayItemHolder) tray.trayView.findViewHolderForAdapterPosition(i)).getRingSpinner().gradientStyle;
            System.out.println(i + ": " + reel.getId() + " by " + reel.owner.getId() + (reel.isLive() ? ", live" : "")
                    + (reel.isSeen ? ", seen" : "") + ", ring " + run.get().getResources().getResourceEntryName(ring));
        }
    }
}
