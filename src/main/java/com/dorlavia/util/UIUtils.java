package com.dorlavia.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorlavia.DorlaViaApplication;

/**
 * Application context, resources and main-thread posting for code that has no Context at hand.
 */
public class UIUtils {

    public static Context getContext() {
        return DorlaViaApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    private static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs r on the main thread, after what is already queued there (layout included).
     */
    public static boolean post(Runnable r) {
        return getHandler().post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getHandler().postDelayed(r, delayMillis);
    }

    public static void showToastSafe(int resId) {
        showToastSafe(getResources().getString(resId));
    }

    /**
     * Shows a short toast from any thread: at once on the main thread, posted from the others.
     */
    public static void showToastSafe(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
