/*
 * Activity that lets the user reorder and enable or disable navigation-bar and action-bar entries
 * in two drag lists. It saves the result by Java serialization into two files in the app's
 * external files directory. onCreate loads each saved map, falls back to defaults when the file is
 * missing, unreadable or empty, and builds the adapters from the map values. onBackPressed copies
 * each adapter's order back into its map under keys 0 to n-1, writes both files and sets
 * InstaXtreme.isrestart. The static getResult methods read the files back for other code.
 */
package me.tellano;

import X._17w;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import me.tellano.main.InstaXtreme;
import androidx.recyclerview.widget.LinearLayoutManager;

public class UIChangerList extends Activity {
    private DragListView mNavBarDragList;
    private DragListView mActBarDragList;
    /**
     * Maps from list position to entry. They start empty, so a failed load leaves them empty and
     * the defaults are filled in.
     */
    private SortByValueMap<Integer, ListEntry> navbarItemsList = new SortByValueMap<>();
    private SortByValueMap<Integer, ActionBarListEntry> actbarItemsList = new SortByValueMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file fields are static and are also reassigned by the getResult methods. Both
        // resolve to the same paths under the same directory.
        navbarItemsListFile = new File(getStaticFilesDir(this), "navbarItemsMap");
        actbarItemsListFile = new File(getStaticFilesDir(this), "actbarItemsMap");

        setContentView(getResources().getIdentifier("ui_changer_act", "layout", getPackageName()));

        mNavBarDragList = findViewById(getResources().getIdentifier("navbar_list_view", "id", getPackageName()));
        mActBarDragList = findViewById(getResources().getIdentifier("actionbar_list_view", "id", getPackageName()));

        // If reading fails, the exception is logged and the map stays empty, so the isEmpty check
        // below fills the defaults.
        if (actbarItemsListFile.exists()) {
            try {
                ObjectInputStream is = openItemsStream(actbarItemsListFile);
                actbarItemsList = (SortByValueMap<Integer, ActionBarListEntry>) is.readObject();
                is.close();
            } catch (Exception ex) {
                Log.e("instamod", ex.getLocalizedMessage());
            }
            if (actbarItemsList.isEmpty()) fillActbarList();
        } else fillActbarList();

        if (navbarItemsListFile.exists()) {
            try {
                ObjectInputStream is = openItemsStream(navbarItemsListFile);
                navbarItemsList = (SortByValueMap<Integer, ListEntry>) is.readObject();
                is.close();
            } catch (Exception ex){
                Log.e("instamod", ex.getLocalizedMessage());
            }
            if (navbarItemsList.isEmpty()) fillNavbarList();
        } else {
            fillNavbarList();
        }

        // Both adapters are built only after both maps are loaded or defaulted.
        setActbarList();
        setNavbarList();
    }

    private static File actbarItemsListFile;
    private static File navbarItemsListFile;

    private void setNavbarList(){
        // The adapter gets a new list of the map's values, so a drag reorders only that list. The
        // entry objects are shared, so checkbox changes reach them directly. onBackPressed copies
        // the new order back into the map.
        UINavbarChangerAdapter listAdapter = new UINavbarChangerAdapter(new ArrayList<>(navbarItemsList.values()), getResources().getIdentifier("list_item", "layout", getPackageName()), getResources().getIdentifier("item_layout", "id", getPackageName()), true);
        mNavBarDragList.setLayoutManager(new LinearLayoutManager(this));
        mNavBarDragList.setAdapter(listAdapter, true);
        // Rows move vertically only.
        mNavBarDragList.setCanDragHorizontally(false);
    }

    private void setActbarList(){
        UIActbarChangerAdapter listAdapter = new UIActbarChangerAdapter(new ArrayList<>(actbarItemsList.values()), getResources().getIdentifier("list_item", "layout", getPackageName()), getResources().getIdentifier("item_layout", "id", getPackageName()), true);
        mActBarDragList.setLayoutManager(new LinearLayoutManager(this));
        mActBarDragList.setAdapter(listAdapter, true);
        mActBarDragList.setCanDragHorizontally(false);
    }

    private void fillNavbarList(){
        // Each _17w constant whose CS() value matches one of six names goes under a fixed key from
        // 0 to 5, which sets the default order. The "fragment_tab_direct" entry starts disabled.
        // Constants with any other value are skipped, and a name with no matching constant leaves
        // its key absent.
        for (_17w item : _17w.values()) {
            switch (item.CS()) {
                case "fragment_feed":
                    navbarItemsList.put(0, new ListEntry(item, true));
                    break;
                case "fragment_search":
                    navbarItemsList.put(1, new ListEntry(item, true));
                    break;
                case "fragment_share":
                    navbarItemsList.put(2, new ListEntry(item, true));
                    break;
                case "fragment_news":
                    navbarItemsList.put(3, new ListEntry(item, true));
                    break;
                case "fragment_profile":
                    navbarItemsList.put(4, new ListEntry(item, true));
                    break;
                case "fragment_tab_direct":
                    navbarItemsList.put(5, new ListEntry(item, false));
                    break;
            }
        }
    }

    private void fillActbarList(){
        // Keys 0 to 2 hold CAMERA, IGTV and DIRECT, all enabled. Their labels and icons are
        // resolved by resource name.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    actbarItemsList.put(i, new ActionBarListEntry("CAMERA", getResources().getString(getResources().getIdentifier("camera", "string", getPackageName())), getResources().getIdentifier("camera_icon_action_bar", "drawable", getPackageName()),true));
                    break;
                case 1:
                    actbarItemsList.put(i, new ActionBarListEntry("IGTV", getResources().getString(getResources().getIdentifier("igtv_app_name", "string", getPackageName())), getResources().getIdentifier("igtv_action_bar_icon", "drawable", getPackageName()),true));
                    break;
                case 2:
                    actbarItemsList.put(i, new ActionBarListEntry("DIRECT", getResources().getString(getResources().getIdentifier("message", "string", getPackageName())), getResources().getIdentifier("instagram_direct_outline_24", "drawable", getPackageName()), true));
                    break;
            }
        }
    }

    /**
     * Returns the enabled nav items in the saved map's order. For example, feed on, search off and
     * profile on gives [feed, profile]. A missing or unreadable file gives an empty list, as does
     * a map with every entry disabled.
     */
    public static ArrayList<_17w> getResultNavbarList(Context context){
        navbarItemsListFile = new File(getStaticFilesDir(context), "navbarItemsMap");
        if (!navbarItemsListFile.exists()) return new ArrayList<>();
        try {
            SortByValueMap<Integer, ListEntry> staticItemsList;
            ObjectInputStream is = openItemsStream(navbarItemsListFile);
            staticItemsList = (SortByValueMap<Integer, ListEntry>) is.readObject();
            is.close();

            ArrayList<_17w> resultList = new ArrayList<>();

            for (ListEntry item : staticItemsList.values()) if (item.isEnabled()) resultList.add(item.getItem());
            return resultList;
        } catch (Exception ex){
            Log.e("instamod", ex.getLocalizedMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Keeps one slot per entry so positions stay aligned with the saved order. Three entries with
     * the middle one disabled give [first desc, null, third desc]. A missing or unreadable file
     * gives an empty list.
     */
    public static ArrayList<String> getResultActbarList(Context context){
        actbarItemsListFile = new File(getStaticFilesDir(context), "actbarItemsMap");
        if (!actbarItemsListFile.exists()) return new ArrayList<>();
        try {
            SortByValueMap<Integer, ActionBarListEntry> staticItemsList;
            ObjectInputStream is = openItemsStream(actbarItemsListFile);
            staticItemsList = (SortByValueMap<Integer, ActionBarListEntry>) is.readObject();
            is.close();

            ArrayList<String> resultList = new ArrayList<>();

            for (ActionBarListEntry item : staticItemsList.values()) {
                if (item.isEnabled()) resultList.add(item.getDesc());
                else resultList.add(null);
            }
            return resultList;
        } catch (Exception ex){
            Log.e("instamod", ex.getLocalizedMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Only classes from java.lang, java.util, me.tellano and _17w (with its nested classes) are
     * resolved. Any other class throws InvalidClassException, which the callers catch and log.
     */
    private static ObjectInputStream openItemsStream(File file) throws IOException {
        // The activity's loads and both static readers all use this stream, so the class filter
        // applies to every read of the two files.
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                String itemClass = _17w.class.getName();
                if (!name.startsWith("java.lang.") && !name.startsWith("java.util.") && !name.startsWith("me.tellano.")
                        && !name.equals(itemClass) && !name.startsWith(itemClass + "$")) {
                    throw new InvalidClassException(name, "Unexpected class in items map");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static File getStaticFilesDir(Context context) {
        // The app-specific external files directory, where both map files are kept.
        return context.getExternalFilesDir(null);
    }

    @Override
    public void onBackPressed(){
        try {
            // The adapter's item list is in drag order, and its entries carry the checkbox flags.
            // Keys 0 to n-1 are overwritten. The list holds every map value, so its size equals
            // the map's and no old key is left behind. For example, dragging search above feed
            // gives key 0 = search and key 1 = feed.
            List<ListEntry> listedNavbarList = mNavBarDragList.getAdapter().getItemList();
            for (int i = 0; i < listedNavbarList.size(); i++) navbarItemsList.put(i, listedNavbarList.get(i));
            List<ActionBarListEntry> listedActbarList = mActBarDragList.getAdapter().getItemList();
            for (int i = 0; i < listedActbarList.size(); i++) actbarItemsList.put(i, listedActbarList.get(i));

            Log.d("lol", "saving navbar items "+navbarItemsList.size());
            Log.d("lol", "saving actbar items "+actbarItemsList.size());

            // The nav file is written first. If that throws, the action-bar file is not written
            // and isrestart stays unset.
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(navbarItemsListFile));
            os.writeObject(navbarItemsList);
            os.flush();
            os.close();

            ObjectOutputStream os2 = new ObjectOutputStream(new FileOutputStream(actbarItemsListFile));
            os2.writeObject(actbarItemsList);
            os2.flush();
            os2.close();

            // This is set only after both files have been written.
            InstaXtreme.isrestart = true;
        } catch (Exception ex){
            Log.e("instamod", ex.getLocalizedMessage());
        }
        // This runs outside the try, so the activity closes even when saving fails.
        super.onBackPressed();
    }
}
