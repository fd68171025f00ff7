/*
 * Screen-size helpers and error dialogs built on DorlaViaDialog. Each dialog method sets a title
 * and message, may attach buttons that dismiss the dialog before starting another activity, and
 * shows the dialog at once. The list variant of showErrorDialogFromAPIErrors scans the API errors
 * for the not-enough-tickets code and offers a button to get more tickets only when that code is
 * present.
 */
package com.dorlavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaViaDialog.DialogType;
import com.dorlavia.model.retrofit.ErrorRetModel;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.webservice.DorlaViaAPIUtil;

import java.util.List;

/**
 * Miscellaneous DorlaVia-wide helper methods.
 */
public class DorlaViaUtil {

    /**
     * Get app's screen width.
     * 
     * @param context used to get the window manager
     * @return the app's screen width
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth;
        // Display.getSize exists from API 13 onward; older releases fall back to the deprecated
        // getWidth. Both give the width of the default display in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    /**
     * Get app's screen height.
     * 
     * @param context used to get the window manager
     * @return the app's screen height
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenHeight;
        // Uses the same version split as getScreenWidth, reading y from getSize or calling the
        // deprecated getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    /**
     * Display error dialog from an API error message.
     * 
     * @param context used to build the dialog
     * @param title title of the dialog
     * @param errors the error message
     */
    public static void showErrorDialogFromAPIErrors(final Context context, String title, String errors) {
        // Shows the given text as is; unlike the list overload, it does not inspect the text for
        // error codes.
        final DorlaViaDialog dialog = new DorlaViaDialog(context, DialogType.DIALOG_TYPE_ERROR);
        dialog.setTitle(title);
        dialog.setMessage(errors);
        boolean hasNotEnoughDateTicketsError = false;
        if (hasNotEnoughDateTicketsError) {
            dialog.setPositiveButtonListener(context.getString(R.string.get_more_tickets),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, GetDateTicketsActivity.class);
                            context.startActivity(intent);
                        }
                    });
        }
        dialog.show();
    }
    /**
     * Unlike the API-error dialogs, this one always offers two buttons: upgrade opens
     * GetDateTicketsActivity, and cancel only closes the dialog.
     */
    public static void showErrorDialogUpgrade(final Context context, String title, String errors) {
        final DorlaViaDialog dialog = new DorlaViaDialog(context, DialogType.DIALOG_TYPE_ERROR);
        dialog.setTitle(title);
        dialog.setMessage(errors);
        dialog.setPositiveButtonListener(context.getString(R.string.upgrade), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it is not left showing when the user returns
                // from the started activity.
                dialog.dismiss();
                Intent intent = new Intent(context, GetDateTicketsActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.setNegativeButtonListener(context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Takes an Activity, so startActivity works without a new-task flag on the intent. Its only
     * button leads to OnboardingActivity, and there is no cancel button.
     */
    public static void showErrorDialogInvalidApikay(final Activity context) {
        final DorlaViaDialog dialog = new DorlaViaDialog(context, DialogType.DIALOG_TYPE_ERROR);
        dialog.setTitle(context.getString(R.string.fail_to_operate));
        dialog.setMessage(context.getString(R.string.other_device));
        dialog.setPositiveButtonListener(context.getString(R.string.go_login), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, OnboardingActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Display error dialog from API errors.
     * 
     * @param context used to build the dialog
     * @param title title of the dialog
     * @param errors list of API errors
     */
    public static void showErrorDialogFromAPIErrors(final Context context, String title,
            List<ErrorRetModel> errors) {
        boolean hasNotEnoughDateTicketsError = false;
        // Stops at the first match. For example, codes "1000" then "1001" set the flag on the
        // second entry, while an empty list leaves it false.
        for (ErrorRetModel error : errors) {
            // The code field is text, so the constant 1001 is turned into "1001" before the equals
            // check.
            if (error.code.equals(String.valueOf(DorlaViaConstant.API_ERROR_CODE_NOT_ENOUGH_DATE_TICKETS))) {
                hasNotEnoughDateTicketsError = true;
                break;
            }
        }
        // The message is built from the whole list, independent of the flag above.
        String errorMessage = DorlaViaAPIUtil.buildMessageFromErrors(errors);
        final DorlaViaDialog dialog = new DorlaViaDialog(context, DialogType.DIALOG_TYPE_ERROR);
        dialog.setTitle(title);
        dialog.setMessage(errorMessage);

        // Without the ticket error, no positive button listener is set here.
        if (hasNotEnoughDateTicketsError) {
            dialog.setPositiveButtonListener(context.getString(R.string.get_more_tickets),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same dismiss-then-start order as the other dialogs: the dialog
                            // closes before GetDateTicketsActivity opens.
                            dialog.dismiss();
                            Intent intent = new Intent(context, GetDateTicketsActivity.class);
                            context.startActivity(intent);
                        }
                    });
        }
        dialog.show();
    }
}
