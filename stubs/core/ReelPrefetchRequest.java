// Stand-in for the host app's prefetch request: reel id, item count, range and cover item.
package core;

public final class ReelPrefetchRequest {
    public final String reelId;
    public final int count;
    public final int rangeStart;
    public final int rangeEnd;
    public final ReelItem cover;

    public ReelPrefetchRequest(String reelId, int count, int rangeStart, int rangeEnd, ReelItem cover) {
        this.reelId = reelId;
        this.count = count;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.cover = cover;
    }
}
