/*
 * These Robolectric tests check UIChangerList, an activity with two drag lists: six navbar entries
 * and three action bar entries. The user's order and switches are saved, on back press, to two
 * files in the static files directory, and static getters read them back for the host. The first
 * test reorders and switches off entries, saves, and checks the restart flag, the saved lists and
 * a reopened activity. The second shows that zero-byte files give the default lists and that a
 * file holding an object of another class yields empty lists.
 */
package me.tellano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import X._17w;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import me.tellano.main.InstaXtreme;

/**
 * Reordering and switching the bar items (job 9) and the saved choice the host reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UIChangerListTest {
    private File navbarFile;
    private File actbarFile;

    @Before
    public void files() {
        // The files are resolved in the same directory the activity uses, so a test can write them
        // directly.
        navbarFile = new File(UIChangerList.getStaticFilesDir(RuntimeEnvironment.getApplication()), "navbarItemsMap");
        actbarFile = new File(UIChangerList.getStaticFilesDir(RuntimeEnvironment.getApplication()), "actbarItemsMap");
    }

    private static DragListView list(UIChangerList activity, String id) {
        // The ids are looked up by name at run time through getIdentifier.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void uncheck(DragListView list, int position) {
        // The row must be laid out for its holder to exist. Its CheckBox with id isEnabled is
        // found the same way and switched off.
        RecyclerView.ViewHolder holder = list.getRecyclerView().findViewHolderForAdapterPosition(position);
        ((CheckBox) holder.itemView.findViewById(holder.itemView.getResources()
                .getIdentifier("isEnabled", "id", holder.itemView.getContext().getPackageName()))).setChecked(false);
    }

    @Test
    public void reorderSwitchOffSaveAndReopen() {
        // isrestart is static, so it is cleared first to prove that this back press sets it.
        InstaXtreme.isrestart = false;
        UIChangerList activity = Robolectric.setupActivity(UIChangerList.class);
        shadowOf(Looper.getMainLooper()).idle();
        DragListView navbar = list(activity, "navbar_list_view");
        DragListView actbar = list(activity, "actionbar_list_view");
        assertEquals(6, navbar.getAdapter().getItemCount());
        assertEquals(3, actbar.getAdapter().getItemCount());
        // Before anything is saved, the navbar result is an empty list.
        assertEquals(Arrays.asList(), UIChangerList.getResultNavbarList(activity));

        // Moves the fifth navbar entry to the front.
        navbar.getAdapter().changeItemPosition(4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        uncheck(navbar, 1);
        uncheck(actbar, 1);
        activity.onBackPressed();
        assertTrue(InstaXtreme.isrestart);
        assertEquals(Arrays.asList(_17w.PROFILE, _17w.SEARCH, _17w.SHARE, _17w.NEWS), UIChangerList.getResultNavbarList(activity));
        // The action bar result keeps three slots, with null in place of the switched-off second
        // entry.
        assertEquals(Arrays.asList("CAMERA", null, "DIRECT"), UIChangerList.getResultActbarList(activity));

        UIChangerList reopened = Robolectric.setupActivity(UIChangerList.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened activity reads the saved files: the moved entry is first and the action
        // bar's second entry stays off.
        assertEquals(_17w.PROFILE, ((ListEntry) list(reopened, "navbar_list_view").getAdapter().getItemList().get(0)).getItem());
        assertEquals(false, ((ActionBarListEntry) list(reopened, "actionbar_list_view").getAdapter().getItemList().get(1)).isEnabled());
    }

    @Test
    public void emptyFilesGiveDefaultsAndForeignClassesAreRefused() throws Exception {
        // Zero-byte files must not break loading; the defaults are shown, with the sixth navbar
        // entry switched off.
        new FileOutputStream(navbarFile).close();
        new FileOutputStream(actbarFile).close();
        UIChangerList activity = Robolectric.setupActivity(UIChangerList.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list(activity, "navbar_list_view").getAdapter().getItemCount());
        assertEquals(false, ((ListEntry) list(activity, "navbar_list_view").getAdapter().getItemList().get(5)).isEnabled());
        assertEquals(3, list(activity, "actionbar_list_view").getAdapter().getItemCount());

        for (File file : new File[]{navbarFile, actbarFile}) {
            // Each file is overwritten with a serialized java.io.File. The getters return empty
            // lists for it instead of throwing.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(new File("foreign"));
            }
        }
        assertTrue(UIChangerList.getResultNavbarList(activity).isEmpty());
        assertTrue(UIChangerList.getResultActbarList(activity).isEmpty());
    }
}
