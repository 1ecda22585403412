/*
 * Sets up, at process start, the static state the helpers rely on. It then tracks activity resumes
 * and pauses to record which activity is in front.
 */
package me.tellano.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * The module's Application: keeps the context that the static helpers use and the activity in
 * front, which storage permission requests are made from.
 */
public class StartApp extends Application implements Application.ActivityLifecycleCallbacks {
    public static Context ctx;
    static Activity front;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the lines below, because getBoolEz reads preferences through ctx.
        ctx = this;
        InstaXtreme.defaultDownloadDir = new File(Environment.getExternalStorageDirectory(), "InstaXtreme").getAbsolutePath();
        // The flag is read once per process start and is false when the key is absent.
        InstaXtreme.IsBlackTheme = InstaXtreme.getBoolEz("black_theme_check");
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // front is cleared only if the paused activity is still the one recorded, so a late pause
        // cannot wipe a newer resume. Between a pause and the next resume front is null, and
        // check_Permission then does nothing.
        if (front == activity) front = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
