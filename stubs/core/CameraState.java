// Stand-in for the host app's camera state: where the camera was opened from.
package core;

public final class CameraState {
    private final String source;

    public CameraState(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
