/*
 * Lets the user pick one annual income range from a list passed in as JSON, and returns the choice
 * as the activity result. onCreate reads the current id and description and the JSON list from the
 * intent. Gson turns the JSON into IncomeRange objects, which are loaded into the adapter. Tapping
 * a row overwrites the shared fields mAnnualIncomeRangeId and mAnnualIncomeRangeDescription, and
 * the list is redrawn so that only the matching row is ticked. Both the on-screen back button and
 * the system back key end in performSaveAndFinish, which returns RESULT_OK with whatever is
 * selected at that moment.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.model_v2.IncomeRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditUserAnnualIncomeRangeActivity extends DorlaViaBaseActivity {

    /**
     * Carries the JSON array of income ranges that onCreate deserializes into the rows shown.
     */
    public static final String INTENT_KEY_DATA = "intent_key_data";

    // Input
    public static final String INTENT_KEY_COUNTRY_ID = "intent_key_edit_user_annual_income_range_activity_country_id";
    public static final String INTENT_KEY_ANNUAL_INCOME_RANGE_ID = "intent_key_edit_user_annual_income_range_activity_annual_income_range_id";
    public static final String INTENT_KEY_ANNUAL_INCOME_RANGE_DESCRIPTION = "intent_key_edit_user_annual_income_range_activity_annual_income_range_description";
    // Output
    public static final String INTENT_KEY_RESULT_ANNUAL_INCOME_RANGE_ID = "intent_key_edit_user_annual_income_range_activity_result_annual_income_range_id";
    public static final String INTENT_KEY_RESULT_ANNUAL_INCOME_RANGE_DESCRIPTION = "intent_key_edit_user_annual_income_range_activity_result_annual_income_range_description";

    private int mCountryId;
    /**
     * This is the selected range id. It starts as the caller's value and row taps overwrite it.
     * Each row whose id equals it is drawn with a ticked checkbox.
     */
    private int mAnnualIncomeRangeId;
    /**
     * Stays null when the caller passed no description and no row is tapped, and it is returned
     * that way.
     */
    private String mAnnualIncomeRangeDescription;

    private AnnualIncomeRangesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_annual_income_range);

        // Set input
        mCountryId = this.getIntent().getIntExtra(INTENT_KEY_COUNTRY_ID, 260);
        // With no id extra this is 0, so no row is ticked unless some range actually has id 0.
        mAnnualIncomeRangeId = this.getIntent().getIntExtra(INTENT_KEY_ANNUAL_INCOME_RANGE_ID, 0);
        mAnnualIncomeRangeDescription = this.getIntent().getStringExtra(INTENT_KEY_ANNUAL_INCOME_RANGE_DESCRIPTION);
        // A missing extra gives null here, and Gson returns null for null input. The null check
        // below then leaves the list empty.
        String annualIncomeRangesStr = this.getIntent().getStringExtra(INTENT_KEY_DATA);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<IncomeRange> type, so Gson
        // builds IncomeRange objects and not generic maps.
        Type type = new TypeToken<List<IncomeRange>>(){}.getType();
        List<IncomeRange> annualIncomeRanges = gson.fromJson(annualIncomeRangesStr, type);

        // Back button
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_annual_income_range_btn_back);
        // The on-screen back button goes through onBackPressed, so it saves the result exactly
        // like the system back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserAnnualIncomeRangeActivity.this.onBackPressed();
            }
        });

        // Annual income ranges list
        ListView listViewAnnualIncomeRanges = (ListView)findViewById(R.id.edit_user_annual_income_range_list_view);
        // The adapter is attached empty first and only filled when usable data arrived.
        mAdapter = new AnnualIncomeRangesAdapter(EditUserAnnualIncomeRangeActivity.this, new ArrayList<IncomeRange>());
        listViewAnnualIncomeRanges.setAdapter(mAdapter);
        // Contents are replaced only for a non-null, non-empty list. Otherwise the screen shows no
        // rows, and leaving it returns the incoming selection unchanged.
        if (annualIncomeRanges != null && annualIncomeRanges.size() > 0) {
            mAdapter.clear();
            mAdapter.addAll(annualIncomeRanges);
        }
    }

    @Override
    public void onBackPressed() {
        performSaveAndFinish();
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed, because the override would route
     * straight back here. The result is set first, so it is in place before the activity finishes.
     */
    private void performSaveAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_ANNUAL_INCOME_RANGE_ID, mAnnualIncomeRangeId);
        returnIntent.putExtra(INTENT_KEY_RESULT_ANNUAL_INCOME_RANGE_DESCRIPTION, mAnnualIncomeRangeDescription);
        // RESULT_OK is sent even when nothing was changed, so the caller always receives an id and
        // description.
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    // Adapters

    private class AnnualIncomeRangesAdapter extends ArrayAdapter<IncomeRange> {

        public AnnualIncomeRangesAdapter(Context context, ArrayList<IncomeRange> annualIncomeRangeModels) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the built-in one.
            super(context, 0, annualIncomeRangeModels);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final IncomeRange annualIncomeRangeModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView)convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = (View)convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Populate the data into the template view using the data object
            viewHolder.textBox.setText(annualIncomeRangeModel.getDescription());
            // The tick is recomputed from the shared field on every bind, because a recycled row
            // still shows its previous state. With mAnnualIncomeRangeId = 3, only the row whose
            // range id is 3 is checked.
            viewHolder.checkBox.setChecked(annualIncomeRangeModel.getAnnual_income_range_id() == mAnnualIncomeRangeId);

            // A new listener is set on every bind and replaces the one the recycled row held, so a
            // tap always refers to this position's model. notifyDataSetChanged then redraws every
            // row, which unticks the row chosen before.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnnualIncomeRangeId = annualIncomeRangeModel.getAnnual_income_range_id();
                    mAnnualIncomeRangeDescription = annualIncomeRangeModel.getDescription();
                    notifyDataSetChanged();
                }
            });

            // The cast requires the separator's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width and the others are inset by the
            // horizontal padding. With 5 items, only position 4 gets zero margin. Both branches
            // set the margin, because recycled rows keep the old params.
            if (position == (this.getCount() - 1)) {
                // Last item
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }

        // View lookup cache
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
