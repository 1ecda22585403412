// Stand-in for the host app's tray item holder: a ring-sized cell with the ring spinner and the avatar (a grey circle inside the ring), bound to a reel id.
package core;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.model.reels.Reel;
import com.dalnera.ui.widget.gradientspinner.GradientSpinner;

/**
 * Builds a square FrameLayout cell, tray ring size per side, with the avatar stacked over the
 * spinner; the avatar's padding is size/8 per side, for example 10 px at 80 px.
 */
public class ReelTrayItemHolder extends RecyclerItemHolder {
    private final GradientSpinner ringSpinner;
    private final ImageView avatarView;
    private String reelId;

    public ReelTrayItemHolder(Context context) {
        super(new FrameLayout(context));
        int size = context.getResources().getDimensionPixelSize(com.gbinsta.androis.R.dimen.tray_ring_size);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ringSpinner = new GradientSpinner(context);
        avatarView = new ImageView(context);
        ShapeDrawable avatar = new ShapeDrawable(new OvalShape());
        avatar.getPaint().setColor(0xFF9E9E9E);
        avatar.setIntrinsicWidth(size);
        avatar.setIntrinsicHeight(size);
        avatarView.setImageDrawable(avatar);
        avatarView.setPadding(size / 8, size / 8, size / 8, size / 8);
        ((FrameLayout) itemView).addView(ringSpinner);
        ((FrameLayout) itemView).addView(avatarView);
    }

    public void bind(Reel reel) {
        reelId = reel.getId();
    }

    public String getReelId() {
        return reelId;
    }

    public View getAvatarView() {
        return avatarView;
    }

    public GradientSpinner getRingSpinner() {
        return ringSpinner;
    }
}
