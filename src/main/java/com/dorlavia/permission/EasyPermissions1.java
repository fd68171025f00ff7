/*
 * Lets one code path serve both an Activity and a support Fragment: each Object argument is tested
 * for Fragment and otherwise cast to Activity. A caller runs hasPermissions, then
 * requestPermissions, and must forward the system's answer to onRequestPermissionsResult. The
 * denied list reported there can then go to checkDeniedPermissionsNeverAskAgain. Callbacks reach
 * the object only when it implements PermissionCallbacks.
 */
package com.dorlavia.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for an Activity or a support Fragment. A request counts as granted only
 * when every permission in it is granted.
 */
public class EasyPermissions1 {

    /**
     * Implemented by the Activity or Fragment passed in; because it extends the support result
     * callback, the same object also receives the raw system answer that it forwards here.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * True only if all perms are granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6.0, permissions are granted at install time, so there is nothing to
        // check at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty perms array skips the loop and returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When Android says a rationale is due and one is given, it is shown first:
     * OK goes on to ask, Cancel reports all perms denied.
     */
    public static void requestPermissions(final Object object, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // A rationale on any one permission shows the dialog for the whole request; once
            // showRationale is true, || skips the remaining checks.
            showRationale = showRationale || shouldShowRationale(object, perm);
        }
        // Without rationale text, the request goes straight to the system even when Android wants
        // a rationale.
        if (!showRationale || TextUtils.isEmpty(rationale)) {
            executeRequest(object, requestCode, perms);
            return;
        }
        new AlertDialog.Builder(getActivity(object))
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeRequest(object, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel asks the system nothing, so no onRequestPermissionsResult
                        // follows; the denial is reported here instead, with every requested
                        // permission.
                        if (object instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) object).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * Reports the result to receiver: onPermissionsGranted with all perms when every one was
     * granted, otherwise onPermissionsDenied with the denied ones (all perms if the request was
     * interrupted).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        // A receiver without the callbacks gets nothing, so the result is dropped.
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // An index past the end of grantResults counts as denied. For example, two permissions
            // with one result put the second in denied, so a short results array never reports a
            // grant.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The length check stops an empty result from counting as a grant: with no permissions,
        // denied is empty, yet onPermissionsDenied is called with that empty list.
        if (permissions.length > 0 && denied.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * If any of deniedPerms was denied for good ("never ask again"), shows rationale with a button
     * that opens this app's system settings page, and returns true. Otherwise returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, int positiveButton,
                                                              int negativeButton, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // For a just-denied permission, false here is read as "never ask again". The first
            // such permission shows the dialog and returns, so at most one dialog appears per
            // call.
            if (!shouldShowRationale(object, perm)) {
                final Activity activity = getActivity(object);
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package URI opens this app's own details page, where the
                                // user can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, null)
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * Fragment here is the support Fragment imported above; any other object must be an Activity,
     * or the cast throws ClassCastException.
     */
    private static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
    }

    private static void executeRequest(Object object, int requestCode, String... perms) {
        // A Fragment requests through itself, so the answer arrives at the Fragment's own
        // onRequestPermissionsResult.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        }
    }

    private static Activity getActivity(Object object) {
        if (object instanceof Fragment) {
            // Call only while the Fragment is attached; getActivity() returns null otherwise, and
            // the dialogs are built on it.
            return ((Fragment) object).getActivity();
        }
        return (Activity) object;
    }
}
