package com.dorlavia.util;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Manage the app's directories.
 */
public class AppDirectoryManager {

    private static final String APP_ROOT_DIRECTORY_NAME = "DorlaVia";
    private static final String PHOTO_DIRECTORY_NAME = "Photo";
    private static final String LOG_DIRECTORY_NAME = "Log";

    public static final String APP_PUBLIC_ROOT_DIRECTORY_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + APP_ROOT_DIRECTORY_NAME;

    public static final String APP_PUBLIC_PHOTO_DIRECTORY_PATH =
            APP_PUBLIC_ROOT_DIRECTORY_PATH + File.separator + PHOTO_DIRECTORY_NAME;

    public static final String APP_PUBLIC_LOG_DIRECTORY_PATH =
            APP_PUBLIC_ROOT_DIRECTORY_PATH + File.separator + LOG_DIRECTORY_NAME;

    /**
     * Build path for creating a new photo.
     *
     * @return the built path or null if it fails to create the root photo directory
     */
    public static String buildPathForNewPhoto() {
        File photoDirectory = new File(APP_PUBLIC_PHOTO_DIRECTORY_PATH);
        if (!photoDirectory.exists() && !photoDirectory.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return APP_PUBLIC_PHOTO_DIRECTORY_PATH + File.separator + "IMG_" + timeStamp + ".png";
    }

    /**
     * Build path for creating a new log file.
     *
     * @return the built path or null if it fails to create the root log directory
     */
    public static String buildPathForLogFile() {
        File logDirectory = new File(APP_PUBLIC_LOG_DIRECTORY_PATH);
        if (!logDirectory.exists() && !logDirectory.mkdirs()) {
            return null;
        }
        return APP_PUBLIC_LOG_DIRECTORY_PATH + File.separator + "dorlavia.log";
    }
    public static String getFileNameByUri(Context context, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        @SuppressWarnings("deprecation")
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String filename = cursor.getString(column_index);
            return filename;
        } finally {
            cursor.close();
        }
    }
}
