// Stand-in for the host app's tray item callbacks: taps, presses, impressions and scroll state.
package core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;

import java.util.List;

/**
 * Callbacks a tray cell reports through; the adapter here calls only the impression, click and
 * menu callbacks.
 */
public interface ReelTrayDelegate {
    void onReelClicked(String reelId, ReelItem reelInfo, int position, List viewers, RecyclerItemHolder holder,
            String dashedParent);

    void onReelItemShown(Reel reel, int position, TrayReelList userList, Boolean animate);

    void onAddStoryClicked(RecyclerView trayView, String sourceId);

    void showReelMenu(View anchor, Reel reel, int position, TrayReelList userList, Boolean animate);

    void showSpinner(View anchor, int position);

    void showReelOptions(String reelId, ReelItem coverInfo, int position, List viewers);

    void onItemImpression(int position);

    void logPlayAllTapped();

    void onScrollStateIdle(int scrollState);
}
