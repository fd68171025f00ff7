/*
 * Confirm dialog whose layout and button handlers are set up once in the constructor. Each show
 * call fills and toggles the title, message and two buttons, then displays the dialog. Button taps
 * go to whatever OnClickListener is registered at tap time. Neither button dismisses the dialog
 * itself, so the listener has to.
 */
package com.dorlavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorlavia.R;

/**
 * Title, message and two buttons. Unlike DorlaViaDialog, it can be closed with back or an outside
 * touch.
 */
public class MsgDialog extends Dialog {
    /**
     * Final because they are bound once in the constructor and reused by every show call.
     */
    private final TextView dialog_cancel_title;
    private final TextView dialog_cancel_msg;
    private final Button btnOk;
    private final Button btnCancel;

    /**
     * Read at click time, so it may be set before or after show; while it is null, taps do nothing
     * and the dialog stays open.
     */
    private MsgDialog.OnClickListener mOnClickListener;
    private Context mContext;


    public MsgDialog(Context context) {
        super(context);
        mContext = context;
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_cancel_date);
        dialog_cancel_title = (TextView) findViewById(R.id.dialog_cancel_title);
        dialog_cancel_msg = (TextView) findViewById(R.id.dialog_cancel_msg);

        btnOk = (Button) findViewById(R.id.dialog_cancel_date_btn_ok);
        btnOk.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onOkClick();
                }
            }
        });

        btnCancel = (Button) findViewById(R.id.dialog_cancel_date_btn_cancel);
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancelClick();
                }
            }
        });

    }


    /**
     * An empty argument hides its view. A non-empty argument makes its view visible again, so a
     * reused instance shows what the latest call asks for.
     */
    public void show(String title, String msg, String yes, String no) {
        // Example: show("Quit?", "", "Yes", "No") hides the message view but shows the title and
        // both buttons.
        if (!TextUtils.isEmpty(title)) {
            dialog_cancel_title.setText(title);
            dialog_cancel_title.setVisibility(View.VISIBLE);
        } else {
            dialog_cancel_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog_cancel_msg.setText(msg);
            dialog_cancel_msg.setVisibility(View.VISIBLE);
        } else {
            dialog_cancel_msg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(yes)) {
            btnOk.setText(yes);
            btnOk.setVisibility(View.VISIBLE);
        } else {
            btnOk.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(no)) {
            btnCancel.setText(no);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        show();
    }

    public void show(String title, String msg) {
        // Empty button texts hide both buttons, which leaves only back or an outside touch to
        // close the dialog.
        show(title, msg, "","");
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The callbacks carry no arguments; the implementer decides whether to dismiss.
     */
    public interface OnClickListener {
        void onOkClick();

        void onCancelClick();
    }
}
