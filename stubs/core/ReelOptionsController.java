// Stand-in for the host app's reel options: the reel's own options, headed by its title and owner id.
package core;

import android.app.Activity;
import android.content.Context;

import com.dalnera.model.reels.Reel;

/**
 * Heads the options with the reel's title and its owner's id (null with no owner); pickedOption
 * stays -1 until a click sets it.
 */
public final class ReelOptionsController {
    public final Activity activity;
    public final Context context;
    public final Reel reelModel;
    public final CharSequence headerText;
    public final CharSequence headerDetail;
    public int pickedOption = -1;

    public ReelOptionsController(Activity activity, Context context, ReelViewerDelegate delegate, FeedFragment fragment,
            Reel reel, UserSession session, ReelReportListener reportListener,
            ReelThirdPartyListener thirdPartyListener) {
        this.activity = activity;
        this.context = context;
        this.reelModel = reel;
        this.headerText = reel.title;
        this.headerDetail = reel.owner == null ? null : reel.owner.getId();
    }

    public static CharSequence[] getOptions(ReelOptionsController controller) {
        return controller.reelModel.options.toArray(new CharSequence[0]);
    }
}
