/*
 * Handles a tap in the PIN lock background menu. Choice 0 hands off to the system image picker, 1
 * opens a second list of fixed colours, and any other index clears every background key in the
 * "com.instamod" preferences.
 */
package me.tellano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.Toast;

import me.tellano.main.InstaXtreme;

/**
 * The PIN lock background menu: 0 picks an image (its answer, request 999, is handled by
 * IXPreference), 1 a colour, 2 resets the background.
 */
public class PinLockBackOnClick implements DialogInterface.OnClickListener {
    /**
     * These hex strings are both the colour list's labels and, through Color.parseColor, the
     * stored ARGB int, so each entry must be in a format parseColor accepts.
     */
    private static final String[] COLORS = {"#000000", "#FFFFFF", "#3F51B5", "#4CAF50", "#F44336"};
    private final Activity activity;

    public PinLockBackOnClick(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // This only starts the picker. Request code 999 is what the activity that receives the
            // result must match on.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 999);
        } else if (which == 1) {
            new AlertDialog.Builder(activity)
                    .setTitle(InstaXtreme.getStringEz("pincode_set_background_color"))
                    .setItems(COLORS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int color) {
                            // Colour and image backgrounds are exclusive, as in IXPreference.
                            activity.getSharedPreferences("com.instamod", 0).edit()
                                    .putInt("pinlock_back_color", Color.parseColor(COLORS[color]))
                                    .putBoolean("pinlock_color_setted", true)
                                    .putBoolean("pinlock_image_setted", false)
                                    .apply();
                        }
                    }).show();
        } else {
            // Every index other than 0 and 1 ends up here. All four keys are removed, so neither
            // the colour nor the image flag is left set after a reset.
            activity.getSharedPreferences("com.instamod", 0).edit()
                    .remove("pinlock_back_color")
                    .remove("pinlock_back_image")
                    .remove("pinlock_color_setted")
                    .remove("pinlock_image_setted")
                    .apply();
            Toast.makeText(activity, InstaXtreme.getStringEz("pincode_background_reset"), Toast.LENGTH_SHORT).show();
        }
    }
}
