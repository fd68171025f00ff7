/*
 * Third step of the new-date flow: it fetches the date packages through JumpUtil.getPriotities,
 * labels up to four segmented radio buttons with them, and records the chosen package in
 * TransferParamsUtil's static fields. Posting reads every earlier step's values from those same
 * static fields, so the previous screens must have filled them before performPost runs. On a
 * successful post it opens the confirmation screen, returns ACTIVITY_RESULT_CODE_FINISH_ACTIVITY
 * to its caller, clears the shared params and finishes. When the screen it launches sends that
 * same result code back, it passes the code on to its own caller and closes too.
 */
package com.dorlavia.ui.new_date.yang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model.DateModel;
import com.dorlavia.model_v2.DateConfirm;
import com.dorlavia.model_v2.NewDateParams;
import com.dorlavia.model_v2.Priority;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

public class NewDateStep3Activity extends DorlaViaBaseActivity {
    /**
     * Result code that tells a waiting screen to close; this activity passes it on and finishes,
     * and NewDateTimeActivity finishes on it.
     */
    public static final int ACTIVITY_RESULT_CODE_FINISH_ACTIVITY = 2000;

    public static final String INTENT_KEY_DATE_JSON = "intent_key_new_date_step_3_activity_date_json";

    private SegmentedGroup mSegmentedGroupDatePackages;
    private TextView mTextInviteMatches;
    private TextView mTextDateTickets;

    private DateModel mPostingDate;

    /**
     * Packages in the order received; list position, not package id, decides which radio button
     * shows which entry. Stays null until the fetch succeeds.
     */
    private List<Priority> mAllDatePackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_date_step_3);

        mSegmentedGroupDatePackages = (SegmentedGroup) findViewById(R.id.new_date_step_3_segmented_group_date_packages);
        mTextInviteMatches = (TextView) findViewById(R.id.new_date_step_3_text_invite_matches);
        mTextDateTickets = (TextView) findViewById(R.id.new_date_step_3_text_date_tickets);

        // Tapping this text opens NewDateOtherActivity instead of posting; whatever that screen
        // returns is handled in onActivityResult.
        TextView new_date_step_2_place_pass = (TextView) findViewById(R.id.new_date_step_2_place_pass);
        new_date_step_2_place_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });


        ImageButton btnBack = (ImageButton) findViewById(R.id.new_date_step_3_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling overridePendingTransition right after finish swaps the default exit
                // animation for the slide-out one; onBackPressed does the same.
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
            }
        });

        Button btnPostDate = (Button) findViewById(R.id.new_date_step_3_btn_post_date);
        btnPostDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPost();
            }
        });

        //Initial UI and data
        resetUI();

        // Listeners and labels are set only once the packages arrive, so a checked change can
        // never index a null list. With a non-empty result the first package's tips and id are
        // stored at once, so a post made without any tap still carries a package; this call does
        // not itself check the bronze button.
        JumpUtil.getPriotities(this, new DefaultCallback.Listener<List<Priority>>() {
            @Override
            public void onSuccess(List<Priority> result) {
                super.onSuccess(result);
                mAllDatePackages = result;
                registerListeners();
                refreshUI();
                if (!result.isEmpty()) {
                    performDatePackageBtnClick(R.id.new_date_step_3_radio_btn_bronze, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen further down the flow that finishes with this code makes this one set the same
        // code for its caller and close, so the code travels back up the stack.
        if (resultCode == ACTIVITY_RESULT_CODE_FINISH_ACTIVITY) {
            setResult(ACTIVITY_RESULT_CODE_FINISH_ACTIVITY); //通知上层页面
            finish();
        }
    }

    private void goNext() {
        Intent intent = new Intent(this, NewDateOtherActivity.class);
        // Request code 1000 is not checked on return; onActivityResult looks only at the result
        // code.
        startActivityForResult(intent, 1000);
    }

    /**
     * Labels each button by list position and hides those with no matching entry; for a list of
     * two, bronze and silver show entries 0 and 1 while gold and platinum become GONE. Does
     * nothing before the list is loaded.
     */
    private void refreshUI() {
        if (mAllDatePackages != null) {
            RadioButton new_date_step_3_radio_btn_bronze = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_bronze);
            RadioButton new_date_step_3_radio_btn_silver = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_silver);
            RadioButton new_date_step_3_radio_btn_gold = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_gold);
            RadioButton new_date_step_3_radio_btn_platinum = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_platinum);

            //Bronze
            if (mAllDatePackages.size() >= 1) {
                new_date_step_3_radio_btn_bronze.setText(mAllDatePackages.get(0).getName());
            } else {
                new_date_step_3_radio_btn_bronze.setVisibility(View.GONE);
            }

            //Silver
            if (mAllDatePackages.size() >= 2) {
                new_date_step_3_radio_btn_silver.setText(mAllDatePackages.get(1).getName());
            } else {
                new_date_step_3_radio_btn_silver.setVisibility(View.GONE);
            }

            //Gold
            if (mAllDatePackages.size() >= 3) {
                new_date_step_3_radio_btn_gold.setText(mAllDatePackages.get(2).getName());
            } else {
                new_date_step_3_radio_btn_gold.setVisibility(View.GONE);
            }

            //Platinum
            if (mAllDatePackages.size() >= 4) {
                new_date_step_3_radio_btn_platinum.setText(mAllDatePackages.get(3).getName());
            } else {
                new_date_step_3_radio_btn_platinum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }

    private void registerListeners() {
        mSegmentedGroupDatePackages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                performDatePackageBtnClick(checkedId);
            }
        });
    }

    private void resetUI() {
        mTextInviteMatches.setText("");
        mTextDateTickets.setText("");
    }

    /**
     * Linear search by the package's own id rather than its position; returns null when the list
     * is not yet loaded or no entry matches.
     */
    private Priority getDatePackageById(int datePackageId) {
        if (mAllDatePackages != null) {
            for (Priority priority : mAllDatePackages) {
                if (priority.getDate_package_id() == datePackageId) {
                    return priority;
                }
            }
        }
        //Not found
        return null;
    }

    /**
     * Maps the button id to list index 0 to 3, so it relies on refreshUI having hidden every
     * button past the list's end; an unknown id leaves the package null and nothing is updated.
     */
    private void performDatePackageBtnClick(int radioBtnId, boolean goNext) {
        Priority datePackage = null;
        if (radioBtnId == R.id.new_date_step_3_radio_btn_bronze) {
            datePackage = mAllDatePackages.get(0);
        } else if (radioBtnId == R.id.new_date_step_3_radio_btn_silver) {
            datePackage = mAllDatePackages.get(1);
        } else if (radioBtnId == R.id.new_date_step_3_radio_btn_gold) {
            datePackage = mAllDatePackages.get(2);
        } else if (radioBtnId == R.id.new_date_step_3_radio_btn_platinum) {
            datePackage = mAllDatePackages.get(3);
        }
        //Update UI
        if (datePackage != null) {
            //Main tip text
            mTextInviteMatches.setText(String.format(getString(R.string.date_confirm_tip), datePackage.getProfile_matches_count() + ""));

            //Use ticket tip text
            if (radioBtnId == R.id.new_date_step_3_radio_btn_bronze) {
                // Bronze, the first package, gets no ticket text; every other package shows its
                // name and use_tickets count through date_confirm_tip1.
                mTextDateTickets.setText(""); //No tip
            } else {
                mTextDateTickets.setText(String.format(getString(R.string.date_confirm_tip1), datePackage.getName(), datePackage.getUse_tickets() + ""));
            }
            //Save
            TransferParamsUtil.package_id = datePackage.getDate_package_id() + "";
            TransferParamsUtil.package_name = datePackage.getName();
        }
    }

    /**
     * Entry point for taps from the segmented group's listener, which always passes true.
     */
    private void performDatePackageBtnClick(int radioBtnId) {
        performDatePackageBtnClick(radioBtnId, true);
    }

    /**
     * Builds the request entirely from TransferParamsUtil statics written by earlier screens and
     * by the package selection here; nothing is read from this activity's views.
     */
    private void performPost() {
        NewDateParams newDateParams = new NewDateParams();
        newDateParams.setDate_week(TransferParamsUtil.date_week);
        newDateParams.setDate_time(TransferParamsUtil.date_time);
        newDateParams.setDate_hour(TransferParamsUtil.date_hour);
        newDateParams.setDate_type_id(TransferParamsUtil.date_type_id);
        newDateParams.setDate_dist_id(TransferParamsUtil.date_dist_id);
        newDateParams.setMerchant_id(TransferParamsUtil.merchant_id);
        newDateParams.setDate_payer_id(TransferParamsUtil.date_payer_id);
        newDateParams.setDate_gender_id(TransferParamsUtil.date_gender_id);
        newDateParams.setPackage_id(TransferParamsUtil.package_id);
        JumpUtil.newDate(NewDateStep3Activity.this, newDateParams, new DefaultCallback.Listener<DateConfirm>() {
            @Override
            public void onSuccess(DateConfirm dateConfirm) {
                super.onSuccess(dateConfirm);
                //Switch to NewDateConfirmationActivity
                Intent intent = new Intent(NewDateStep3Activity.this, NewDateConfirmationActivity.class);
                // The confirmation screen gets the DateConfirm as Gson JSON under this literal
                // key, so the receiver must read the same key and parse the same type.
                intent.putExtra("intent_key_new_date_confirmation_activity_date_confirmation_json", new Gson().toJson(dateConfirm));
                startActivity(intent);
                // The result is set before finish so the caller's onActivityResult sees the finish
                // code and closes as well; params are cleared only after the confirmation screen
                // has been started with its own copy.
                setResult(ACTIVITY_RESULT_CODE_FINISH_ACTIVITY); //Notify start page
                TransferParamsUtil.clearNewDateParams(); //Clear params
                finish();


            }

        });
    }
}
