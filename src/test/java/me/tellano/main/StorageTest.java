package me.tellano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.tellano.UIChangerList;

/**
 * Download folder, backup and restore (jobs 6 to 8), each from its entry on the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private IXPreference activity;
    private IXPreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void open() {
        InstaXtreme.isrestart = false;
        activity = Robolectric.buildActivity(IXPreference.class).setup().get();
        fragment = (IXPreferenceFragment) activity.getFragmentManager().findFragmentById(InstaXtreme.getIdEz("pref_content"));
        prefs = activity.getSharedPreferences("com.instamod", 0);
    }

    private void tap(String key) {
        fragment.onPreferenceClick(fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user grants the storage permission that the tap asked for. */
    private void grantStorage() {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.getFragmentManager().findFragmentByTag("storage_permission").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedFolderIsStoredAsUriAndShown() {
        tap("download_folder");
        grantStorage();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(tree));
        String path = new File(Environment.getExternalStorageDirectory(), "Download").getPath();
        assertEquals("content://com.android.externalstorage.documents/tree/primary%3ADownload/document/primary%3ADownload",
                prefs.getString("download_folder", null));
        assertEquals(path, fragment.findPreference("download_folder").getSummary());
        assertEquals("Download folder: " + path, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupAndRestoreKeepTypesAndMaps() throws Exception {
        File backupDir = new File(Environment.getExternalStorageDirectory(), "InstaXtreme/.backup");
        File map = new File(UIChangerList.getStaticFilesDir(activity), "navbarItemsMap");
        Files.write(map.toPath(), new byte[]{1, 2, 3});
        prefs.edit().putInt("pinlock_timeunit", 2).putString("pin_code", "1234").putBoolean("notifs_on", true)
                .putLong("pincode_timeout", 300000L).putString("download_folder", "/old").commit();

        tap("restore_backup");
        assertNull(ShadowToast.getLatestToast());
        grantStorage();
        assertEquals("No backups found", ShadowToast.getTextOfLatestToast());

        tap("save_backup");
        assertEquals("Backup saved to " + backupDir.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        String json = new String(Files.readAllBytes(new File(backupDir, "backup.dat").toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("{\"type\":\"long\",\"value\":300000,\"key\":\"pincode_timeout\"}"));
        assertFalse(json.contains("download_folder"));
        assertTrue(new File(backupDir, "navbarItemsMap").exists());

        map.delete();
        prefs.edit().remove("pinlock_timeunit").remove("pin_code").remove("notifs_on").remove("pincode_timeout")
                .putString("download_folder", "/mine").commit();
        tap("restore_backup");
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs.getInt("pinlock_timeunit", 0));
        assertEquals("1234", prefs.getString("pin_code", null));
        assertTrue(prefs.getBoolean("notifs_on", false));
        assertEquals(300000L, prefs.getLong("pincode_timeout", 0));
        assertEquals("/mine", prefs.getString("download_folder", null));
        assertEquals(3, map.length());
        assertTrue(InstaXtreme.isrestart);

        // A broken file shows its error and applies nothing.
        InstaXtreme.isrestart = false;
        prefs.edit().remove("pin_code").commit();
        Files.write(new File(backupDir, "backup.dat").toPath(), "[{\"key\":\"pin_code\",\"type\":\"string\",\"value\":\"1\"},".getBytes(StandardCharsets.UTF_8));
        tap("restore_backup");
        assertFalse(ShadowToast.getTextOfLatestToast().equals("Settings restored"));
        assertFalse(prefs.contains("pin_code"));
        assertFalse(InstaXtreme.isrestart);
    }
}
