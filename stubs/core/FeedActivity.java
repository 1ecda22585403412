// Stand-in for the host app's main activity: the story host holding the feed fragment (added on a first create, taken back when restored); keeps the camera settings it was asked to open.
package core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class FeedActivity extends FragmentActivity implements StoryHost {
    public FeedFragment feedFragment = new FeedFragment();
    public CameraLaunchConfig openedCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, feedFragment).commitNow();
        } else {
            feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public CameraState getCameraState() {
        return new CameraState("feed");
    }

    @Override
    public void openCamera(CameraLaunchConfig config) {
        openedCamera = config;
    }
}
