package me.tellano.main;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.tellano.downloader.DownloadRequest;
import me.tellano.downloader.Downloader;

/**
 * The module's helpers: its preferences file "com.instamod", the app's resources looked up by
 * name, storage permission and downloads.
 */
public class InstaXtreme {
    public static boolean IsBlackTheme;
    /**
     * Set when a changed setting needs the process to restart; IXPreference ends it on back.
     */
    public static boolean isrestart;
    public static String defaultDownloadDir;

    private static android.content.SharedPreferences prefs() {
        return StartApp.ctx.getSharedPreferences("com.instamod", 0);
    }

    public static boolean getBoolEz(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolTrueEz(String key) {
        return prefs().getBoolean(key, true);
    }

    public static String getStrEzDef(String key, String def) {
        return prefs().getString(key, def);
    }

    public static String getString(String name, Context context) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static String getStringEz(String name) {
        return getString(name, StartApp.ctx);
    }

    public static int getIdEz(String name) {
        return StartApp.ctx.getResources().getIdentifier(name, "id", StartApp.ctx.getPackageName());
    }

    public static int getColorEz(String name) {
        return StartApp.ctx.getResources().getColor(StartApp.ctx.getResources().getIdentifier(name, "color", StartApp.ctx.getPackageName()));
    }

    /**
     * Makes the settings screen read and write the module's preferences file.
     */
    public static void SetShared(PreferenceManager manager) {
        manager.setSharedPreferencesName("com.instamod");
    }

    public static void MakeText(String text) {
        Toast.makeText(StartApp.ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static int getIntVersion() {
        try {
            return StartApp.ctx.getPackageManager().getPackageInfo(StartApp.ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void Thanks(Activity activity) {
        IGDialogMaker iGDialog = new IGDialogMaker(activity);
        iGDialog.setTitle(getStringEz("Thanks"));
        iGDialog.setMessage(getStringEz("thanks_text"));
        iGDialog.setPositiveButton(getStringEz("close"), null);
        iGDialog.getDialog().show();
    }

    /**
     * The saved file's name: the user's name and the link's last path segment, which carries the
     * extension. Example: "https://host/p/abc.jpg?x=1" for "bob" gives "bob_abc.jpg".
     */
    public static String getFile(String link, String username) {
        return username + "_" + Uri.parse(link).getLastPathSegment();
    }

    public static void makeRequest(String url, String username, Context context) {
        new Downloader(context).enqueueRequest(new DownloadRequest(url, username));
    }

    public static boolean hasNotStoragePermission() {
        return Build.VERSION.SDK_INT >= 23
                && StartApp.ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage from the activity in front; the action runs once the permission is granted.
     */
    public static void check_Permission(Runnable action) {
        Activity activity = StartApp.front;
        if (activity == null) return;
        PermissionFragment fragment = new PermissionFragment();
        fragment.action = action;
        activity.getFragmentManager().beginTransaction().add(fragment, "storage_permission").commitNow();
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static class PermissionFragment extends Fragment {
        Runnable action;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (action != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) action.run();
        }
    }

    /**
     * The profile icon's URL for a user id, from the API address in the "profile_api" setting
     * ("%s" stands for the id); its answer is {"user": {"profile_pic_url": ...}}. Null when no
     * address is set or the user is not found.
     */
    public static String getProfileIcon(String profileId) {
        String api = getStrEzDef("profile_api", "");
        if (api.isEmpty()) return null;
        try (Reader reader = new InputStreamReader(new URL(String.format(api, profileId)).openStream(), StandardCharsets.UTF_8)) {
            JSONObject user = (JSONObject) ((JSONObject) new JSONParser().parse(reader)).get("user");
            return user == null ? null : (String) user.get("profile_pic_url");
        } catch (Exception e) {
            return null;
        }
    }
}
