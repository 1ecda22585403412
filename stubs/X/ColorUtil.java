// Stand-in for the host app's colour helper: a colour resource's value.
package X;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorUtil {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
