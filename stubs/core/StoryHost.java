// Stand-in for the host app's story host: its camera state and opening the camera.
package core;

public interface StoryHost {
    CameraState getCameraState();

    void openCamera(CameraLaunchConfig config);
}
