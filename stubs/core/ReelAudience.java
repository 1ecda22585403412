// Stand-in for the host app's story audiences.
package core;

public enum ReelAudience {
    EVERYONE, CLOSE_FRIENDS
}
