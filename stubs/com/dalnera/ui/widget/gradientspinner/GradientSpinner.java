// Stand-in for the host app's ring spinner: a view keeping its gradient style and spinner state.
package com.dalnera.ui.widget.gradientspinner;

import android.content.Context;
import android.view.View;

public class GradientSpinner extends View {
    public int gradientStyle;
    public int state;

    public GradientSpinner(Context context) {
        super(context);
    }

    public static void setSpinnerState(GradientSpinner spinner, int state) {
        spinner.state = state;
    }

    public void setGradientColors(int style) {
        gradientStyle = style;
    }
}
