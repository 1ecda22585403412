// Stand-in for the host app's trace markers: system trace sections named by their marker id.
package core;

import android.os.Trace;

public final class TraceMarker {
    public static int begin(int markerId) {
        Trace.beginSection(Integer.toString(markerId));
        return markerId;
    }

    public static void end(int markerId, int token) {
        Trace.endSection();
    }
}
