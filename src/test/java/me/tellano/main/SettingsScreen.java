/*
 * Starts the preference activity under Robolectric and reads the action bar title. It then finds
 * the fragment in the pref_content container and prints the title, followed by every preference's
 * title and summary as an indented tree, recursing into groups so nested entries appear under
 * their parent.
 */
package me.tellano.main;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric: the Application starts, IXPreference opens and what the screen
 * shows is printed. Run it with: mvn -q test -Dtest=SettingsScreen
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreen {
    @Test
    public void show() {
        IXPreference activity = Robolectric.setupActivity(IXPreference.class);
        TextView title = activity.findViewById(InstaXtreme.getIdEz("action_bar_textview_title"));
        System.out.println("== " + title.getText() + " ==");
        IXPreferenceFragment fragment = (IXPreferenceFragment) activity.getFragmentManager().findFragmentById(InstaXtreme.getIdEz("pref_content"));
        print(fragment.getPreferenceScreen(), "");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // A null summary prints the title alone; otherwise the summary follows in parentheses
            // after two spaces.
            System.out.println(indent + p.getTitle() + (p.getSummary() != null ? "  (" + p.getSummary() + ")" : ""));
            // Each nested level is indented two more spaces than its parent.
            if (p instanceof PreferenceGroup) print((PreferenceGroup) p, indent + "  ");
        }
    }
}
