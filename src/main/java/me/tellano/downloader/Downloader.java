/*
 * Runs media downloads one at a time through a static queue that every Downloader instance shares,
 * and shows an ongoing notification with a cancel action for each download. enqueueRequest adds a
 * request and starts a DownloadTask when none is running. When each task finishes or is cancelled,
 * it clears the static task slot and calls checkIfCanExecute to start the next queued request. The
 * task writes either through a storage-access document tree or to a plain file path, depending on
 * the configured folder, then swaps the notification for a completion one or a toast. A stop
 * broadcast empties the queue and cancels the running task.
 */
package me.tellano.downloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.hippo.unifile.UniFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import me.tellano.main.InstaXtreme;

public class Downloader {
    /**
     * Action of the broadcast sent by the cancel button; DownloaderReceiver matches it before
     * calling stopDownloads.
     */
    public static String STOP_ACTION = "me.tellano.downloader.STOP";
    /**
     * The single running task, or null when idle; it is static so the queue advances across
     * instances and so stopDownloads can reach it.
     */
    private static DownloadTask task;
    /**
     * Raised by one after each start, so the first download uses 1338 and the second 1339, and
     * each gets its own notification.
     */
    private static int nextNotificationId = 1338;
    /**
     * Requests waiting to run, in arrival order; the head is removed as soon as it starts.
     */
    private static ArrayList<DownloadRequest> queue = new ArrayList<>();
    private Context context;
    private NotificationManagerCompat notificationManagerCompat;

    public Downloader(Context context) {
        this.context = context;
        notificationManagerCompat = NotificationManagerCompat.from(context);
    }

    /**
     * Starts the new request at once only when it is the sole queued item and no task runs;
     * otherwise it waits until a finishing task calls checkIfCanExecute. The toast shows in both
     * cases.
     */
    public void enqueueRequest(DownloadRequest request) {
        queue.add(request);
        if (queue.size() == 1 && task == null) {
            task = new DownloadTask(queue.get(0), nextNotificationId);
            queue.remove(0);
            task.execute();
            nextNotificationId++;
        }
        Toast.makeText(context, InstaXtreme.getStringEz("down_start"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the head of the queue only when the task slot is free, which keeps downloads strictly
     * one at a time.
     */
    private void checkIfCanExecute() {
        if (queue.size() > 0 && task == null) {
            task = new DownloadTask(queue.get(0), nextNotificationId);
            queue.remove(0);
            task.execute();
            nextNotificationId++;
        }
    }

    /**
     * Downloads one link on a background thread and returns the saved file's Uri, or null when
     * connecting, naming or copying fails.
     */
    private class DownloadTask extends AsyncTask<Object, Integer, Uri> {
        /**
         * Notification id of this download, also used as the request code of its open-file intent.
         */
        private final int num;
        private String link;
        private String username;
        private NotificationCompat.Builder mBuilder;
        /**
         * The document folder made for the file under the chosen one (a username or voice folder);
         * a single document has no parent of its own.
         */
        private DocumentFile folder;
        /** The chosen plain folder, which a cancel leaves in place. */
        private File chosenFolder;

        DownloadTask(DownloadRequest request, int num) {
            link = request.link;
            username = request.username;
            this.num = num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String CHANNEL_ID = "me.tellano.InstaXtreme.DOWNLOAD";
            mBuilder = getNotificationBuilder(CHANNEL_ID);

            Intent i = new Intent(STOP_ACTION);
            i.setClass(context, DownloaderReceiver.class);
            // A fixed request code with FLAG_CANCEL_CURRENT means each new task replaces the
            // previous stop intent, so the button cancels whichever task is running, not a
            // particular one.
            final PendingIntent stopIntent = PendingIntent.getBroadcast(context, 12345, i, PendingIntent.FLAG_CANCEL_CURRENT);
            @SuppressLint("RestrictedApi") NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                    0,
                    InstaXtreme.getStringEz("cancel"),
                    stopIntent
            ).build();

            // Content text joins the username and a kind taken from the link's extension: for
            // username u and a link ending in .mp4 it reads "u(Video)", .m4a gives Voice, and
            // anything else gives Photo.
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(InstaXtreme.getStringEz("downloading"))
                    .setContentText(username + "(" + (MimeTypeMap.getFileExtensionFromUrl(link).equals("mp4") ? "Video" : MimeTypeMap.getFileExtensionFromUrl(link).equals("m4a") ? "Voice" : "Photo") + ")")
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .addAction(action);
            // Posted as ongoing and not auto-cancelled, so it stays until onPostExecute or
            // onCancelled replaces or removes it.
            notificationManagerCompat.notify(num, mBuilder.build());
        }

        @Override
        protected Uri doInBackground(Object... uris) {
            Uri uri = null;
            URL url;
            // Connects once so a bad URL or unreachable host ends the task early with null; the
            // bytes are read later through url.openStream.
            try {
                url = new URL(link);
                URLConnection connection = url.openConnection();
                connection.connect();
            } catch (Exception e) {
                e.printStackTrace();
                return uri;
            }
            String filename;
            try {
                // A failure while building the file name also ends the task with a null result.
                filename = InstaXtreme.getFile(link, username);
            } catch (Exception e) {
                e.printStackTrace();
                return uri;
            }
            boolean isVoice = MimeTypeMap.getFileExtensionFromUrl(link).equals("m4a");
            // The configured folder, or the default, picks the branch: a document Uri is written
            // through DocumentFile, anything else as a plain file path.
            UniFile uf = UniFile.fromUri(context, Uri.parse(InstaXtreme.getStrEzDef("download_folder", InstaXtreme.defaultDownloadDir)));
            if (DocumentFile.isDocumentUri(context, uf.getUri()) && !isCancelled()) {
                DocumentFile directory = DocumentFile.fromTreeUri(context, uf.getUri());
                // Subfolders nest as chosen/username/voice/filename when both splitting and voice
                // apply; each level is reused if it exists and created otherwise.
                if (InstaXtreme.getBoolTrueEz("split_by_username")) {
                    if (directory.findFile(username) == null || !directory.findFile(username).exists()) {
                        directory = directory.createDirectory(username);
                    } else {
                        directory = directory.findFile(username); //Get the directory if already exists
                    }
                }
                if (isVoice) {
                    if (directory.findFile("voice") == null || !directory.findFile("voice").exists()) {
                        directory = directory.createDirectory("voice");
                    } else {
                        directory = directory.findFile("voice"); //Get the directory if already exists
                    }
                }
                // The MIME type comes from the link's extension, so mp4 gives video/mp4.
                DocumentFile fileToWrite = directory.createFile(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(link)), filename);
                if (directory.getParentFile() != null) // a folder made under the chosen one
                    folder = directory;

                // Copies in 1 KB chunks; a cancel stops the writing but still sets uri, so
                // onCancelled(Uri) can delete the partial file.
                try (InputStream in = url.openStream();
                     OutputStream out = context.getContentResolver().openOutputStream(fileToWrite.getUri())
                ) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        if (isCancelled()) {
                            break;
                        }
                        out.write(buf, 0, len);
                    }

                    uri = fileToWrite.getUri();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The file was made for this download, so a failed copy leaves nothing behind.
                    if (fileToWrite != null)
                        fileToWrite.delete();
                }
            } else if (!isCancelled()) {
                File file;
                try {
                    // The target becomes chosen/username/ when splitting is on, else the chosen
                    // folder itself; mkdirs creates any missing levels.
                    chosenFolder = new File(uf.getFilePath());
                    file = new File(chosenFolder,
                            (InstaXtreme.getBoolTrueEz("split_by_username")) ? username + "/" : "");
                    file.mkdirs();
                    File tmpFile;
                    if (isVoice) {
                        File dir = new File(file, "voice");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        tmpFile = new File(dir, filename);
                    } else {
                        tmpFile = new File(file, filename);
                    }
                    try (InputStream in = url.openStream();
                         OutputStream out = new FileOutputStream(tmpFile)
                    ) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            if (isCancelled()) {
                                break;
                            }
                            out.write(buf, 0, len);
                        }
                        // Set after a completed or cancelled copy alike; an exception leaves uri
                        // null.
                        uri = Uri.fromFile(tmpFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Cancelled before either branch ran, so nothing was written.
                return uri;
            }
            return uri;
        }

        /**
         * Asks the media scanner to index a plain file so it appears in galleries; only file: Uris
         * are passed here.
         */
        private void scanFile(final Uri file) {
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(file);
            context.sendBroadcast(i);
        }

        @Override
        protected void onCancelled(Uri uri) {
            // Deletes the partial file and then its parent folder if that left it empty, when it is
            // a username or voice folder under the chosen one.
            if (uri != null) {
                if (DocumentFile.isDocumentUri(context, uri)) {
                    DocumentFile tmpFile = DocumentFile.fromSingleUri(context, uri);
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete();
                        // folder stays null when the file sits directly in the chosen tree, so
                        // that root is never removed.
                        DocumentFile parent = folder;
                        if (parent != null && parent.exists() && parent.isDirectory()) {
                            DocumentFile[] children = parent.listFiles();
                            if (children.length == 0) {
                                parent.delete();
                            }
                        }
                    }
                } else {
                    File tmpFile = new File(uri.getPath());
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                        File parent = tmpFile.getParentFile();
                        // Skips the chosen folder itself, so only an emptied username or voice
                        // folder is deleted; the username folder above an emptied voice folder is
                        // left.
                        if (parent.exists() && parent.list().length == 0 && !parent.equals(chosenFolder)) {
                            parent.delete();
                        }
                    }
                }
            }
            // AsyncTask's default onCancelled(Uri) calls onCancelled(), which removes the
            // notification and frees the slot.
            super.onCancelled(uri);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            notificationManagerCompat.cancel(num);
            // Clears the slot, then takes any request made after stopDownloads emptied the queue.
            task = null;
            checkIfCanExecute();
        }

        @SuppressLint("RestrictedApi")
        @Override
        protected void onPostExecute(Uri uri) {
            if (isCancelled()) {
                if (uri != null) {
                    UniFile file = UniFile.fromUri(context, uri);
                    Log.d("instaxtreme", "file deleted? = " + file.delete());
                }
                notificationManagerCompat.cancel(num);
                task = null;
                return;
            }
            if (uri != null) {
                // Plain file Uris are scanned and, for the view intent, turned into content Uris
                // through FileProvider, since newer Android refuses to hand file: Uris to other
                // apps.
                if (uri.toString().startsWith("file:/")) {
                    scanFile(uri);
                }

                UniFile file = UniFile.fromUri(context, uri);
                if (InstaXtreme.getBoolEz("notifs_on")) {
                    // The provider authority is the package name with ".android" replaced by
                    // ".fileprovider", so a.android becomes a.fileprovider.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri.toString().startsWith("file:/") ? FileProvider.getUriForFile(context, context.getPackageName().replace(".android", ".fileprovider"), new File(file.getFilePath())) : uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, num, intent, 0);

                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(InstaXtreme.getStringEz("download_complete"))
                            .setContentText(file.getName())
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setContentIntent(pendingIntent);
                    // Removes the cancel action added in onPreExecute, which no longer applies
                    // once the file is saved.
                    mBuilder.mActions.clear();
                    notificationManagerCompat.notify(num, mBuilder.build());
                } else {
                    // With notifications off, the ongoing notification is removed and a toast
                    // shows the saved path instead.
                    notificationManagerCompat.cancel(num);
                    InstaXtreme.MakeText(InstaXtreme.getStringEz("downloaded_media_toast") + file.getFilePath());
                }
                task = null;
                checkIfCanExecute();
            } else {
                // A null result means connecting, naming or copying failed; the notification is
                // dropped and the queue moves on.
                Log.d("instaxtreme", "result null");
                notificationManagerCompat.cancel(num);
                task = null;
                checkIfCanExecute();
            }

        }
    }

    @SuppressLint("Deprecation")
    private NotificationCompat.Builder getNotificationBuilder(String id) {
        // From Android O a notification must name a channel, so the channel is prepared first;
        // older versions use the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(id);
            return new NotificationCompat.Builder(context, id);
        }
        return new NotificationCompat.Builder(context);
    }

    @TargetApi(26)
    private void prepareChannel(String id) {
        final String name = InstaXtreme.getStringEz("app_name");
        final String description = "Downloads";
        final int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel nChannel = nm.getNotificationChannel(id);

        // Created only when missing, so an existing channel keeps the settings it already has; low
        // importance with no vibration or lights keeps download notifications quiet.
        if (nChannel == null) {
            nChannel = new NotificationChannel(id, name, importance);
            nChannel.enableVibration(false);
            nChannel.enableLights(false);
            nChannel.setDescription(description);
            nm.createNotificationChannel(nChannel);
        }
    }

    /**
     * Clears pending requests before cancelling, so the cancelled task's onCancelled finds nothing
     * to start next; cancel(true) also interrupts the running copy.
     */
    static void stopDownloads() {
        queue.clear();
        if (task != null)
            task.cancel(true);
    }
}
