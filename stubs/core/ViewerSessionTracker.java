// Stand-in for the host app's viewer session tracker: records why its session was ended.
package core;

import java.util.ArrayList;
import java.util.List;

public final class ViewerSessionTracker {
    public final List<ViewerEndReason> endReasons = new ArrayList<>();

    public void end(ViewerEndReason reason) {
        endReasons.add(reason);
    }
}
