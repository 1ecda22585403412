// Stand-in for the host app's reel owner: an id and the latest media a run gives.
package core;

public final class ReelOwner {
    private final String id;
    public ReelMedia latestMedia;

    public ReelOwner(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ReelMedia getLatestMedia(UserSession session) {
        return latestMedia;
    }
}
