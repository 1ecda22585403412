// Stand-in for the host app's conversion flow host: the activity that runs the steps and keeps their state.
package X;

import android.os.Bundle;

import com.dalnera.business.controller.datamodel.ConversionStep;

public interface ConversionHost {
    ConversionState getConversionState();

    void continueRegistration(Bundle registrationExtras);

    void advanceStep();

    boolean isPageOptionEnabled();

    AnalyticsExtras getAnalyticsExtras(String step);

    ConversionStep getNextStep();

    int getCurrentStepIndex();

    int getStepCount();
}
