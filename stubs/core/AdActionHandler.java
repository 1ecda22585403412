// Stand-in for the host app's ad action handler: records the CTA events it was asked to handle.
package core;

import java.util.ArrayList;
import java.util.List;

public final class AdActionHandler {
    public final StoryHost host;
    public final List<List> handled = new ArrayList<>();

    public AdActionHandler(StoryHost host) {
        this.host = host;
    }

    public void handle(AdSurface surface, List ctaEvents) {
        handled.add(ctaEvents);
    }
}
