// Stand-in for the host app's reel item: media, title, owner, cover type, audience and rainbow ring.
package core;

public final class ReelItem {
    public final ReelMedia media;
    public final String title;
    public final ReelOwner owner;
    public final Integer coverType;
    public boolean fromServerPrefetch;
    public ReelAudience audience = ReelAudience.EVERYONE;
    public boolean rainbowRing;

    public ReelItem(ReelMedia media, String title, ReelOwner owner, Integer coverType) {
        this.media = media;
        this.title = title;
        this.owner = owner;
        this.coverType = coverType;
    }

    public ReelAudience getAudience() {
        return audience;
    }

    public boolean hasRainbowRing() {
        return rainbowRing;
    }
}
