package me.tellano.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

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
    static final byte[] BODY = new byte[3000];
    private HttpServer server;
    private String base;
    private Context context;
    private NotificationManager notifications;
    private final CountDownLatch firstChunkSent = new CountDownLatch(1);
    private final CountDownLatch finishSlow = new CountDownLatch(1);

    @Before
    public void start() throws IOException {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                    out.write(BODY, 0, 1024);
                    out.flush();
                    firstChunkSent.countDown();
                    finishSlow.await(5, TimeUnit.SECONDS);
                }
                out.write(BODY);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        finishSlow.countDown();
        server.stop(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setting(String key, Object value) {
        if (value instanceof String) context.getSharedPreferences("com.instamod", 0).edit().putString(key, (String) value).commit();
        else context.getSharedPreferences("com.instamod", 0).edit().putBoolean(key, (Boolean) value).commit();
    }

    @Test
    public void linksLandOneAtATimeInTheUsersFolders() throws IOException {
        setting("notifs_on", true);
        InstaXtreme.makeRequest(base + "p/a.jpg?x=1", "bob", context);
        InstaXtreme.makeRequest(base + "v/b.m4a", "bob", context);
        File user = new File(InstaXtreme.defaultDownloadDir, "bob");
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "bob_a.jpg").toPath()));
        assertFalse(new File(user, "voice").exists());
        Notification running = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Downloading", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("bob(Photo)", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Cancel", running.actions[0].title);

        idle();
        assertArrayEquals(BODY, Files.readAllBytes(new File(user, "voice/bob_b.m4a").toPath()));
        idle();
        List<Notification> done = shadowOf(notifications).getAllNotifications();
        assertEquals(2, done.size());
        for (Notification n : done) {
            assertEquals("Download complete", n.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("content://com.gbinsta.androis/external/InstaXtreme/bob/" + n.extras.getString(Notification.EXTRA_TEXT)
                    .replace("bob_b", "voice/bob_b"), open.getDataString());
        }
    }

    @Test
    public void withoutSplitOrNotificationsAndAfterAnUnreachableLink() {
        setting("split_by_username", false);
        InstaXtreme.makeRequest("http://127.0.0.1:1/gone.jpg", "bob", context);
        InstaXtreme.makeRequest(base + "c.mp4", "bob", context);
        idle();
        idle();
        assertFalse(new File(InstaXtreme.defaultDownloadDir, "bob_gone.jpg").exists());
        File saved = new File(InstaXtreme.defaultDownloadDir, "bob_c.mp4");
        assertEquals(BODY.length, saved.length());
        assertEquals("Saved: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** The device's documents provider, over folders in external storage ("primary:<path>"). */
    public static class Documents extends DocumentsProvider {
        static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE};

        private static File file(String id) {
            return new File(Environment.getExternalStorageDirectory(), id.substring(8));
        }

        private static Cursor rows(File... files) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            int root = Environment.getExternalStorageDirectory().getPath().length() + 1;
            for (File f : files) {
                if (f.exists()) cursor.addRow(new Object[]{"primary:" + f.getPath().substring(root), f.getName(),
                        f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(new String[0]); }
        @Override public Cursor queryDocument(String id, String[] projection) { return rows(file(id)); }
        @Override public Cursor queryChildDocuments(String id, String[] projection, String sort) { return rows(file(id).listFiles()); }
        @Override public boolean isChildDocument(String parent, String id) { return id.startsWith(parent); }
        @Override public void deleteDocument(String id) { file(id).delete(); }

        @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String createDocument(String parent, String mime, String name) {
            File f = new File(file(parent), name);
            if (Document.MIME_TYPE_DIR.equals(mime)) f.mkdirs();
            else try { f.createNewFile(); } catch (IOException e) { throw new IllegalStateException(e); }
            return parent + "/" + name;
        }
    }

    @Test
    public void aPickedTreeIsWrittenThroughItsDocumentsProvider() throws IOException {
        ProviderInfo info = new ProviderInfo();
        info.authority = "device.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(Documents.class).create(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = info;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        new File(Environment.getExternalStorageDirectory(), "Picked").mkdirs();
        setting("download_folder", DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri("device.documents", "primary:Picked"), "primary:Picked").toString());

        InstaXtreme.makeRequest(base + "d.jpg", "bob", context);
        idle();
        assertArrayEquals(BODY, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Picked/bob/bob_d.jpg").toPath()));
    }

    @Test
    public void cancelEmptiesTheQueueAndRemovesThePartialFile() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        InstaXtreme.makeRequest(base + "slow.jpg", "eve", context);
        InstaXtreme.makeRequest(base + "next.jpg", "eve", context);
        File user = new File(InstaXtreme.defaultDownloadDir, "eve");
        assertTrue(firstChunkSent.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && new File(user, "eve_slow.jpg").length() == 0; i++) Thread.sleep(20);
        assertEquals(1024, new File(user, "eve_slow.jpg").length());

        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        idle();
        finishSlow.countDown();
        background.shutdown();
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        idle();
        assertFalse(user.exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
