/*
 * Full-screen activity that shows one image named by the "url" intent extra. onCreate resolves its
 * layout and views by name, then GetImageTask loads the bitmap in the background through getImage.
 * On success the bitmap goes into the TouchImage and the progress bar is hidden; on failure a
 * toast appears and the activity finishes.
 */
package me.tellano.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class ImageActivity extends Activity {
    public TouchImage iv;
    public String url = "http://i.imgur.com/3YusfBZ.jpg";
    Context ctx;
    ProgressBar progressBar;


    /**
     * Strings containing "Avatars" or ".Statuses" are decoded as local file paths. Anything else
     * is opened as a URL and decoded from a stream that try-with-resources closes. Every failure
     * gives null: an Exception also shows a toast, posted with runOnUiThread because this runs on
     * the task's worker thread, and an OutOfMemoryError from a large image is swallowed.
     */
    public Bitmap getImage(String link) {
        Bitmap image = null;
        try {
            if (link.contains("Avatars"))
                image = BitmapFactory.decodeFile(link);
            else if (link.contains(".Statuses"))
                image = BitmapFactory.decodeFile(link);
            else {
                URL url = new URL(link);
                try (InputStream input = url.openConnection().getInputStream()) {
                    image = BitmapFactory.decodeStream(input);
                }
                return image;
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ImageActivity.this, "error[102]", Toast.LENGTH_SHORT).show();
                    }
                });
        } catch (OutOfMemoryError e) {

        }
        return image;
    }

    /**
     * Returns 0 when no resource with that name and type exists in this package.
     */
    public int getViewId(String name, String type) {
        return getBaseContext().getResources().getIdentifier(name, type, getBaseContext().getPackageName());

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(getViewId("abc", "layout"));
		Intent i = getIntent();
        if (i.hasExtra("url")) {
            url = i.getExtras().getString("url");
        } else {
            this.finish();
        }
        iv = findViewById(getViewId("touch", "id"));
        progressBar = findViewById(getViewId("progress", "id"));
        ctx = getBaseContext();
        new GetImageTask(this).execute(url);
    }


    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageActivity activity;

        private GetImageTask(ImageActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public Bitmap doInBackground(String... s) {
            String str = s[0];
            System.out.println(str);
            // Runs getImage off the main thread; the URL is also printed to standard output.
            return activity.getImage(str);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Every failure inside getImage arrives here as null, so the activity closes instead
            // of leaving the progress bar up.
            if (result != null) {
                iv.setImageBitmap(result);
                progressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(ctx, "Error[106]", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }


}
