// Stand-in for the host app's loading state helper: keeps whether the screen is loading.
package X;

import android.view.View;

public final class LoadingStateUtil {
    public static boolean loading;

    public static void setLoading(boolean loading, View view) {
        LoadingStateUtil.loading = loading;
    }
}
