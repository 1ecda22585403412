// Stand-in for the host app's ad surfaces.
package core;

public enum AdSurface {
    FEED
}
