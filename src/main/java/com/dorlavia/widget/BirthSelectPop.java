/*
 * Shows a bottom-style popup that holds a date wheel with confirm and cancel buttons. Confirm
 * reads the picker's selected date, passes it to the optional listener and then dismisses; cancel
 * only dismisses. The popup fills the width, wraps its height and takes focus.
 */
package com.dorlavia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.R;

public class BirthSelectPop extends PopupWindow {
    private Context context;
    private PopListener popListener;
    private DateSelectorWheelView person_date_picker;


    public BirthSelectPop(Context context) {
        this.context = context;
        init();
    }

    public void setPopListener(PopListener popListener) {
        this.popListener = popListener;
    }

    private void init() {
        // Focusable lets the popup receive input, and because outside touches are not enabled, the
        // buttons are the intended way to close it.
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is set so the popup draws over the screen with the white color
        // resource.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.primary_white_color));
        View view = initView();
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private View initView() {
        View view = View.inflate(context, R.layout.activity_person_pop_date, null);
        TextView person_date_cancel = (TextView) view.findViewById(R.id.person_date_cancel);
        TextView person_date_sure = (TextView) view.findViewById(R.id.person_date_sure);
        person_date_picker = (DateSelectorWheelView) view.findViewById(R.id.person_date_picker);
        person_date_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedDate = person_date_picker.getSelectedDate();
                // The listener is optional; when none is set, confirm simply closes the popup.
                if (popListener != null) {
                    popListener.onSuccess(selectedDate);
                }
                BirthSelectPop.this.dismiss();
            }
        });
        person_date_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthSelectPop.this.dismiss();
            }
        });
        return view;
    }


    /**
     * onSuccess receives whatever getSelectedDate returns, not only a year.
     */
    public interface PopListener {
        void onSuccess(String year);
    }
}
