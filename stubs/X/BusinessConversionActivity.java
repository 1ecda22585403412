// Stand-in for the host app's business conversion activity: the ConversionHost that keeps the flow's state and steps, and hands the back key to its BackPressHandler fragment; its action bar is set up by its NavBarDelegate content fragment, and its Close action dismisses that fragment.
package X;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalnera.business.controller.datamodel.ConversionStep;

public class BusinessConversionActivity extends FragmentActivity implements ConversionHost {
    public final ConversionState state = new ConversionState();
    public ConversionStep nextStep = ConversionStep.PAGE_SELECTION;
    public int currentStepIndex;
    public int stepCount;
    public boolean pageOptionEnabled;
    public Bundle continuedRegistration;
    public ActionBarConfigurer actionBarConfigurer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light);
        super.onCreate(savedInstanceState);
        actionBarConfigurer = new ActionBarConfigurer(getActionBar());
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fragments, Fragment fragment, View view, Bundle state) {
                if (fragment.getId() == android.R.id.content && fragment instanceof NavBarDelegate) {
                    ((NavBarDelegate) fragment).configureActionBar(actionBarConfigurer);
                }
            }
        }, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, android.R.id.closeButton, Menu.NONE, "Close").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && actionBarConfigurer.backListener != null) {
            actionBarConfigurer.backListener.onClick(null);
            return true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (item.getItemId() == android.R.id.closeButton && fragment instanceof NavBarDelegate) {
            ((NavBarDelegate) fragment).onDismissRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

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
