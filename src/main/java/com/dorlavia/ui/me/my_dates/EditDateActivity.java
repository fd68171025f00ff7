/*
 * Opens an edit form for one date passed in as JSON, shows its type, merchant and time as a title,
 * and lets the host pick one of three gender options before saving. The form is shown only when
 * the parsed date has a positive id. In that case the date's stored gender setting is fetched from
 * the server to preselect a button. The three select methods share genderId and first restyle
 * every button through resetAllGenderButtons, so only one option is highlighted at a time. Save
 * sends genderId to the server and, on success, finishes with RESULT_OK so the caller can reload.
 */
package com.dorlavia.ui.me.my_dates;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.util.JumpUtil;
import com.google.gson.Gson;

public class EditDateActivity extends DorlaViaBaseActivity {

    private Button mBtnMen;
    private Button mBtnWomen;
    private Button mBtnBoth;
    private Button mBtnSave;
    /**
     * Intent extra that carries the date as a Gson JSON string; HostedDatesActivity writes it with
     * this same key.
     */
    public static final String INTENT_KEY_DATE = "intent_key_edit_date_activity_date";
    /**
     * Stays 0 (the int field default) until a button is selected, then holds 1, 2 or 3; Save
     * ignores clicks while it is 0.
     */
    private int genderId;
    private NormalDate.RequestedUserBean requested_user;
    private NormalDate mDate;
    private DateModel dateModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_date);
        String jsonDate = getIntent().getStringExtra(INTENT_KEY_DATE);
        Gson gson = new Gson();
        mDate = gson.fromJson(jsonDate, NormalDate.class);
        requested_user = mDate.getRequested_user();
        TextView edit_date_title = (TextView) findViewById(R.id.edit_date_title);
        // Joins the three parts with " @ " and a space, e.g. type "Dinner", merchant "Cafe", time
        // "19:00" gives "Dinner @ Cafe 19:00".
        String title = mDate.getDate_type()+" @ "+mDate.getMerchant()+" "+mDate.getDate_time();
        edit_date_title.setText(title);

        final LinearLayout linearLayoutRoot = (LinearLayout) findViewById(R.id.edit_date_linear_layout_root);
        // The form stays hidden unless the id check below passes, so an unloadable date shows only
        // the title and the error dialog.
        linearLayoutRoot.setVisibility(View.GONE);

        mBtnMen = (Button) findViewById(R.id.edit_date_btn_men);
        mBtnWomen = (Button) findViewById(R.id.edit_date_btn_women);
        mBtnBoth = (Button) findViewById(R.id.edit_date_btn_both);
        mBtnSave = (Button) findViewById(R.id.edit_date_btn_save);
        ImageButton btnBack = (ImageButton) this.findViewById(R.id.edit_date_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // date_id is a string parsed with Integer.valueOf, so non-numeric text throws
        // NumberFormatException rather than reaching the else branch.
        if(mDate != null && Integer.valueOf(mDate.getDate_id())>0){

            linearLayoutRoot.setVisibility(View.VISIBLE);
            JumpUtil.loadDate(this, Integer.valueOf(mDate.getDate_id()), new DefaultCallback.Listener<DateModel>(){
                @Override
                public void onSuccess(DateModel dateModel){
                    super.onSuccess(dateModel);
                    // The server value "1" preselects men and "2" preselects women; any other
                    // string, including "3", preselects both.
                    if (dateModel.getDate_gender_ids().equals("1"))
                        selectMenButton();
                    else if(dateModel.getDate_gender_ids().equals("2"))
                        selectWomenButton();
                    else
                        selectBothButton();
                }
            });

            mBtnMen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMenButton();
                }
            });

            mBtnWomen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWomenButton();
                }
            });

            mBtnBoth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBothButton();
                }
            });


            mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent until a gender has been chosen, either by the load callback
                    // or by a tap.
                    if (genderId == 0)
                        return;
                    // The gender goes out as text, e.g. genderId 2 becomes "2".
                    JumpUtil.editDate(EditDateActivity.this, mDate.getDate_id(), genderId + "","", new DefaultCallback.Listener(){
                        @Override
                        public void onSuccess(Object o){
                            super.onSuccess(o);
                            // RESULT_OK is what HostedDatesActivity.onActivityResult checks before
                            // clearing and reloading its upcoming list.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            });
        }else{
            new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
        }
    }

    /**
     * Puts all three buttons back in the gray unselected style, so each select method can then
     * highlight exactly one.
     */
    private void resetAllGenderButtons() {
        mBtnMen.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
        mBtnMen.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnWomen.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
        mBtnWomen.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnBoth.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
        mBtnBoth.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
    }

    private void selectMenButton() {
        resetAllGenderButtons();
        mBtnMen.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
        mBtnMen.setTextColor(Color.WHITE);
        // Men maps to 1, matching the "1" value read from the server in onCreate.
        genderId = 1;
    }

    private void selectWomenButton() {
        resetAllGenderButtons();
        mBtnWomen.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
        mBtnWomen.setTextColor(Color.WHITE);
        genderId = 2;
    }

    private void selectBothButton() {
        resetAllGenderButtons();
        mBtnBoth.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
        mBtnBoth.setTextColor(Color.WHITE);
        genderId = 3;
    }
}
