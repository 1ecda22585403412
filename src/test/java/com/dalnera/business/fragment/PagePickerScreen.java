package com.dalnera.business.fragment;

import X.BusinessConversionActivity;
import X.FacebookPage;
import X.PageListLoader;
import X.UserSession;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnera.business.ui.BusinessNavBar;
import com.gbinsta.androis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The page picker as the host starts it: the conversion activity, at step 2 of 4, adds
 * FBPageListFragment; the page loader gives three pages (one already linked to the user), one is
 * tapped and what the screen shows is printed. Run it with: mvn -q test -Dtest=PagePickerScreen
 */
@RunWith(RobolectricTestRunner.class)
public class PagePickerScreen {
    @Test
    public void show() {
        PageListLoader.pages = Arrays.asList(new FacebookPage("1", "Corner Bakery", null), new FacebookPage("2", "Ann's Studio", "ann"), new FacebookPage("3", "Hill Cafe", null));
        BusinessConversionActivity activity = Robolectric.buildActivity(BusinessConversionActivity.class).setup().get();
        activity.currentStepIndex = 2;
        activity.stepCount = 4;
        Bundle arguments = new Bundle();
        arguments.putSerializable("session", new UserSession("7", "ann"));
        FBPageListFragment fragment = new FBPageListFragment();
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        ListView list = fragment.getListView();
        list.getChildAt(3).performClick(); // Hill Cafe: row 0 is the title and subtitle
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getActionBar().getTitle() + " ==");
        System.out.println("[" + ((TextView) activity.findViewById(R.id.stepper_header)).getText() + "]");
        System.out.println(((TextView) list.getChildAt(0)).getText());
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            System.out.println((row.isActivated() ? "(x) " : "( ) ") + row.getText());
        }
        BusinessNavBar navBar = activity.findViewById(R.id.navigation_bar);
        System.out.println("[" + navBar.secondaryButton.getText() + "]  [" + navBar.primaryButton.getText() + "]");
    }
}
