// Stand-in for the host app's reel prefetcher: keeps the requests it was given.
package core;

import java.util.ArrayList;
import java.util.List;

public final class ReelPrefetcher {
    public final UserSession userSession;
    public final List<ReelPrefetchRequest> requests = new ArrayList<>();

    public ReelPrefetcher(UserSession userSession) {
        this.userSession = userSession;
    }

    public void prefetch(List<ReelPrefetchRequest> requests, Object callback, String source) {
        this.requests.addAll(requests);
    }
}
