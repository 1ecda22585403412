// Stand-in for the host app's main feed fragment: a feed list view in a vertical layout; makes the tray controller with its first view and hands it the fragment's lifecycle.
package core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnera.mainfeed.controller.MainFeedReelTrayController;

public class FeedFragment extends BaseFragment {
    public final UserSession userSession = new UserSession("me");
    public final TrayStateListener trayStateListener = new TrayStateListener();
    public final AnalyticsHolder analyticsHolder = new AnalyticsHolder();
    public final TrayFetchConfig trayFetchConfig = new TrayFetchConfig();
    public final TrayDependencies trayDependencies = new TrayDependencies();
    public MainFeedReelTrayController trayController;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        root.addView(listView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One controller for the fragment, kept across its views; each view gets its own layout helper.
        if (trayController == null) {
            trayController = new MainFeedReelTrayController(this, trayStateListener, null, userSession,
                    (StoryHost) getActivity(), analyticsHolder, trayFetchConfig, trayDependencies);
        }
        trayController.trayLayoutHelper = new TrayLayoutHelper((ViewGroup) view);
        trayController.onViewCreated(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        trayController.onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        trayController.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        trayController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        trayController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        trayController.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        trayController.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trayController.onDestroyView();
    }

    public ListView getListView() {
        return listView;
    }

    public String getModuleName() {
        return "feed_timeline";
    }

    public Activity getRootActivity() {
        return getActivity();
    }
}
