// Stand-in for the host app's action bar configurer: keeps the title and back listener it is given.
package X;

import android.view.View;

public class ActionBarConfigurer {
    public String title;
    public View.OnClickListener backListener;

    public void setTitleWithBackButton(String title, View.OnClickListener backListener) {
        this.title = title;
        this.backListener = backListener;
    }
}
