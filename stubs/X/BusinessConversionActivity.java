// Stand-in for the host app's business conversion activity: the ConversionHost that keeps the flow's state and steps, and hands the back key to its BackPressHandler fragment.
package X;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnera.business.controller.datamodel.ConversionStep;

public class BusinessConversionActivity extends FragmentActivity implements ConversionHost {
    public final ConversionState state = new ConversionState();
    public ConversionStep nextStep = ConversionStep.PAGE_SELECTION;
    public int currentStepIndex;
    public int stepCount;
    public boolean pageOptionEnabled;
    public Bundle continuedRegistration;

    @Override
    public ConversionState getConversionState() {
        return state;
    }

    @Override
    public void continueRegistration(Bundle registrationExtras) {
        continuedRegistration = registrationExtras;
    }

    @Override
    public void advanceStep() {
        currentStepIndex++;
    }

    @Override
    public boolean isPageOptionEnabled() {
        return pageOptionEnabled;
    }

    @Override
    public AnalyticsExtras getAnalyticsExtras(String step) {
        return AnalyticsExtras.create();
    }

    @Override
    public ConversionStep getNextStep() {
        return nextStep;
    }

    @Override
    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    @Override
    public int getStepCount() {
        return stepCount;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
