// Stand-in for the host app's base of fragment lifecycle callbacks: each does nothing unless overridden.
package core;

import android.os.Bundle;
import android.view.View;

public class FragmentLifecycleController {
    public void onViewCreated(View view) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onSaveState(Bundle outState) {
    }
}
