// Stand-in for the host app's options helper: the reel's extra option, added at the given index when there is one.
package core;

import android.content.res.Resources;

import com.dalnera.model.reels.Reel;

public final class ReelOptionsHelper {
    public static CharSequence getExtraOption(Resources resources, Reel reel) {
        return reel.extraOption;
    }

    public static void addExtraOption(CharSequence extraOption, OptionsDialogBuilder builder, int index) {
        if (extraOption != null) {
            builder.addItem(index, extraOption);
        }
    }
}
