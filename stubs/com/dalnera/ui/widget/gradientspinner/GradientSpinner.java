// Stand-in for the host app's ring spinner: a view keeping its gradient style and spinner state; draws a circle outline in the style's start colour.
package com.dalnera.ui.widget.gradientspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GradientSpinner extends View {
    public int gradientStyle;
    public int state;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientSpinner(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setGradientColors(com.gbinsta.androis.R.style.GradientPatternStyle);
    }

    public static void setSpinnerState(GradientSpinner spinner, int state) {
        spinner.state = state;
    }

    public void setGradientColors(int style) {
        gradientStyle = style;
        TypedArray colors = getContext().obtainStyledAttributes(style, new int[] {android.R.attr.startColor});
        paint.setColor(colors.getColor(0, 0));
        colors.recycle();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
