/*
 * Robolectric tests of the IXPreference settings screen, rebuilt before each test with its
 * fragment and the "com.instamod" preferences. Entries are driven by calling the fragment's click
 * handler directly and then draining the main looper, so dialogs, toasts and started intents exist
 * before the asserts. The PIN and timeout dialogs are reached through the fragment tagged
 * PinLockDialog. The storage permission flow is finished by hand through the fragment tagged
 * storage_permission. Results are checked in the stored preferences, the latest toast or dialog,
 * and the intents the activity started.
 */
package me.tellano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import me.tellano.UIChangerList;

/**
 * The settings screen, its dialogs, download folder, backup and restore (jobs 1 to 8), each
 * started by a tap on its entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private IXPreference activity;
    private IXPreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void open() {
        // isrestart is static, so it is cleared before the activity starts; the restart asserts
        // then see only what the running test causes.
        InstaXtreme.isrestart = false;
        activity = Robolectric.buildActivity(IXPreference.class).setup().get();
        fragment = (IXPreferenceFragment) activity.getFragmentManager().findFragmentById(InstaXtreme.getIdEz("pref_content"));
        // Mode 0 is Context.MODE_PRIVATE. The asserts read the same preference file the screen
        // writes.
        prefs = activity.getSharedPreferences("com.instamod", 0);
    }

    private void tap(String key) {
        // A key with no matching preference passes null to the handler.
        fragment.onPreferenceClick(fragment.findPreference(key));
        // Idling runs whatever the click posted, such as a dialog being shown or a permission
        // request, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialogView(String id) {
        // Works only while a PIN or timeout dialog is open. With none, the lookup gives null and
        // getView throws.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PinLockDialog");
        return dialog.getView().findViewById(InstaXtreme.getIdEz(id));
    }

    /**
     * No looper idle follows. Listeners on the field must react synchronously for the next assert
     * to see it, as the reset button's enabled state does in the PIN test.
     */
    private void type(String id, String text) {
        ((EditText) dialogView(id)).setText(text);
    }

    private void click(String id) {
        dialogView(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenShowsTitleEntriesAndFolder() {
        assertEquals("Mod settings", ((TextView) activity.findViewById(InstaXtreme.getIdEz("action_bar_textview_title"))).getText());
        // A key missing from the screen fails with a NullPointerException, not an assertion
        // message. The key is the message when a title is empty.
        for (String key : new String[]{"about_mod", "Thanks", "donate_mod", "tg_channel", "navbar_settings", "pincode_set",
                "pincode_set_timeout", "pincode_set_background", "save_backup", "restore_backup", "split_by_username", "notifs_on"}) {
            assertTrue(key, fragment.findPreference(key).getTitle().length() > 0);
        }
        // With no folder stored, the summary falls back to the default download directory.
        assertEquals(InstaXtreme.defaultDownloadDir, fragment.findPreference("download_folder").getSummary());
    }

    @Test
    public void onlyCheckAndPickerSettingsAskForRestart() {
        // Changing notifs_on must leave the restart flag false.
        prefs.edit().putBoolean("notifs_on", true).commit();
        assertFalse(InstaXtreme.isrestart);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // This write comes after the back press, while the activity is finishing, and it still
        // sets the flag. Whether a restart is asked depends on which key changed.
        prefs.edit().putBoolean("black_theme_check", true).commit();
        assertTrue(InstaXtreme.isrestart);
    }

    @Test
    public void aboutThanksChannelAndDonate() {
        tap("about_mod");
        String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message is passed as the assertion text, so a failure shows the whole about text.
        assertTrue(about, about.startsWith("Made by the Tellano team.") && about.endsWith("Version: 1"));
        tap("Thanks");
        assertEquals("Thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        tap("tg_channel");
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://t.me/example_channel", channel.getDataString());

        // Three donate choices: item 0 copies the card number and toasts, items 1 and 2 open
        // pages.
        tap("donate_mod");
        AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(donate).getItems().length);
        shadowOf(donate).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(OnDonateClick.CARD_NUMBER, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Card number copied", ShadowToast.getTextOfLatestToast());
        shadowOf(donate).clickOnItem(1);
        // The page intents are found on the application's shadow, not the activity's, so they are
        // started through the application context.
        assertEquals(OnDonateClick.QIWI_PAGE, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(donate).clickOnItem(2);
        assertEquals(OnDonateClick.PAYPAL_PAGE, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void pinIsSetChangedOnlyWithTheOldOneAndReset() {
        // With no PIN stored yet, the old-PIN field and fingerprint box are hidden, and OK stores
        // the new PIN as typed.
        tap("pincode_set");
        assertEquals(View.GONE, dialogView("pin_edit_old").getVisibility());
        assertEquals(View.GONE, dialogView("fingerprint_check").getVisibility());
        type("pin_edit", "1234");
        click("ok_button");
        assertEquals("1234", prefs.getString("pin_code", null));

        // Once a PIN exists, a wrong old PIN sets an error on that field and leaves the stored PIN
        // as it was.
        tap("pincode_set");
        type("pin_edit_old", "9999");
        type("pin_edit", "5555");
        click("ok_button");
        assertEquals("Wrong old PIN", ((EditText) dialogView("pin_edit_old")).getError().toString());
        assertEquals("1234", prefs.getString("pin_code", null));
        // Reset stays disabled until the old-PIN field holds the stored PIN, here 1234.
        assertFalse(dialogView("reset_button").isEnabled());
        type("pin_edit_old", "1234");
        assertTrue(dialogView("reset_button").isEnabled());
        click("ok_button");
        assertEquals("5555", prefs.getString("pin_code", null));

        tap("pincode_set");
        type("pin_edit_old", "5555");
        // Reset with the matching old PIN removes pin_code entirely rather than storing an empty
        // string.
        click("reset_button");
        assertNull(prefs.getString("pin_code", null));
    }

    @Test
    public void emptyNewPinClosesUntouchedAndFingerprintNeedsEnrolment() {
        prefs.edit().putString("pin_code", "1234").commit();
        // Fingerprint hardware is reported present, but nothing is enrolled yet.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        tap("pincode_set");
        // Detected hardware alone is not enough; the box stays hidden without an enrolled
        // fingerprint.
        assertEquals(View.GONE, dialogView("fingerprint_check").getVisibility());
        // OK with both fields empty dismisses the dialog and keeps 1234.
        click("ok_button");
        assertEquals("1234", prefs.getString("pin_code", null));
        assertNull(activity.getFragmentManager().findFragmentByTag("PinLockDialog"));

        // After one fingerprint is enrolled the box is shown. Checking it stores fingerprint_use
        // at once, without pressing OK.
        fingerprints.setDefaultFingerprints(1);
        tap("pincode_set");
        ((CheckBox) dialogView("fingerprint_check")).setChecked(true);
        assertTrue(prefs.getBoolean("fingerprint_use", false));
    }

    @Test
    public void timeoutIsStoredInMillisWithItsUnitAndClearedWhenEmpty() {
        tap("pincode_set_timeout");
        ((Spinner) dialogView("timeunit_selector")).setSelection(1);
        // Idling delivers the spinner's item-selected callback before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type("time_edit", "5");
        click("pinlock_timeout_ok");
        // 5 at unit position 1 gives 5 × 60 × 1000 = 300000 ms.
        assertEquals(300000L, prefs.getLong("pincode_timeout", 0));
        // The raw number and the unit position are kept beside the millisecond value so the dialog
        // can be refilled when reopened.
        assertEquals(5, prefs.getInt("pincode_timeout_edit", 0));
        assertEquals(1, prefs.getInt("pinlock_timeunit", 0));

        tap("pincode_set_timeout");
        assertEquals("5", ((EditText) dialogView("time_edit")).getText().toString());
        assertEquals(1, ((Spinner) dialogView("timeunit_selector")).getSelectedItemPosition());
        // An empty number removes both timeout keys instead of storing zero.
        type("time_edit", "");
        click("pinlock_timeout_ok");
        assertFalse(prefs.contains("pincode_timeout"));
        assertFalse(prefs.contains("pincode_timeout_edit"));
    }

    /** The media store's answer for a picked image: its path in the _data column. */
    public static class MediaStand extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns a one-column _data cursor. A uri ending in 42 yields "/sdcard/DCIM/42.jpg", and
         * a last segment of "gone" yields a cursor with no rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!uri.getLastPathSegment().equals("gone")) cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void backgroundImageColourAndReset() {
        tap("pincode_set_background");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Menu item 0 starts the image picker for a result with request code 999.
        shadowOf(menu).clickOnItem(0);
        assertEquals(999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The provider is registered under the authority "media", matching the result uris below.
        Robolectric.setupContentProvider(MediaStand.class, "media");
        // A result whose cursor has no rows must not throw. The path from the following result is
        // the one that ends up stored.
        activity.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/gone")));
        activity.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals("/sdcard/DCIM/42.jpg", prefs.getString("pinlock_back_image", null));
        assertTrue(prefs.getBoolean("pinlock_image_setted", false));

        // The same menu object is clicked again after its first choice. Item 1 opens a colour
        // list, and colour 2 there stores 0xFF3F51B5.
        shadowOf(menu).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(prefs.getBoolean("pinlock_color_setted", false));
        // Choosing a colour clears the image flag, so only one background kind is flagged at a
        // time.
        assertFalse(prefs.getBoolean("pinlock_image_setted", true));
        assertEquals(0xFF3F51B5, prefs.getInt("pinlock_back_color", 0));

        // Item 2 removes all four background keys.
        shadowOf(menu).clickOnItem(2);
        assertFalse(prefs.contains("pinlock_back_color") || prefs.contains("pinlock_back_image")
                || prefs.contains("pinlock_color_setted") || prefs.contains("pinlock_image_setted"));
    }

    /** The user grants the storage permission that the tap asked for. */
    private void grantStorage() {
        // Reading the pending request intent also removes it, so the next started-for-result
        // intent a caller reads is whatever follows the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand to the headless permission fragment, as the platform
        // would after the dialog, with request code 1.
        activity.getFragmentManager().findFragmentByTag("storage_permission").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling lets the action that waited for the permission run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedFolderIsStoredAsUriAndShown() {
        tap("download_folder");
        grantStorage();
        // After the grant, the tap continues into the document-tree picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(tree));
        String path = new File(Environment.getExternalStorageDirectory(), "Download").getPath();
        // The tree uri is stored as a document uri: its tree id, primary%3ADownload, is appended
        // after /document/.
        assertEquals("content://com.android.externalstorage.documents/tree/primary%3ADownload/document/primary%3ADownload",
                prefs.getString("download_folder", null));
        // For display, the "primary" volume maps to the external storage directory plus the folder
        // name.
        assertEquals(path, fragment.findPreference("download_folder").getSummary());
        assertEquals("Download folder: " + path, ShadowToast.getTextOfLatestToast());
        tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3APictures"); // another volume
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(tree));
        // Any other volume id maps to /storage/<id>/<folder>, here "/storage/1234-5678/Pictures".
        assertEquals("/storage/1234-5678/Pictures", fragment.findPreference("download_folder").getSummary());
    }

    @Test
    public void backupAndRestoreKeepTypesAndMaps() throws Exception {
        File backupDir = new File(Environment.getExternalStorageDirectory(), "InstaXtreme/.backup");
        // The navbarItemsMap file is copied into the backup and back on restore, byte for byte.
        File map = new File(UIChangerList.getStaticFilesDir(activity), "navbarItemsMap");
        Files.write(map.toPath(), new byte[]{1, 2, 3});
        prefs.edit().putInt("pinlock_timeunit", 2).putString("pin_code", "1234").putBoolean("notifs_on", true)
                .putLong("pincode_timeout", 300000L).putString("download_folder", "/old")
                .putFloat("scale", 1.5f).putStringSet("tags", Collections.singleton("a")).commit(); // backed up, not restored

        tap("restore_backup");
        // Before the permission is granted, restore shows nothing.
        assertNull(ShadowToast.getLatestToast());
        grantStorage();
        // With no backup.dat yet, the restore ends with this toast.
        assertEquals("No backups found", ShadowToast.getTextOfLatestToast());

        // The permission is already granted, so save runs without another request.
        tap("save_backup");
        assertEquals("Backup saved to " + backupDir.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        String json = new String(Files.readAllBytes(new File(backupDir, "backup.dat").toPath()), StandardCharsets.UTF_8);
        // Each setting is written as a JSON object with its type, value and key, so a long stays a
        // long on restore.
        assertTrue(json, json.contains("{\"type\":\"long\",\"value\":300000,\"key\":\"pincode_timeout\"}"));
        // download_folder is never written to the backup.
        assertFalse(json.contains("download_folder"));
        Files.write(map.toPath(), new byte[]{4, 5, 6, 7}); // the bars reordered, then a second backup
        tap("save_backup");
        // A second save overwrites the copied map with the current 4-byte file.
        assertEquals(4, new File(backupDir, "navbarItemsMap").length());

        Files.write(map.toPath(), new byte[]{9});
        // download_folder is changed here to show that restore leaves it alone.
        prefs.edit().remove("pinlock_timeunit").remove("pin_code").remove("notifs_on").remove("pincode_timeout")
                .putString("download_folder", "/mine").commit();
        tap("restore_backup");
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast());
        // Each removed value comes back with its original type.
        assertEquals(2, prefs.getInt("pinlock_timeunit", 0));
        assertEquals("1234", prefs.getString("pin_code", null));
        assertTrue(prefs.getBoolean("notifs_on", false));
        assertEquals(300000L, prefs.getLong("pincode_timeout", 0));
        assertEquals("/mine", prefs.getString("download_folder", null));
        // The 9-byte map is replaced by the 4-byte copy from the backup.
        assertEquals(4, map.length());
        // A successful restore asks for a restart.
        assertTrue(InstaXtreme.isrestart);

        // A broken file shows its error and applies nothing.
        InstaXtreme.isrestart = false;
        prefs.edit().remove("pin_code").commit();
        // The array is left unclosed after a trailing comma. Its one complete entry is not applied
        // either, so nothing is written until the whole file parses.
        Files.write(new File(backupDir, "backup.dat").toPath(), "[{\"key\":\"pin_code\",\"type\":\"string\",\"value\":\"1\"},".getBytes(StandardCharsets.UTF_8));
        tap("restore_backup");
        assertFalse(ShadowToast.getTextOfLatestToast().equals("Settings restored"));
        assertFalse(prefs.contains("pin_code"));
        assertFalse(InstaXtreme.isrestart);
    }
}
