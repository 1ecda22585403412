// Stand-in for the host app's stepper header view: one line "Step n of m" on the colour scheme's colour; keeps the current step, step count and colour scheme.
package com.dalnera.iig.components.stepperheader;

import X.StepperColorScheme;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StepperHeader extends TextView {
    public int currentStep;
    public int stepCount;
    public StepperColorScheme colorScheme;

    public StepperHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setSteps(int currentStep, int stepCount) {
        this.currentStep = currentStep;
        this.stepCount = stepCount;
        setText("Step " + currentStep + " of " + stepCount);
    }

    public void setColorScheme(StepperColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        setBackgroundColor(colorScheme == StepperColorScheme.WARM ? 0xFFD84315 : 0xFF1565C0);
    }
}
