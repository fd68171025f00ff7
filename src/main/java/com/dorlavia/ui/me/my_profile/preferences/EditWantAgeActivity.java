/*
 * Edits a preferred age range with a two-thumb seek bar fixed to 18–99, starting from the bounds
 * passed in the intent. Save returns the chosen bounds as int extras with RESULT_OK, and back
 * finishes without setting a result.
 */
package com.dorlavia.ui.me.my_profile.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class EditWantAgeActivity extends DorlaViaBaseActivity {

    //Intent keys
    public static final String INTENT_KEY_AGE_RANGE_LOWER = "intent_key_edit_want_age_activity_age_range_lower";
    public static final String INTENT_KEY_AGE_RANGE_UPPER = "intent_key_edit_want_age_activity_age_range_upper";
    public static final String INTENT_KEY_RESULT_AGE_RANGE_LOWER = "intent_key_edit_want_age_activity_result_age_range_lower";
    public static final String INTENT_KEY_RESULT_AGE_RANGE_UPPER = "intent_key_edit_want_age_activity_result_age_range_upper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set contentView
        setContentView(R.layout.activity_edit_want_age);

        //Initialize data values
        int ageRangeLower = getIntent().getIntExtra(INTENT_KEY_AGE_RANGE_LOWER, 18);
        // Missing extras fall back to the full bounds, 18 and 99.
        int ageRangeUpper = getIntent().getIntExtra(INTENT_KEY_AGE_RANGE_UPPER, 99);

        //Age range seek bar
        final RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) findViewById(R.id.edit_want_age_range_seek_bar);
        // The absolute bounds are set before the selected values so that the selected values are
        // placed against them.
        rangeSeekBar.setRangeValues(18, 99);
        rangeSeekBar.setSelectedMinValue(ageRangeLower);
        rangeSeekBar.setSelectedMaxValue(ageRangeUpper);

        //Back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_age_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is set as a result here, so the caller gets Activity.RESULT_CANCELED
                // with no extras.
                finish();
            }
        });

        //Save button
        Button btnSave = (Button) findViewById(R.id.edit_want_age_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Return the new data in intent
                Intent returnIntent = new Intent();
                // The casts unbox the Integer values of RangeSeekBar<Integer>, so the extras are
                // stored as ints and can be read with getIntExtra.
                returnIntent.putExtra(INTENT_KEY_RESULT_AGE_RANGE_LOWER, (int) rangeSeekBar.getSelectedMinValue());
                returnIntent.putExtra(INTENT_KEY_RESULT_AGE_RANGE_UPPER, (int) rangeSeekBar.getSelectedMaxValue());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
