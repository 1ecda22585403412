// Stand-in for the host app's stepper header view: keeps the current step, step count and colour scheme.
package com.dalnera.iig.components.stepperheader;

import X.StepperColorScheme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StepperHeader extends View {
    public int currentStep;
    public int stepCount;
    public StepperColorScheme colorScheme;

    public StepperHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSteps(int currentStep, int stepCount) {
        this.currentStep = currentStep;
        this.stepCount = stepCount;
    }

    public void setColorScheme(StepperColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
}
