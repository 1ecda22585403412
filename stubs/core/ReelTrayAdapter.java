// Stand-in for the host app's tray adapter: one tray item per reel, looked up by reel id; its cells report impressions, taps and long presses to the delegate.
package core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one TrayItem per reel, matched by reel id. Each bind logs an impression and wires taps and
 * long presses to the delegate.
 */
public class ReelTrayAdapter extends RecyclerView.Adapter<RecyclerItemHolder> {
    public final List<TrayItem> items = new ArrayList<>();
    public TrayAdapterCallback callback;
    private final ReelTrayDelegate delegate;
    private final UserSession session;

    public ReelTrayAdapter(ReelTrayDelegate delegate, UserSession session, SuggestedReelsDelegate suggestedDelegate,
            Context context, Object header, Integer kind) {
        this.delegate = delegate;
        this.session = session;
    }

    public void setReels(List reels) {
        items.clear();
        for (Object reel : reels) {
            items.add(new TrayItem((Reel) reel));
        }
        notifyDataSetChanged();
    }

    public TrayItem getItem(int position) {
        return items.get(position);
    }

    public int indexOfReel(Reel reel) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).reel.getId().equals(reel.getId())) {
                return i;
            }
        }
        return -1;
    }

    public Reel findReel(String reelId) {
        for (TrayItem item : items) {
            if (item.reel.getId().equals(reelId)) {
                return item.reel;
            }
        }
        return null;
    }

    public TrayItem getOwnReelItem() {
        for (TrayItem item : items) {
            if (item.reel.isOwnedBy(session)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReelTrayItemHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerItemHolder holder, int position) {
        Reel reel = items.get(position).reel;
        ((ReelTrayItemHolder) holder).bind(reel);
        delegate.onItemImpression(position);
        holder.itemView.setOnClickListener(view -> {
            List<ReelItem> reelItems = reel.getItems(session);
            // The cover is the reel's last item, or null when it has none.
            ReelItem cover = reelItems.isEmpty() ? null : reelItems.get(reelItems.size() - 1);
            List viewers = reel.seenByUserIds.isEmpty() ? null : new ArrayList<>(reel.seenByUserIds);
            delegate.onReelClicked(reel.getId(), cover, holder.getAdapterPosition(), viewers, holder, null);
        });
        holder.itemView.setOnLongClickListener(view -> {
            delegate.showReelMenu(view, reel, holder.getAdapterPosition(), null, true);
            return true;
        });
    }
}
