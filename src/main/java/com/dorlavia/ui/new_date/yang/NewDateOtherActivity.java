/*
 * Shows a review of the new-date choices kept in TransferParamsUtil's static fields (time,
 * relationship, package, date type and merchant) and lets the user go back or confirm. Confirming
 * passes a new NewDateParams to JumpUtil.newDate. On success it opens NewDateConfirmationActivity
 * with the returned DateConfirm as JSON, sets result code 2000, clears the shared fields and
 * finishes. Earlier screens must fill TransferParamsUtil first, because the fields are read only
 * once, in onCreate.
 */
package com.dorlavia.ui.new_date.yang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.DateConfirm;
import com.dorlavia.model_v2.NewDateParams;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.google.gson.Gson;

public class NewDateOtherActivity extends DorlaViaBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_date_other);
        TextView newdate_time_value = (TextView) findViewById(R.id.newdate_time_value);

        // A specific date, when set, takes precedence over the weekday name; either way the text
        // is "<day> @ <hour>".
        if (!TextUtils.isEmpty(TransferParamsUtil.date_time)) {
            newdate_time_value.setText(TransferParamsUtil.date_time + " @ " + TransferParamsUtil.date_hour);
        } else {
            newdate_time_value.setText(TransferParamsUtil.date_week_name + " @ " + TransferParamsUtil.date_hour);
        }
        TextView newdate_dateType_value = (TextView) findViewById(R.id.newdate_dateType_value);
        TextView newdate_other_value = (TextView) findViewById(R.id.newdate_other_value);
        TextView newdate_priority_value = (TextView) findViewById(R.id.newdate_priority_value);
        newdate_priority_value.setText(TransferParamsUtil.package_name);
        newdate_dateType_value.setText(TransferParamsUtil.date_relationship_name);

        // The merchant is optional, so without one only the date type is shown and the " @ "
        // separator is dropped.
        if (TextUtils.isEmpty(TransferParamsUtil.merchant_name)) {
            newdate_other_value.setText(TransferParamsUtil.date_type_name);
        } else {
            newdate_other_value.setText(TransferParamsUtil.date_type_name + " @ " + TransferParamsUtil.merchant_name);
        }

        Button newdate_modify = (Button) findViewById(R.id.newdate_modify);
        Button newdate_ok = (Button) findViewById(R.id.newdate_ok);
        ImageButton new_date_time_back = (ImageButton) findViewById(R.id.new_date_time_back);
        Button new_date_time_done = (Button) findViewById(R.id.new_date_time_done);

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        new_date_time_back.setOnClickListener(this);
        new_date_time_done.setOnClickListener(this);
        newdate_modify.setOnClickListener(this);
        newdate_ok.setOnClickListener(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and modify both just close this screen, leaving the shared fields intact for
            // the previous screen to edit.
            case R.id.new_date_time_back:
            case R.id.newdate_modify:
                finish();
                break;
            // Done and OK both submit the date.
            case R.id.newdate_ok:
            case R.id.new_date_time_done:
                NewDateParams newDateParams = new NewDateParams();
                JumpUtil.newDate(NewDateOtherActivity.this, newDateParams, new DefaultCallback.Listener<DateConfirm>() {
                    @Override
                    public void onSuccess(DateConfirm dateConfirm) {
                        super.onSuccess(dateConfirm);
                        Intent intent = new Intent(NewDateOtherActivity.this, NewDateConfirmationActivity.class);
                        intent.putExtra(NewDateConfirmationActivity.INTENT_KEY_DATE_CONFIRMATION_JSON, new Gson().toJson(dateConfirm));
                        startActivity(intent);
                        // The result is set before finish so that whichever activity started this
                        // one for a result receives code 2000.
                        setResult(2000);
                        // The shared fields are cleared only on success, after the JSON has been
                        // built and the next screen started; otherwise they stay for a retry.
                        TransferParamsUtil.clearNewDateParams();
                        finish();
                    }
                });
                break;

            default:
                break;
        }
    }
}
