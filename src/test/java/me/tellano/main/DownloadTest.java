/*
 * These tests check the download queue behind makeRequest against a local HttpServer that serves a
 * 3000-byte body, where paths starting with /slow pause after the first 1024 bytes. AsyncTask work
 * normally runs inline, so the first download of a queue finishes inside makeRequest. Later links
 * wait until idle runs the completion, which starts the next one. The tests cover per-user folders
 * with a voice subfolder, running and finished notifications, a flat folder with no notifications,
 * an unreachable link, a folder picked through a documents provider, and cancelling from the
 * notification. Settings go through the "com.instamod" shared preferences.
 */
package me.tellano.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads (jobs 10 and 11): links from a local server saved by InstaXtreme.makeRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Byte i holds (byte) i, a pattern that repeats every 256 bytes, so a short, shifted or
     * reordered copy fails assertArrayEquals.
     */
    static final byte[] BODY = new byte[3000];
    private HttpServer server;
    private String base;
    private Context context;
    private NotificationManager notifications;
    /**
     * The latches let a test see the slow response's first chunk and then release the rest.
     * cancelSlowDownload replaces them for each call.
     */
    private CountDownLatch firstChunkSent = new CountDownLatch(1);
    private CountDownLatch finishSlow = new CountDownLatch(1);

    @Before
    public void start() throws IOException {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 sends the response chunked, with no length known in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // The slow path flushes 1024 bytes, signals, and waits up to 5 s before writing
                // the full body after them.
                if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                    out.write(BODY, 0, 1024);
                    out.flush();
                    firstChunkSent.countDown();
                    finishSlow.await(5, TimeUnit.SECONDS);
                }
                out.write(BODY);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupt while waiting is
                // wrapped.
                throw new IOException(e);
            }
        });
        // A cached pool lets other requests be served while a slow response is waiting on its
        // latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // AsyncTask background work now runs on the calling thread, so each download starts and
        // finishes before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        // Releases any slow response still waiting, so stopping the server does not hang on it.
        finishSlow.countDown();
        server.stop(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setting(String key, Object value) {
        // commit writes at once, so the setting is in place before the next makeRequest. Any value
        // that is not a String must be a Boolean.
        if (value instanceof String) context.getSharedPreferences("com.instamod", 0).edit().putString(key, (String) value).commit();
        else context.getSharedPreferences("com.instamod", 0).edit().putBoolean(key, (Boolean) value).commit();
    }

    @Test
    public void linksLandOneAtATimeInTheUsersFolders() throws IOException {
        setting("notifs_on", true);
        // The first link downloads during this call; the second is queued behind it.
        InstaXtreme.makeRequest(base + "p/a.jpg?x=1", "bob", context);
        InstaXtreme.makeRequest(base + "v/b.m4a", "bob", context);
        File user = new File(InstaXtreme.defaultDownloadDir, "bob");
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "bob_a.jpg").toPath()));
        // The voice folder does not exist yet because the second link only starts once the first
        // completion runs on the looper.
        assertFalse(new File(user, "voice").exists());
        Notification running = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Downloading", running.extras.getString(Notification.EXTRA_TITLE));
        // While running, the notification names the user and the media type and offers a Cancel
        // action.
        assertEquals("bob(Photo)", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Cancel", running.actions[0].title);

        idle();
        // The first idle runs the photo's completion, which downloads the .m4a link into the
        // user's voice subfolder. The second idle finishes it.
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "voice/bob_b.m4a").toPath()));
        idle();
        List<Notification> done = shadowOf(notifications).getAllNotifications();
        assertEquals(2, done.size());
        for (Notification n : done) {
            assertEquals("Download complete", n.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // Each finished notification opens a content URI for its saved file, built from the
            // name in its text, with the voice subfolder for the audio file.
            assertEquals("content://com.gbinsta.androis/external/InstaXtreme/bob/" + n.extras.getString(Notification.EXTRA_TEXT)
                    .replace("bob_b", "voice/bob_b"), open.getDataString());
        }
    }

    @Test
    public void withoutSplitOrNotificationsAndAfterAnUnreachableLink() {
        setting("split_by_username", false);
        // Nothing listens on port 1, so this link fails; the queue still goes on to the next link.
        InstaXtreme.makeRequest("http://127.0.0.1:1/gone.jpg", "bob", context);
        InstaXtreme.makeRequest(base + "c.mp4", "bob", context);
        idle();
        idle();
        assertFalse(new File(InstaXtreme.defaultDownloadDir, "bob_gone.jpg").exists());
        File saved = new File(InstaXtreme.defaultDownloadDir, "bob_c.mp4");
        assertEquals(BODY.length, saved.length());
        // With notifications not switched on, a toast with the saved path is the only report.
        assertEquals("Saved: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * The device's documents provider, over folders in external storage ("primary:<path>"): the
     * documents protocol (queries, create and delete calls, files) answered by a plain provider.
     */
    public static class Documents extends ContentProvider {
        private static File file(String id) {
            // Document ids have the form primary:<path>; the first 8 characters are the prefix,
            // and the rest is taken relative to external storage.
            return new File(Environment.getExternalStorageDirectory(), id.substring(8));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File doc = file(DocumentsContract.getDocumentId(uri));
            MatrixCursor cursor = new MatrixCursor(projection);
            // The +1 skips the separator after the storage root, so ids for children are rebuilt
            // in the primary:<path> form.
            int root = Environment.getExternalStorageDirectory().getPath().length() + 1;
            // A URI ending in children lists the folder's entries; any other URI describes the
            // document itself. Only existing files give rows.
            for (File f : "children".equals(uri.getLastPathSegment()) ? doc.listFiles() : new File[]{doc}) {
                if (f.exists()) cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, "primary:" + f.getPath().substring(root))
                        .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                        .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            }
            return cursor;
        }

        /** A taken name gets a number, as on a device. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String id = DocumentsContract.getDocumentId(uri);
            // A delete request removes the backing file. Any other method is treated as creating a
            // document.
            if (method.equals("android:deleteDocument")) {
                file(id).delete();
                return new Bundle();
            }
            File folder = file(id);
            String given = extras.getString(Document.COLUMN_DISPLAY_NAME), name = given;
            // For example, if "bob" is taken the name becomes "bob (1)", then "bob (2)".
            for (int i = 1; new File(folder, name).exists(); i++) name = given + " (" + i + ")";
            File f = new File(folder, name);
            try {
                // The directory MIME type makes a folder; anything else makes an empty file.
                if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) f.mkdirs();
                else f.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            // The returned URI stays under the caller's tree, with the child id id + "/" + name.
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id + "/" + name));
            return out;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The backing file is opened with the mode string parsed into the flags
            // ParcelFileDescriptor needs.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The user picks the folder Picked through the documents provider. */
    private void pickTree() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "device.documents";
        // The provider is created under the authority the tree URI names. The resolve info lets
        // the package manager find it as a documents provider.
        Robolectric.buildContentProvider(Documents.class).create(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = info;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        new File(Environment.getExternalStorageDirectory(), "Picked").mkdirs();
        // The setting holds the tree document URI of Picked, which already exists on external
        // storage.
        setting("download_folder", DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri("device.documents", "primary:Picked"), "primary:Picked").toString());
    }

    @Test
    public void aPickedTreeIsWrittenThroughItsDocumentsProvider() throws IOException {
        pickTree();
        InstaXtreme.makeRequest(base + "d.jpg", "bob", context);
        InstaXtreme.makeRequest(base + "e.jpg", "bob", context);
        idle();
        // Both links land in bob's folder inside the picked tree, written through the provider.
        File user = new File(Environment.getExternalStorageDirectory(), "Picked/bob");
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "bob_d.jpg").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "bob_e.jpg").toPath()));
    }

    /**
     * A slow download of eve's into folder is cancelled from its notification after its first chunk;
     * links asked for while the cancel lands follow it.
     */
    private void cancelSlowDownload(File folder, boolean folderKept, String... thenAsked) throws Exception {
        firstChunkSent = new CountDownLatch(1);
        finishSlow = new CountDownLatch(1);
        // A single background thread runs the downloads, so the test thread can send the cancel
        // while the slow response is blocked.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        InstaXtreme.makeRequest(base + "slow.jpg", "eve", context);
        InstaXtreme.makeRequest(base + "next.jpg", "eve", context);
        File partial = new File(folder, "eve_slow.jpg");
        assertTrue(firstChunkSent.await(5, TimeUnit.SECONDS));
        // Polls for up to 2 s (100 times 20 ms) until the first chunk reaches the partial file.
        for (int i = 0; i < 100 && partial.length() == 0; i++) Thread.sleep(20);
        assertEquals(1024, partial.length());

        // Sends the first notification's Cancel action, which the idle below handles.
        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        idle();
        // These links are asked for after the cancel and before the blocked download ends.
        for (String link : thenAsked) InstaXtreme.makeRequest(base + link, "ann", context);
        finishSlow.countDown();
        background.shutdown();
        // Once the server is released, the background thread must finish within 5 s.
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        // Inline execution is restored, and the idle below runs whatever is still queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        idle();
        // The partial file is gone, its folder is removed unless folderKept says it stays, and no
        // notification is left.
        assertFalse(partial.exists());
        assertEquals(folderKept, folder.exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void cancelEmptiesTheQueueAndRemovesThePartialFileAndItsFolder() throws Exception {
        cancelSlowDownload(new File(InstaXtreme.defaultDownloadDir, "eve"), false, "f.jpg", "g.jpg");
        // Of the two links asked for after the cancel, g.jpg is saved in full in ann's folder.
        assertEquals(BODY.length, new File(InstaXtreme.defaultDownloadDir, "ann/ann_g.jpg").length());
        pickTree();
        File picked = new File(Environment.getExternalStorageDirectory(), "Picked");
        // Through the picked tree, eve's subfolder is removed along with the partial file.
        cancelSlowDownload(new File(picked, "eve"), false);
        setting("split_by_username", false); // the chosen folders themselves stay
        cancelSlowDownload(picked, true);
        File plain = new File(Environment.getExternalStorageDirectory(), "Plain");
        plain.mkdirs();
        // download_folder now holds a plain path instead of a tree URI, and that folder stays
        // after the cancel too.
        setting("download_folder", plain.getPath());
        cancelSlowDownload(plain, true);
    }
}
