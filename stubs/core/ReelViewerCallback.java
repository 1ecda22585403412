// Stand-in for the host app's viewer callback: what a viewer holds while its transition runs.
package core;

public class ReelViewerCallback {
}
