// Stand-in for the host app's option click listener: records the picked option on the options controller.
package core;

import android.content.DialogInterface;

public final class ReelOptionClickListener implements DialogInterface.OnClickListener {
    private final ReelOptionsController options;

    public ReelOptionClickListener(ReelOptionsController options) {
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        options.pickedOption = which;
    }
}
