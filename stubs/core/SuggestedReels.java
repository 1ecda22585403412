// Stand-in for the host app's suggested reels card: its type and reels.
package core;

import java.util.List;

public final class SuggestedReels {
    public final String type;
    public final List reels;

    public SuggestedReels(String type, List reels) {
        this.type = type;
        this.reels = reels;
    }
}
