// Stand-in for the host app's theme helper: a theme attribute's dimension in pixels.
package core;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtil {
    public static int getAttrPixelSize(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }
}
