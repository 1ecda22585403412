// Stand-in for the host app's handler helper: posts the runnable (the int is the host's trace tag).
package X;

import android.os.Handler;

public final class HandlerUtil {
    public static void post(Handler handler, Runnable runnable, int tag) {
        handler.post(runnable);
    }
}
