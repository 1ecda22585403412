// Stand-in for the host app's record of what happened in the viewer on an ad.
package core;

import java.util.ArrayList;
import java.util.List;

public final class ReelViewerExitInfo {
    public final List ctaEvents = new ArrayList();
    public boolean hadReaction;
    public boolean exited;
    public ViewerExitMethod exitMethod;
    public boolean hadReply;
}
