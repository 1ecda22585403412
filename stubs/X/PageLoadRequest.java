// Stand-in for the host app's page load request: the flow source and where the loaded pages go.
package X;

import java.util.List;

public abstract class PageLoadRequest {
    public String flowSource;

    public abstract void onPagesLoaded(List<FacebookPage> pages);
}
