/*
 * Looks up a profile's icon URL off the main thread and then opens it in an ImageViewer.
 * onPreExecute shows a progress dialog, and doInBackground asks InstaXtreme.getProfileIcon for the
 * URL. onPostExecute closes the dialog and passes the URL, the source ImageView and the username
 * to a new ImageViewer, which zooms out of that view and loads the image itself.
 */
package me.tellano.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

public class FixUrlProfile extends AsyncTask<String, Integer, String> {
    private Context context;
    private String profileId, username;
    private ImageView iv;
    private ProgressDialog progressDialog;

    public FixUrlProfile(Context context, String profileId, ImageView iv, String username) {
        this.context = context;
        this.profileId = profileId;
        this.iv = iv;
        this.username = username;
    }

    @Override
    public String doInBackground(String... params) {
        return InstaXtreme.getProfileIcon(profileId);
    }

    @Override
    public void onPostExecute(final String url) {
        super.onPostExecute(url);
        // progressDialog is assigned in onPreExecute, which AsyncTask runs before doInBackground;
        // the isShowing check skips dismiss when the dialog is already gone.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new ImageViewer(context, iv, url, username).show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setMessage(InstaXtreme.getString("register_wait_message", context));
        progressDialog.show();
    }

}
