/*
 * Dialog with one host button whose taps go to a registered OnClickListener. Back or an outside
 * touch closes it, while the button itself does not dismiss it.
 */
package com.dorlavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dorlavia.R;

public class NoDateToInviteDialog extends Dialog {

    private NoDateToInviteDialog.OnClickListener mOnClickListener;

    public NoDateToInviteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_no_date_to_invite);

        Button btnHost = (Button) findViewById(R.id.dialog_no_date_to_invite_btn_host);
        btnHost.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after construction still gets the click,
                // and with none set the tap is ignored.
                if (mOnClickListener != null) {
                    mOnClickListener.onHostClick();
                }
            }
        });

    }

    public void setOnClickListener(NoDateToInviteDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onHostClick();
    }
}
