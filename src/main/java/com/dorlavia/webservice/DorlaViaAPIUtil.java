/*
 * Turns a list of server errors into one message. No errors gives "", and a lone error with code
 * "1000" gives a fixed sign-out notice. Any other lone error gives its detail, and several errors
 * are joined with newlines.
 */
package com.dorlavia.webservice;

import com.dorlavia.model.retrofit.ErrorRetModel;

import java.util.List;

public class DorlaViaAPIUtil {

    public static String buildMessageFromErrors(List<ErrorRetModel> errors) {
        String errorMessage = "";

        // A null list throws here, before any branch.
        if (errors.size() == 0) {
            // Do nothing
        } else if (errors.size() == 1 && errors.get(0).code.equals(String.valueOf(1000))) {
            errorMessage = "You are already signed into our iOS app. Please sign out from the iOS app before using our Android app.";
        } else if (errors.size() == 1) {
            errorMessage = errors.get(0).detail;
        } else {
            // Concat error message from each error object
            for (ErrorRetModel errorItem : errors)  {
                errorMessage += errorItem.detail;

                // The newline is left off the item equal to the last element, so errors "a", "b",
                // "c" give "a\nb\nc".
                if (!errorItem.equals(errors.get(errors.size() - 1))) {
                    errorMessage += "\n";
                }
            }
        }

        return errorMessage;
    }
}
