/*
 * Lets the user edit a birthdate with a DatePicker and returns it as a "yyyy-MM-dd" string.
 * onCreate parses the incoming string and moves the picker to that date. If the string is missing
 * or malformed, the exception is caught and the picker keeps its default date. Both back paths end
 * in performSaveAndFinish, which reads the picker and returns RESULT_OK.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditUserBirthdateActivity extends DorlaViaBaseActivity {

    // Input
    public static final String INTENT_KEY_BIRTHDATE_STR = "intent_key_edit_user_birthdate_activity_birthdate";
    // Output
    public static final String INTENT_KEY_RESULT_BIRTHDATE_STR = "intent_key_edit_user_birthdate_activity_result_birthdate";

    private DatePicker mDatePickerBirthdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_birthdate);

        String birthDateStr = getIntent().getStringExtra(INTENT_KEY_BIRTHDATE_STR);

        mDatePickerBirthdate = (DatePicker) findViewById(R.id.edit_user_birthdate_date_picker);

        // This pattern matches the format performSaveAndFinish builds, so a saved value reads back
        // to the same date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A null or malformed string throws here, and the broad catch below handles both
            // cases.
            Date birthDate = dateFormat.parse(birthDateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            // Calendar.MONTH is zero-based, like the picker's month, so it is passed through
            // unchanged.
            mDatePickerBirthdate.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_birthdate_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserBirthdateActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        performSaveAndFinish();
    }

    private void performSaveAndFinish() {
        String year = "" + mDatePickerBirthdate.getYear();
        // The picker's month is zero-based, so 1 is added, and "00" pads to two digits. For 5
        // March 1990, getMonth returns 2, and the result is "1990-03-05".
        String month = (new DecimalFormat("00")).format(mDatePickerBirthdate.getMonth() + 1);
        String day = (new DecimalFormat("00")).format(mDatePickerBirthdate.getDayOfMonth());
        String birthDateStr = year + "-" + month + "-" + day;
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_BIRTHDATE_STR, birthDateStr);
        setResult(Activity.RESULT_OK, returnIntent);
        // Calls the superclass method to finish, because this class's onBackPressed would route
        // back here.
        super.onBackPressed();
    }
}
