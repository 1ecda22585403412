// Stand-in for the host app's business nav bar: a primary button and a secondary text button; keeps the view it is bound to and its border state.
package com.dalnera.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BusinessNavBar extends LinearLayout {
    public final Button primaryButton;
    public final TextView secondaryButton;
    public View boundView;
    public boolean bound;
    public boolean bottomBorderVisible = true;

    public BusinessNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryButton = new Button(context);
        secondaryButton = new TextView(context);
        secondaryButton.setVisibility(GONE);
        addView(secondaryButton);
        addView(primaryButton);
    }

    public void setPrimaryButtonText(CharSequence text) {
        primaryButton.setText(text);
    }

    public void setPrimaryButtonVisible(boolean visible) {
        primaryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondaryButton(CharSequence text, int color, boolean allCaps, int textSizePx) {
        secondaryButton.setText(text);
        secondaryButton.setTextColor(color);
        secondaryButton.setAllCaps(allCaps);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void setSecondaryButtonVisible(boolean visible) {
        secondaryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondaryButtonOnclickListeners(View.OnClickListener listener) {
        secondaryButton.setOnClickListener(listener);
    }

    public void bindToView(View view, boolean bound) {
        this.boundView = view;
        this.bound = bound;
    }

    public void setBottomBorderVisible(boolean visible) {
        bottomBorderVisible = visible;
    }
}
