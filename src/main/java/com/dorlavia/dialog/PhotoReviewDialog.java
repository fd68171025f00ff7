/*
 * Dialog offering an upload action and a cancel action, both handled by its own onClick. Every
 * constructor stores the context and then runs init, which builds a window that cannot be
 * canceled. From the user's side, only tapping one of the two text views closes it.
 */
package com.dorlavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.util.JumpUtil;

public class PhotoReviewDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onClick can start MyProfileActivity.
     */
    private Context mContext;

    public PhotoReviewDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PhotoReviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    public PhotoReviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_photoreview);

        TextView dialog_tv_upload = (TextView) findViewById(R.id.dialog_tv_upload);
        TextView dialog_tv_cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        dialog_tv_upload.setOnClickListener(this);
        dialog_tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in init get this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.dialog_tv_upload:
                // Navigation starts before the dialog closes, using the context given to the
                // constructor.
                JumpUtil.jump(mContext, MyProfileActivity.class);
                this.dismiss();
                break;
            case R.id.dialog_tv_cancel:
                this.dismiss();
                break;
        }
    }
}
