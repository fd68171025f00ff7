/*
 * Lets the user pick one religious belief from a list fetched from the server, then hands that
 * choice back to the screen that opened it. onCreate reads the current id and description from the
 * launching intent and shows an empty list. It then requests the options through the API service
 * and fills the adapter only when the reply carries no errors. Tapping a row copies that item's id
 * and description into the activity's fields and redraws the list so the check mark moves. Every
 * exit, whether by the back key or the on-screen back button, goes through performSaveAndFinish,
 * which returns the held pair as an OK result.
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
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.ReligiousBeliefModel;
import com.dorlavia.model.retrofit.ReligiousBeliefsResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserReligiousBeliefActivity extends DorlaViaBaseActivity {
    /**
     * Extras the caller supplies: the currently selected id and its description.
     */
    public static final String INTENT_KEY_RELIGIOUS_BELIEF_ID = "intent_key_edit_user_religious_belief_activity_religious_belief_id";
    public static final String INTENT_KEY_RELIGIOUS_BELIEF_DESCRIPTION = "intent_key_edit_user_religious_belief_activity_religious_belief_description";

    /**
     * Extras put on the result intent for the caller to read once this screen closes.
     */
    public static final String INTENT_KEY_RESULT_RELIGIOUS_BELIEF_ID = "intent_key_edit_user_religious_belief_activity_result_religious_belief_id";
    public static final String INTENT_KEY_RESULT_RELIGIOUS_BELIEF_DESCRIPTION = "intent_key_edit_user_religious_belief_activity_result_religious_belief_description";

    /**
     * Current selection. It starts as the caller's values and changes only when a row is tapped;
     * the adapter compares each item against this id to decide its check state.
     */
    private int mReligiousBeliefId;
    private String mReligiousBeliefDescription;
    private ReligiousBeliefsAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_religious_belief);
        // A missing id extra falls back to 0. A missing description stays null and is returned as
        // null unless a row is tapped.
        mReligiousBeliefId = getIntent().getIntExtra(INTENT_KEY_RELIGIOUS_BELIEF_ID, 0);
        mReligiousBeliefDescription = getIntent().getStringExtra(INTENT_KEY_RELIGIOUS_BELIEF_DESCRIPTION);
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_religious_belief_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed so the on-screen button also returns
                // the selection.
                onBackPressed();
            }
        });

        ListView listViewReligiousBeliefs = (ListView) findViewById(R.id.edit_user_religious_belief_list_view);
        // The list starts empty so nothing shows until the request answers; the adapter's own list
        // is later cleared and refilled.
        mAdapter = new ReligiousBeliefsAdapter(this, new ArrayList<ReligiousBeliefModel>());
        listViewReligiousBeliefs.setAdapter(mAdapter);

        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIService.getService().getReligiousBeliefs().enqueue(new Callback<ReligiousBeliefsResultRetModel>() {
            @Override
            public void onResponse(Response<ReligiousBeliefsResultRetModel> response, Retrofit retrofit) {
                // Dismisses only while the activity is alive and the dialog is up; an exception
                // from dismiss is printed and swallowed so the callback carries on.
                if (!isFinishing() && loadingDialog.isShowing()) { try { loadingDialog.dismiss(); } catch(Exception e) { e.printStackTrace(); } }

                // The reply can arrive after the user has left, so stop before touching dialogs or
                // the adapter.
                if (isFinishing()) return;
                // A null body counts as a plain load failure, a body with errors shows those
                // errors, and only an error-free body replaces the list.
                if (response.body() == null) {
                    new DorlaViaDialog(EditUserReligiousBeliefActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else if(response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserReligiousBeliefActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Clearing first keeps a repeated load from duplicating rows; addAll then
                    // makes the ListView redraw.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().religiousBeliefs);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) { try { loadingDialog.dismiss(); } catch(Exception e) { e.printStackTrace(); } }
                new DorlaViaDialog(EditUserReligiousBeliefActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * All back exits land here, so the caller always gets RESULT_OK, even when nothing was
     * changed.
     */
    @Override public void onBackPressed() {
        performSaveAndFinish();
    }

    private void performSaveAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_RELIGIOUS_BELIEF_ID, mReligiousBeliefId);
        returnIntent.putExtra(INTENT_KEY_RESULT_RELIGIOUS_BELIEF_DESCRIPTION, mReligiousBeliefDescription);
        setResult(RESULT_OK, returnIntent);
        // The base implementation finishes the activity, so setResult has to run before it for the
        // caller to receive the intent.
        super.onBackPressed();
    }

    /**
     * Passes layout resource 0 because getView inflates its own row layout and never uses the
     * ArrayAdapter default.
     */
    private class ReligiousBeliefsAdapter extends ArrayAdapter<ReligiousBeliefModel> {
        public ReligiousBeliefsAdapter(Context context, ArrayList<ReligiousBeliefModel> religiousBeliefModels) {
            super(context, 0, religiousBeliefModels);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ReligiousBeliefModel religiousBeliefModel = getItem(position);
            ViewHolder viewHolder;
            // Child views are looked up only for a freshly inflated row; a recycled row reuses the
            // holder stored in its tag.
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

            viewHolder.textBox.setText(religiousBeliefModel.description);
            // Single choice comes from comparing ids. With mReligiousBeliefId 3, only the row
            // whose id is 3 is checked; with 0 and no item using id 0, no row is checked.
            viewHolder.checkBox.setChecked(religiousBeliefModel.religiousBeliefId == mReligiousBeliefId);

            // Set on every call because a recycled row may now show another item; the final local
            // ties the click to this position's item.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReligiousBeliefId = religiousBeliefModel.religiousBeliefId;
                    mReligiousBeliefDescription = religiousBeliefModel.description;
                    // Redraws the visible rows so the old check clears and the new one appears.
                    notifyDataSetChanged();
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator runs full width and the others are indented by the
            // horizontal padding. Both branches set margins because a recycled row keeps the
            // margins of its previous position.
            if(position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            // Reassigning the params makes the view apply the changed margins.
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
