/*
 * Hosts the settings screen and receives the results of its pickers. onCreate inflates a layout
 * and views looked up by resource name, wires the back button and places an IXPreferenceFragment
 * in the pref_content container. Request 999 stores a chosen pin-lock background image path.
 * PICK_FOLDER_REQUEST, started by the fragment through this activity, stores a download folder URI
 * and refreshes the fragment's summary. Leaving the screen ends the process when the fragment's
 * preference listener has set InstaXtreme.isrestart.
 */
package me.tellano.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import com.hippo.unifile.UniFile;

public class IXPreference extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved by name at runtime with getIdentifier under this package rather
        // than through compile-time constants; an unknown name yields 0.
        setContentView(this.getResources().getIdentifier("ixpref_act","layout", this.getPackageName()));
        ImageView backButton = this.findViewById(this.getResources().getIdentifier("action_bar_button_back", "id", this.getPackageName()));
        TextView titleView = this.findViewById(this.getResources().getIdentifier("action_bar_textview_title","id",this.getPackageName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(InstaXtreme.getStringEz("GB_Mods"));
        this.getFragmentManager().beginTransaction()
                .replace(InstaXtreme.getIdEz("pref_content"), new IXPreferenceFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first. If the fragment saw a key ending in
        // _picker or _check change, System.exit(0) then ends the whole process.
        if(InstaXtreme.isrestart) {
            System.exit(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            // A picker that returns no data gives a null Intent, hence the guard before getData.
            Uri chosenImageUri = data != null ? data.getData() : null;

            if (null != chosenImageUri) {
                SharedPreferences sharedPref = this.getSharedPreferences("com.instamod", MODE_PRIVATE);
                // The color flag is cleared and the image flag set in the same edit, so only one
                // background kind is marked active. The stored value comes from getRealPathFromURI
                // and may be the literal text "null".
                sharedPref
                        .edit()
                        .putBoolean("pinlock_color_setted", false)
                        .putBoolean("pinlock_image_setted", true)
                        .putString("pinlock_back_image", getRealPathFromURI(this, chosenImageUri))
                        .apply();

                Toast.makeText(this, InstaXtreme.getStringEz("pincode_background_image_saved"), Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == IXPreferenceFragment.PICK_FOLDER_REQUEST) {
            if (data != null) {
                if (data.getData() != null) {
                    // Nothing is stored unless the data, its URI and RESULT_OK are all present.
                    if(resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        // A persistable read/write grant keeps access to the chosen tree across
                        // restarts of the app, which the stored URI string relies on.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        SharedPreferences prefs = getSharedPreferences("com.instamod", MODE_PRIVATE);
                        UniFile downloadfile = UniFile.fromUri(this,uri);

                        // The URI string is saved, not the file path;
                        // IXPreferenceFragment.onCreate parses it back with Uri.parse and
                        // UniFile.fromUri.
                        prefs.edit().putString("download_folder",downloadfile.getUri().toString()).apply();
                        // The fragment was added under pref_content in onCreate, so it is found by
                        // that id to update its summary.
                        IXPreferenceFragment fragment = ((IXPreferenceFragment) getFragmentManager().findFragmentById(InstaXtreme.getIdEz("pref_content")));
                        fragment.changeFolder(downloadfile.getFilePath());
                        Toast.makeText(this, InstaXtreme.getStringEz("download_folder")+": "+downloadfile.getFilePath(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // get realpath
    private static String getRealPathFromURI(Context context, Uri contentUri) {
        // Queries the content provider for the MediaStore DATA column of the URI. The result is
        // the first row's value, or the literal text "null" when the query returns no cursor or no
        // rows.
        String[] proj = {MediaStore.Images.Media.DATA};
        String res = "null";
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread, which here is the
        // main thread inside onActivityResult.
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the returned cursor has
            // no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }
}
