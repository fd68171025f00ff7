/*
 * Lets the user pick one smoking status and returns that choice to the screen that opened it. The
 * starting id and description come from the launching intent. The options come from
 * JumpUtil.getSmokes, whose success callback replaces the adapter's contents. Tapping a row stores
 * that item's id and description in the activity and redraws the list so the check follows. Every
 * back exit goes through performSaveAndFinish, which places the held pair in an OK result.
 */
package com.dorlavia.ui.me.my_profile.basics;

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
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model.SmokingStatusModel;
import com.dorlavia.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class EditUserSmokingStatusActivity extends DorlaViaBaseActivity {
    /**
     * Extras the caller supplies with its current smoking status id and description.
     */
    public static final String INTENT_KEY_SMOKING_STATUS_ID = "intent_key_edit_user_smoking_status_activity_smoking_status_id";
    public static final String INTENT_KEY_SMOKING_STATUS_DESCRIPTION = "intent_key_edit_user_smoking_status_activity_smoking_status_description";

    /**
     * Extras written to the returned intent for the caller.
     */
    public static final String INTENT_KEY_RESULT_SMOKING_STATUS_ID = "intent_key_edit_user_smoking_status_activity_result_smoking_status_id";
    public static final String INTENT_KEY_RESULT_SMOKING_STATUS_DESCRIPTION = "intent_key_edit_user_smoking_status_activity_result_smoking_status_description";

    /**
     * Selection state read by the adapter to check one row and written by its row click handler.
     */
    private int mSmokingStatusId;
    private String mSmokingStatusDescription;
    private SmokingStatusesAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_smoking_status);
        // The id defaults to 0 when absent; the description stays null when absent and is returned
        // as is unless a row is tapped.
        mSmokingStatusId = getIntent().getIntExtra(INTENT_KEY_SMOKING_STATUS_ID, 0);
        mSmokingStatusDescription = getIntent().getStringExtra(INTENT_KEY_SMOKING_STATUS_DESCRIPTION);
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_smoking_status_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed so the button returns the selection
                // too.
                onBackPressed();
            }
        });

        ListView listViewSmokingStatuses = (ListView) findViewById(R.id.edit_user_smoking_status_list_view);
        // Starts with an empty list that the fetch callback fills.
        mAdapter = new SmokingStatusesAdapter(this, new ArrayList<SmokingStatusModel>());
        listViewSmokingStatuses.setAdapter(mAdapter);

        JumpUtil.getSmokes(this, new DefaultCallback.Listener<List<SmokingStatusModel>>() {
            @Override
            public void onSuccess(List<SmokingStatusModel> result) {
                // Runs the base listener's handling before the list is replaced.
                super.onSuccess(result);
                // Clearing first keeps repeated results from duplicating rows; addAll then
                // triggers the redraw.
                mAdapter.clear();
                mAdapter.addAll(result);
            }
        });
    }

    /**
     * Every back exit returns RESULT_OK with the current selection, changed or not.
     */
    @Override public void onBackPressed() {
        performSaveAndFinish();
    }

    private void performSaveAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_SMOKING_STATUS_ID, mSmokingStatusId);
        returnIntent.putExtra(INTENT_KEY_RESULT_SMOKING_STATUS_DESCRIPTION, mSmokingStatusDescription);
        setResult(RESULT_OK, returnIntent);
        // setResult has run by this point, so the base call that finishes the activity delivers
        // it.
        super.onBackPressed();
    }

    /**
     * Resource 0 is unused because getView inflates the row layout itself.
     */
    private class SmokingStatusesAdapter extends ArrayAdapter<SmokingStatusModel> {
        public SmokingStatusesAdapter(Context context, ArrayList<SmokingStatusModel> smokingStatusModels) {
            super(context, 0, smokingStatusModels);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SmokingStatusModel smokingStatusModel = getItem(position);
            ViewHolder viewHolder;
            // New rows are inflated and their views cached in the tag; recycled rows reuse that
            // holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textBox.setText(smokingStatusModel.description);
            // With mSmokingStatusId 1, only the row with id 1 is checked; if no item has the held
            // id, every box stays unchecked.
            viewHolder.checkBox.setChecked(smokingStatusModel.smokingStatusId == mSmokingStatusId);

            // Bound on every call because a recycled row may show a different item; the captured
            // final item is the one at this position.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSmokingStatusId = smokingStatusModel.smokingStatusId;
                    mSmokingStatusDescription = smokingStatusModel.description;
                    // Redraws the visible rows so the check moves to the tapped item.
                    notifyDataSetChanged();
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            // The last separator spans full width and the rest are indented; both branches set
            // margins because recycled rows keep their old ones.
            if(position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
