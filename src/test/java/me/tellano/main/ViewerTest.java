/*
 * Tests the full-screen ImageActivity, TouchImage dragging, the ImageViewer dialog and
 * FixUrlProfile with native graphics, so a real 40×30 PNG is encoded and decoded. A loopback
 * HttpServer serves that PNG for any path ending in .png, and a JSON profile for user 42. Every
 * other path gets a 404. AsyncTasks are made to run inline on the calling thread, so each load
 * finishes inside a looper idle.
 */
package me.tellano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The image viewers and the profile picture (jobs 12 to 14), pictures served from a local server
 * or a local file, decoded as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private HttpServer server;
    private String base;
    private byte[] png;

    @Before
    public void start() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        // Port 0 lets the system choose a free port. base can only be built after start, once the
        // port is known.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // base is read when a request arrives, by which point it is set. The JSON points the
            // profile picture back at this same server.
            byte[] body = path.equals("/users/42/info/")
                    ? ("{\"user\":{\"profile_pic_url\":\"" + base + "pic.png\"}}").getBytes(StandardCharsets.UTF_8)
                    : path.endsWith(".png") ? png : null;
            // A length of -1 sends headers with no body, for the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Runnable::run executes each AsyncTask's background work immediately on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        // A delay of 0 stops at once and frees the port for the next test.
        server.stop(0);
    }

    private static void idle() {
        // Advancing the clock one second also runs delayed posts, such as animation steps, not
        // only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ImageActivity open(String url) {
        // The url extra may be an http link or a plain file path.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("url", url)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void fullScreenImageFromLinkOrLocalFileAndFailure() throws Exception {
        ImageActivity activity = open(base + "photo.png");
        assertEquals(40, ((BitmapDrawable) activity.iv.getDrawable()).getBitmap().getWidth());
        // The progress bar is hidden once the bitmap is set.
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        File local = new File(activity.getCacheDir(), "Avatars/me.png");
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(png);
        }
        // A file path loads from disk, with no request to the server.
        assertNotNull(open(local.getPath()).iv.getDrawable());

        // A 404 closes the activity and shows an error toast.
        activity = open(base + "missing.jpg");
        assertTrue(activity.isFinishing());
        assertEquals("Error[106]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchImageMovesThePictureByDrag() {
        TouchImage image = open(base + "photo.png").iv;
        // Down at (100, 100), then a move to (130, 140): the image matrix's translation must shift
        // by exactly the finger's 30 and 40.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        assertEquals(30f, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f);
    }

    private static ImageView source(Activity activity) {
        ImageView view = new ImageView(activity);
        // A blue 200×200 view stands as the on-screen image the viewer opens from and restores on
        // close.
        view.setImageDrawable(new ColorDrawable(0xFF2196F3));
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        idle();
        return view;
    }

    private static View picture(ImageViewer viewer) {
        // The image is the first child of the first child of the dialog's content frame. A change
        // to that nesting breaks this lookup.
        return ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void zoomViewerLoadsClosesOnBackAndDownloadsOnLongPress() {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("url", base + "photo.png")).setup().get();
        ImageView source = source(activity);
        ImageViewer viewer = new ImageViewer(activity, source, base + "big.png", "bob");
        viewer.show();
        idle();
        // After a second of idling, the opening animation has finished.
        assertFalse(viewer.animate);
        assertEquals(40, ((BitmapDrawable) ((ImageView) picture(viewer)).getDrawable()).getBitmap().getWidth());

        picture(viewer).performLongClick();
        // Without the storage permission, a long press writes nothing.
        assertFalse(new File(InstaXtreme.defaultDownloadDir, "bob/bob_big.png").exists());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.getFragmentManager().findFragmentByTag("storage_permission").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // After the grant, the download lands in a folder named by the username, with the username
        // and an underscore before the file name.
        assertEquals(png.length, new File(InstaXtreme.defaultDownloadDir, "bob/bob_big.png").length());

        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(viewer.isShowing());
        // Closing with back leaves the source view fully opaque.
        assertEquals(1f, source.getAlpha(), 0f);
    }

    @Test
    public void profilePictureFromTheApiOrTheViewsOwn() {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("url", base + "photo.png")).setup().get();
        ImageView source = source(activity);
        // %s in profile_api is replaced by the user id, giving "users/42/info/".
        activity.getSharedPreferences("com.instamod", 0).edit().putString("profile_api", base + "users/%s/info/").commit();
        CharSequence[] waiting = new CharSequence[1];
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The message is captured when the first task runs, which shows the progress dialog is
            // already up before the background work starts.
            if (waiting[0] == null) waiting[0] = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
            command.run();
        });
        new FixUrlProfile(activity, "42", source, "bob").execute();
        idle();
        assertEquals("Please wait…", waiting[0]);
        ImageViewer viewer = (ImageViewer) ShadowDialog.getLatestDialog();
        // For user 42 the viewer gets the url from the JSON and the view it opens from.
        assertEquals(base + "pic.png", viewer.url);
        assertSame(source, viewer.source);

        new FixUrlProfile(activity, "7", source, "bob").execute();
        idle();
        viewer = (ImageViewer) ShadowDialog.getLatestDialog();
        // User 7 gets a 404, so the viewer has no url and shows the source view's own drawable,
        // the same instance.
        assertNull(viewer.url);
        assertSame(source.getDrawable(), ((ImageView) picture(viewer)).getDrawable());
    }
}
