// Stand-in for the host app's action bar configurer: puts the given title and an up arrow on the activity's action bar, and keeps the back listener that the up arrow calls.
package X;

import android.app.ActionBar;
import android.view.View;

public class ActionBarConfigurer {
    private final ActionBar actionBar;
    public String title;
    public View.OnClickListener backListener;

    public ActionBarConfigurer(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitleWithBackButton(String title, View.OnClickListener backListener) {
        this.title = title;
        this.backListener = backListener;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
