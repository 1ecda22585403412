/*
 * Listens for the download notification's cancel broadcast and, on a STOP_ACTION match, clears the
 * queue and cancels the running download.
 */
package me.tellano.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloaderReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        if (Downloader.STOP_ACTION.equals(intent.getAction())) {
            Downloader.stopDownloads();
        }
    }
}
