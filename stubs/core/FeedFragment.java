// Stand-in for the host app's main feed fragment: a feed list view in a vertical layout.
package core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FeedFragment extends BaseFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        root.addView(listView);
        return root;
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
