// Stand-in for the host app's load-more decoration: a tray decoration tied to the tray loader.
package core;

public class LoadMoreTrayDecoration extends TrayDecoration {
    public final ReelTrayLoader loader;

    public LoadMoreTrayDecoration(ReelTrayLoader loader) {
        this.loader = loader;
    }
}
