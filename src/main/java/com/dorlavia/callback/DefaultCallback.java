/*
 * Turns each BaseCallback outcome into user-facing dialogs or actions and forwards it to an
 * optional Listener. Success is passed straight through. A null body or an error code shows a
 * dialog or takes a code-specific action, then calls the no-argument onFailure. A transport
 * failure shows a DorlaViaDialog only when a title was given, then calls onFailure(t).
 */
package com.dorlavia.callback;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.JumpUtil;

public class DefaultCallback<T> extends BaseCallback<T> {
    /**
     * May be null; every forwarding call checks it first.
     */
    private Listener listener;
    private String titleId;
    private String msgId;

    public DefaultCallback(Activity activity, Dialog dialog, String titleId, String msg, Listener listener) {
        super(activity, dialog);
        this.titleId = titleId;
        this.msgId = msg;
        this.listener = listener;
    }

    @Override
    public void onSuccess(T t) {
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    @Override
    void onSuccess(T t, String msg) {
        if (listener != null) {
            listener.onSuccess(t, msg);
        }
    }

    @Override
    void onFail(Throwable t) {
        // A null or empty titleId skips the dialog, but listener.onFailure(t) below still runs.
        if (!TextUtils.isEmpty(titleId)) {
            final DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(activity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            // onFailureClickSure runs only when the user confirms, and before the dialog closes.
            dorlaViaDialog.setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFailureClickSure();
                    }
                    dorlaViaDialog.dismiss();
                }
            }
            ).show(titleId, t.getMessage());

        }
        if (listener != null) {
            listener.onFailure(t);
        }

    }

    @Override
    void showNull() {
        new DorlaViaDialog(activity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                .show(activity.getString(R.string.failed_to_load_data),
                        activity.getString(R.string.unable_to_get_response));
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    void showError(String msg, int code) {

        // Codes 201 and 405 get their own handling; any other code shows the server's msg in a
        // generic failure dialog, unless the activity is finishing.
        if (code == 201) {
            DorlaViaUtil.showErrorDialogInvalidApikay(activity);
        } else if (code == 405) {
            // The cast requires the activity to be a MainYangActivity, whose mHelper and
            // mInAppBillingSetupOK are passed to the upgrade flow.
            JumpUtil.loadUpgrade(activity, ((MainYangActivity)activity).mHelper,((MainYangActivity)activity).mInAppBillingSetupOK);
        } else {
            if (activity != null && !activity.isFinishing()) {
                DorlaViaUtil.showErrorDialogFromAPIErrors(activity, activity.getString(R.string.fail_to_operate), msg);
            }
        }
        // Whichever branch ran, the no-argument onFailure follows, the same call showNull makes.
        if (listener != null) {
            listener.onFailure();
        }

    }

    /**
     * Every method is an empty default, so callers override only the outcomes they need.
     */
    public static abstract class Listener<T> {
        public void onSuccess(T t) {
        }

        public void onSuccess(T t, String msg) {
        }

        public void onFailure() {
        }

        public void onFailure(Throwable t) {
        }

        public void onFailureClickSure() {
        }
    }
}
