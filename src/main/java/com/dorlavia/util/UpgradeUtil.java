package com.dorlavia.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Downloads a new APK of the app in the background.
 */
public class UpgradeUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private Context context;

    public UpgradeUtil(Context context) {
        this.context = context;
    }

    /**
     * Hands url to the system DownloadManager and returns at once. The finished download shows a
     * notification, and tapping it opens the installer.
     */
    public void download(String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(APK_MIME_TYPE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, null, APK_MIME_TYPE));
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            // A missing or non-http url, or a disabled DownloadManager: no upgrade this time.
            e.printStackTrace();
        }
    }
}
