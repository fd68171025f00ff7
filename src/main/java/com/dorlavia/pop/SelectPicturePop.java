/*
 * Popup window that offers report, block and cancel buttons for a named user, plus a second panel
 * of four report reasons. The three-argument constructor inflates the layout, labels the buttons
 * with the name and sends every button click to onClick. Tapping report swaps to the reasons
 * panel. Picking a reason passes its localized text to OnDialogListener.onChoosePhoto, block calls
 * onTakePhoto, and either cancel button dismisses. The listener calls do not dismiss the popup,
 * and reset() brings back the main panel before the popup is shown again.
 */
package com.dorlavia.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorlavia.R;

public class SelectPicturePop extends PopupWindow implements View.OnClickListener {

    private View mPopView;
    private Context context;
    private OnDialogListener listener;

    private LinearLayout pop_bg;
    private LinearLayout pop_report_reason;

    public SelectPicturePop(Context context, OnDialogListener onDialogListener) {
        super(context);
    }

    /**
     * The name is appended after a space to the localized report and block labels, so the name x
     * gives the labels report text + " " + x and block text + " " + x.
     */
    public SelectPicturePop(Context context, OnDialogListener listener, String name) {

        super(context);
        this.context = context;
        this.listener = listener;

        // The layout is inflated with a null root, so its root layout size is not applied; width
        // and height are set explicitly just below instead.
        mPopView = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_person_take_pic, null);

        setContentView(mPopView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btn_choose_photo = (Button) mPopView.findViewById(R.id.pop_choose_photo);
        pop_bg = (LinearLayout) mPopView.findViewById(R.id.pop_bg);
        pop_report_reason = (LinearLayout) mPopView.findViewById(R.id.pop_report_reason);
        btn_choose_photo.setText(context.getString(R.string.report) + " " + name);
        Button btn_take_photo = (Button) mPopView.findViewById(R.id.pop_take_photo);
        btn_take_photo.setText(context.getString(R.string.block) + " " + name);
        Button btn_cancel = (Button) mPopView.findViewById(R.id.pop_cancel);


        Button pop_report_reason1 = (Button) mPopView.findViewById(R.id.pop_report_reason1);
        Button pop_report_reason2 = (Button) mPopView.findViewById(R.id.pop_report_reason2);
        Button pop_report_reason3 = (Button) mPopView.findViewById(R.id.pop_report_reason3);
        Button pop_report_reason4 = (Button) mPopView.findViewById(R.id.pop_report_reason4);
        Button pop_report_cancel = (Button) mPopView.findViewById(R.id.pop_report_cancel);

        pop_report_reason1.setOnClickListener(this);
        pop_report_reason2.setOnClickListener(this);
        pop_report_reason3.setOnClickListener(this);
        pop_report_reason4.setOnClickListener(this);
        pop_report_cancel.setOnClickListener(this);

        btn_choose_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Being focusable lets the popup receive key events such as back, which dismisses it.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Without this call, a popup last left on the reasons panel would open there again.
     */
    public void reset() {
        pop_bg.setVisibility(View.VISIBLE);
        pop_report_reason.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the buttons wired in the constructor route clicks here; an id that matches no case
        // does nothing.
        switch (v.getId()) {
            // The report button only swaps panels; no listener call happens until a reason is
            // picked.
            case R.id.pop_choose_photo:
                pop_bg.setVisibility(View.GONE);
                pop_report_reason.setVisibility(View.VISIBLE);
                break;
            case R.id.pop_take_photo:
                listener.onTakePhoto();
                break;
            case R.id.pop_cancel:
                dismiss();
                break;

            case R.id.pop_report_reason1:
                listener.onChoosePhoto(context.getString(R.string.report_reason1));
                break;
            case R.id.pop_report_reason2:
                listener.onChoosePhoto(context.getString(R.string.report_reason2));
                break;
            case R.id.pop_report_reason3:
                listener.onChoosePhoto(context.getString(R.string.report_reason3));
                break;
            case R.id.pop_report_reason4:
                listener.onChoosePhoto(context.getString(R.string.report_reason4));
                break;

            case R.id.pop_report_cancel:
                dismiss();
                break;
        }

    }

    //回调
    public interface OnDialogListener {

        /**
         * Called when the block button is tapped.
         */
        void onTakePhoto();

        /**
         * Receives the localized text of the chosen report reason.
         */
        void onChoosePhoto(String reason);
    }
}
