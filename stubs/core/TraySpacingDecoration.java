// Stand-in for the host app's tray spacing: divider before every item but the first, avatar top padding above each.
package core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TraySpacingDecoration extends TrayDecoration {
    public final int dividerHeight;
    public final int imageSize;
    public final int imageMargin;

    public TraySpacingDecoration(Context context, int dividerHeight, int imageSize, int imageMargin) {
        this.dividerHeight = dividerHeight;
        this.imageSize = imageSize;
        this.imageMargin = imageMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : dividerHeight, imageMargin, 0, 0);
    }
}
