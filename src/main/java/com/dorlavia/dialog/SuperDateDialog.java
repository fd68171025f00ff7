/*
 * Shows a no-title dialog with a transparent background that offers to arrange an in-person date
 * with a user, building all its text in code from a gender value. A gender of 2 gives "her"/"Her"
 * wording, and any other number gives "him"/"Him". The cancel and date buttons only forward taps
 * to an optional listener set through setOnClickListener, so closing the dialog is left to that
 * listener or to back and outside touches.
 */
package com.dorlavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.model_v2.unique.UserModel;

public class SuperDateDialog extends Dialog {
    private OnClickListener mOnClickListener;


    /**
     * Turns the gender id into text by concatenation, and the other constructor parses it back;
     * user must not be null.
     */
    public SuperDateDialog(Context context, UserModel user) {
        this(context, user.getGender_id() + "");

    }

    public SuperDateDialog(Context context, String gender) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_super_date);
        TextView textTitle = (TextView) findViewById(R.id.dialog_super_date_text_title);
        TextView textInstantDesc = (TextView) findViewById(R.id.dialog_super_date_text_instant_desc);
        TextView textContactTitle = (TextView) findViewById(R.id.dialog_super_date_text_contact_title);
        TextView textContactDesc = (TextView) findViewById(R.id.dialog_super_date_text_contact_desc);
        String himHerString;
        // Integer.valueOf throws NumberFormatException for non-numeric text such as ""; "2" yields
        // "her", while "1" or any other number yields "him".
        if (Integer.valueOf(gender) == 2) {
            himHerString = "her";
        } else {
            himHerString = "him";
        }
        textTitle.setText("Want to date " + himHerString + " in person?");
        textInstantDesc.setText("We date " + himHerString + " out for you at a mutually convenient time and location. All you have to do is show up and enjoy the date!");
        textContactTitle.setText("We contact " + himHerString + " for you");
        textContactDesc.setText("We will contact " + himHerString + " on your behalf, before so you don't need to worry about getting rejected.");

        Button btnCancel = (Button) findViewById(R.id.dialog_super_date_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Cancel does nothing, not even dismiss the dialog.
                if (mOnClickListener != null) {
                    mOnClickListener.onCancelClick();
                }
            }
        });
        Button btnSuperDate = (Button) findViewById(R.id.dialog_super_date_btn_super_date);
        // Repeats the gender test to get the capitalised form for the button label, for example
        // "Date Her" when gender is "2".
        btnSuperDate.setText("Date "+ (Integer.valueOf(gender) == 2 ? "Her" : "Him"));
        btnSuperDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSuperDateClick();
                }
            }
        });
    }

    /**
     * Can be called at any time, since both buttons read the listener only when tapped.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onSuperDateClick();

        void onCancelClick();
    }
}
