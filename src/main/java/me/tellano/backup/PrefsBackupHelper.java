/*
 * Saves the app's shared preferences (file "com.instamod") as a JSON array in backup.dat under
 * external storage, restores them from that file, and copies the navbar and actionbar map files in
 * both directions. Both public methods first check storage permission; when it is missing they
 * pass InstaXtreme.check_Permission a callback that re-enters the same method. Backup turns each
 * preference into a key/type/value object, and restore reads those objects into one editor that it
 * applies only when no step failed. The copy helper does the raw file copies both ways, and each
 * result is shown as a short toast.
 */
package me.tellano.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

import me.tellano.UIChangerList;
import me.tellano.main.InstaXtreme;
import me.tellano.main.StartApp;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PrefsBackupHelper
{
    /**
     * Both fields are set once when the class loads, so StartApp.ctx must already be non-null by
     * then, or class initialization fails at the getSharedPreferences call.
     */
    private static Context context = StartApp.ctx;
    private static SharedPreferences mSharedPreferences = StartApp.ctx.getSharedPreferences("com.instamod", 0);

    /**
     * Writes every preference except download_folder, then copies the map files, then shows a
     * toast with either the last error message or the backup folder path.
     */
    public static void performBackup()
    {

        // When permission is missing, nothing is written here; the Runnable only calls
        // performBackup again.
        if (InstaXtreme.hasNotStoragePermission())
        {
            InstaXtreme.check_Permission(new Runnable()
            {
                @Override
                public void run()
                {
                    performBackup();
                }
            });
        }

        else
        {

            // Holds the latest failure message; the final toast reports success only while it
            // stays null, and a later failure replaces an earlier one.
            String err = null;
            JSONArray prefList = new JSONArray();

            for (String key : mSharedPreferences.getAll().keySet())
            {
                // download_folder is left out here and skipped again in restoreBackup, so the
                // device's own value survives a restore.
                if ("download_folder".equals(key))
                    continue;
                Object prefValue = mSharedPreferences.getAll().get(key);
                if (prefValue != null)
                {
                    JSONObject value =  new JSONObject();
                    value.put("key", key);

                    // A value of any other class, such as a string set, gets no type field;
                    // restoreBackup skips entries without a type, so such values are saved but
                    // never restored.
                    if (prefValue instanceof Integer)
                    {
                        value.put("type", "integer");
                    }
                    else if (prefValue instanceof String)
                    {
                        value.put("type", "string");
                    }

                    else if (prefValue instanceof Boolean)
                    {
                        value.put("type", "boolean");
                    }
                    else if (prefValue instanceof Long)
                    {
                        value.put("type", "long");
                    }
                    // A string set is written as a JSON array.
                    value.put("value", prefValue instanceof Set ? new ArrayList<>((Set<?>) prefValue) : prefValue);
                    prefList.add(value);
                }
            }

            // The array is encoded as UTF-8 so that non-ASCII keys and strings are written intact.
            byte[] jsonBytes = prefList.toJSONString().getBytes(StandardCharsets.UTF_8);

            File destinationDir = new File(Environment.getExternalStorageDirectory(),"InstaXtreme/.backup");

            // Creates the hidden .backup folder and any missing parent folders before the file is
            // opened.
            if (!destinationDir.exists())
                destinationDir.mkdirs();

            File destinationFile = new File(destinationDir, "backup.dat");
            // FileOutputStream truncates an existing backup.dat, so each backup replaces the
            // previous one.
            try (FileOutputStream output = new FileOutputStream(destinationFile))
            {
                output.write(jsonBytes);
            }
            catch (Exception e)
            {
                err = e.getLocalizedMessage();
                Log.e("instaxtreme", e.getLocalizedMessage());
                e.printStackTrace();
            }

            finally
            {
                // This runs even when writing backup.dat failed, so the map files are still
                // copied; their errors go into the same err variable.
                try {
                    File navbarItemsListFile = new File(UIChangerList.getStaticFilesDir(context), "navbarItemsMap");
                    File newFile = new File(destinationDir, navbarItemsListFile.getName());

                    // An earlier copy in the backup folder is overwritten, so the backup holds the
                    // current order.
                    if (navbarItemsListFile.exists())
                    {
                        copy(navbarItemsListFile, newFile);
                    }

                    File actbarItemsListFile = new File(UIChangerList.getStaticFilesDir(context), "actbarItemsMap");
                    newFile = new File(destinationDir, actbarItemsListFile.getName());

                    if (actbarItemsListFile.exists())
                    {
                        copy(actbarItemsListFile, newFile);
                    }
                }
                
                catch (Exception e)
                {
                    err = e.getLocalizedMessage();
                    Log.e("instaxtreme", e.getLocalizedMessage());
                    e.printStackTrace();
                }
                
                finally
                {
                    if (err != null)
                    {
                        Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                    }
                    
                    else
                    {
                        // The success message is the localized string followed directly by the
                        // folder path.
                        Toast.makeText(context, InstaXtreme.getStringEz("backup_saved") + destinationDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    
    /**
     * Copies src to dst in 1024-byte chunks until read returns -1 at end of file; dst is created
     * or truncated, and both streams close even when a read or write throws.
     */
    private static void copy(File src, File dst) throws IOException
    {
        try (InputStream in = new FileInputStream(src))
        {
            try (OutputStream out = new FileOutputStream(dst))
            {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Reads backup.dat, stages each typed entry in one editor, copies the map files back into the
     * app's files directory, and applies the editor only if nothing failed.
     */
    public static void restoreBackup()
    {

        if (InstaXtreme.hasNotStoragePermission())
        {
            InstaXtreme.check_Permission(new Runnable()
            {
                @Override
                public void run()
                {
                    restoreBackup();
                }
            });
        }

        else
        {

            String err = null;

            File destinationDir = new File(Environment.getExternalStorageDirectory(),"InstaXtreme/.backup");

            File destinationFile = new File(destinationDir, "backup.dat");

            JSONParser parser = new JSONParser();

            // Changes stay staged in the editor until apply, so a parse error partway through
            // leaves the stored preferences untouched.
            SharedPreferences.Editor prefEditor = mSharedPreferences.edit();

            // With no backup.dat, the map files are not copied either, even if they exist in the
            // folder.
            if (!destinationFile.exists()) {
                Toast.makeText(context, InstaXtreme.getStringEz("no_backups"), Toast.LENGTH_SHORT).show();
            }

            else {


                try (FileReader input = new FileReader(destinationFile)) {
                    // json-simple parses every whole number as a Long, which is why the integer
                    // case converts the value before putInt.
                    JSONArray prefsList = (JSONArray) parser.parse(input);

                    for (Object item : prefsList)
                    {
                        JSONObject pref = (JSONObject) item;
                        String type = (String)pref.get("type");
                        String key = (String)pref.get("key");
                        // Entries without a type, such as saved string sets, are skipped, and so
                        // is download_folder.
                        if (type == null || "download_folder".equals(key))
                            continue;
                        Object value = pref.get("value");
                        Log.d("instaxtreme", "key: " + key + "; " + "type: " + type + "; " + "value: " + value);
                        switch (type) {
                            case "integer":
                                // For example, a saved 42 comes back as Long 42 and becomes
                                // Integer 42; a Long outside the int range keeps only its low 32
                                // bits after intValue.
                                if (value instanceof Long)
                                    value = ((Long)value).intValue();
                                prefEditor.putInt(key, (int) (value));
                                break;

                            case "string":
                                prefEditor.putString(key, (String)pref.get("value"));
                                break;

                            case "boolean":
                                prefEditor.putBoolean(key, (boolean)pref.get("value"));
                                break;

                            case "long":
                                prefEditor.putLong(key, (long)pref.get("value"));
                                break;

                            // Unknown type names are ignored without any error.
                            default:
                                break;
                        }
                    }
                }

                catch (Exception e) {
                    // The JSON parser's errors carry no message, only their text.
                    err = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
                    Log.e("instaxtreme", e.getLocalizedMessage());
                    e.printStackTrace();
                }

                finally {
                    // This runs even after a parse failure, so the map files can be restored while
                    // the preferences are not.
                    try {
                        File navbarItemsListFile = new File(destinationDir, "navbarItemsMap");
                        File newFile = new File(UIChangerList.getStaticFilesDir(context), navbarItemsListFile.getName());

                        // As in backup, an existing map file in the files directory is overwritten, so
                        // a restore puts the backed-up navbar and actionbar maps back.
                        if (navbarItemsListFile.exists()) {
                            copy(navbarItemsListFile, newFile);
                        }

                        File actbarItemsListFile = new File(destinationDir, "actbarItemsMap");
                        newFile = new File(UIChangerList.getStaticFilesDir(context), actbarItemsListFile.getName());

                        if (actbarItemsListFile.exists()) {
                            copy(actbarItemsListFile, newFile);
                        }
                    } catch (Exception e) {
                        err = e.getLocalizedMessage();
                        Log.e("instaxtreme", e.getLocalizedMessage());
                        e.printStackTrace();
                    } finally {
                        if (err != null) {
                            Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                        } else {
                            // apply writes the staged entries in the background, and isrestart is
                            // set only when every step succeeded.
                            prefEditor.apply();
                            InstaXtreme.isrestart = true;
                            Toast.makeText(context, InstaXtreme.getStringEz("backup_restored"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

}
