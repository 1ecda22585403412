// Stand-in for the host app's page list loader: delivers the pages a run gives (pages) to the request on the main thread.
package X;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.app.LoaderManager;

import java.util.List;

public final class PageListLoader {
    public static List<FacebookPage> pages;

    public static void load(Context context, LoaderManager loaderManager, UserSession session, PageLoadRequest request, String moduleName) {
        List<FacebookPage> result = pages;
        new Handler(Looper.getMainLooper()).post(() -> request.onPagesLoaded(result));
    }
}
