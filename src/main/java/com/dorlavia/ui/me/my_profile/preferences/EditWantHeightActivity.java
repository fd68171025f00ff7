/*
 * Edits a preferred height range with a two-thumb seek bar fixed to 150–250 and returns the chosen
 * bounds. The caller's bounds arrive as int extras and default to the full range. Save puts the
 * selected minimum and maximum into the result extras with RESULT_OK, and back finishes without a
 * result.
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

public class EditWantHeightActivity extends DorlaViaBaseActivity {

    public static final String INTENT_KEY_HEIGHT_RANGE_LOWER = "intent_key_edit_want_height_activity_height_range_lower";
    public static final String INTENT_KEY_HEIGHT_RANGE_UPPER = "intent_key_edit_want_height_activity_height_range_upper";
    public static final String INTENT_KEY_RESULT_HEIGHT_RANGE_LOWER = "intent_key_edit_want_height_activity_result_height_range_lower";
    public static final String INTENT_KEY_RESULT_HEIGHT_RANGE_UPPER = "intent_key_edit_want_height_activity_result_height_range_upper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_want_height);

        /** get the height range values from intent extra */
        int heightRangeLower = getIntent().getIntExtra(INTENT_KEY_HEIGHT_RANGE_LOWER, 150);
        int heightRangeUpper = getIntent().getIntExtra(INTENT_KEY_HEIGHT_RANGE_UPPER, 250);

        /** initialize views */
        final RangeSeekBar rangeSeekBar = (RangeSeekBar) findViewById(R.id.edit_want_height_range_seek_bar);
        // The range is set before the selected values because those values are placed relative to
        // it.
        rangeSeekBar.setRangeValues(150, 250);
        rangeSeekBar.setSelectedMinValue(heightRangeLower);
        rangeSeekBar.setSelectedMaxValue(heightRangeUpper);

        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_height_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.edit_want_height_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The bar was given Integer bounds, so its selected values are Integers, unboxed
                // here into int extras.
                returnIntent.putExtra(INTENT_KEY_RESULT_HEIGHT_RANGE_LOWER, ((Integer)rangeSeekBar.getSelectedMinValue()).intValue());
                returnIntent.putExtra(INTENT_KEY_RESULT_HEIGHT_RANGE_UPPER, ((Integer)rangeSeekBar.getSelectedMaxValue()).intValue());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
