/*
 * Lets the user choose exactly one relationship status from a list fetched from the server,
 * starting from the id and description passed in by the caller. onCreate reads those extras into
 * fields, shows a loading dialog and asynchronously fills the adapter with the server's statuses.
 * A row's check box is on only when its id equals the current id, and tapping a row makes that
 * status current and redraws the list. Leaving through either back path returns the current id and
 * description as the result.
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
import com.dorlavia.model.RelationshipStatusModel;
import com.dorlavia.model.retrofit.RelationshipStatusesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The current choice lives in two fields instead of in the adapter, so it survives list refreshes.
 */
public class EditUserRelationshipStatusActivity extends DorlaViaBaseActivity {
    /**
     * Extra holding the status id selected on entry; a missing extra leaves the id at 0.
     */
    public static final String INTENT_KEY_RELATIONSHIP_STATUS_ID =
            "intent_key_edit_user_relationship_status_activity_relationship_status_id";

    /**
     * Extra holding the matching description; it is returned unchanged if the user taps nothing.
     */
    public static final String INTENT_KEY_RELATIONSHIP_STATUS_DESCRIPTION =
            "intent_key_edit_user_relationship_status_activity_relationship_status_description";

    public static final String INTENT_KEY_RESULT_RELATIONSHIP_STATUS_ID =
            "intent_key_edit_user_relationship_status_activity_result_relationship_status_id";

    public static final String INTENT_KEY_RESULT_RELATIONSHIP_STATUS_DESCRIPTION =
            "intent_key_edit_user_relationship_status_activity_result_relationship_status_description";

    /**
     * Compared against each row's id in getView, so a value no row has leaves every box unchecked.
     */
    private int mRelationshipStatusId;
    /**
     * Kept alongside the id so the caller gets a display label without a second lookup; it is null
     * when the extra is absent.
     */
    private String mRelationshipStatusDescription;
    private RelationshipStatusesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_relationship_status);

        Intent intent = getIntent();
        mRelationshipStatusId =
                intent.getIntExtra(INTENT_KEY_RELATIONSHIP_STATUS_ID, 0);
        mRelationshipStatusDescription =
                intent.getStringExtra(INTENT_KEY_RELATIONSHIP_STATUS_DESCRIPTION);

        // Back Button
        ImageButton btnBack =
                (ImageButton) findViewById(R.id.edit_user_relationship_status_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Relationship Status List View
        final ListView listViewRelationshipStatuses =
                (ListView) findViewById(R.id.edit_user_relationship_status_list_view);
        // The adapter starts empty and is filled only after the server call succeeds.
        mAdapter = new RelationshipStatusesAdapter(this, new ArrayList<RelationshipStatusModel>());
        listViewRelationshipStatuses.setAdapter(mAdapter);

        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        Call<RelationshipStatusesResultRetModel> getRelationshipStatusesAPI =
                DorlaViaAPIService.getService().getRelationshipStatuses();

        // The request runs in the background; both callbacks come back for UI work.
        getRelationshipStatusesAPI.enqueue(new Callback<RelationshipStatusesResultRetModel>() {
            @Override
            public void onResponse(
                    Response<RelationshipStatusesResultRetModel> response, Retrofit retrofit) {

                // Dismissal is skipped once finishing, and the try/catch stops a dismiss on a
                // detached window from crashing the callback.
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A missing body gets the same generic load-error dialog as a network failure.
                if (response.body() == null) {

                    // Show error message
                    new DorlaViaDialog(
                            EditUserRelationshipStatusActivity.this,
                            DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                            getString(R.string.failed_to_load_data),
                            "");
                } else {
                    RelationshipStatusesResultRetModel resultModel = response.body();
                    // Errors
                    if (resultModel.errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(
                                EditUserRelationshipStatusActivity.this,
                                getString(R.string.failed_to_load_data),
                                resultModel.errors);
                    } else {
                        // Swapping the adapter's contents redraws the rows; the chosen id is
                        // re-applied per row in getView.
                        mAdapter.clear();
                        mAdapter.addAll(resultModel.relationshipStatuses);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                new DorlaViaDialog(
                        EditUserRelationshipStatusActivity.this,
                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.failed_to_load_data),
                        "");
            }
        });
    }

    /**
     * Both back paths route here, so every exit reports the current choice.
     */
    @Override
    public void onBackPressed() {
        performSaveAndFinish();
    }

    /**
     * Always returns RESULT_OK with the current id and description, whether or not they changed;
     * super.onBackPressed then finishes normally.
     */
    private void performSaveAndFinish() {
        // Save the data
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_RELATIONSHIP_STATUS_ID, mRelationshipStatusId);
        returnIntent.putExtra(INTENT_KEY_RESULT_RELATIONSHIP_STATUS_DESCRIPTION, mRelationshipStatusDescription);
        setResult(RESULT_OK, returnIntent);

        super.onBackPressed();
    }

    private class RelationshipStatusesAdapter extends ArrayAdapter<RelationshipStatusModel> {
        public RelationshipStatusesAdapter(Context context, ArrayList<RelationshipStatusModel> relationshipStatusModels) {
            super(context, 0, relationshipStatusModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final RelationshipStatusModel relationshipStatusModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder;
            // View-holder pattern: child views are looked up once per inflated row and cached in
            // its tag.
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
            // Populate the data into the template view using the data object
            viewHolder.textBox.setText(relationshipStatusModel.description);
            // Set on every bind so recycled rows never show a stale check mark; at most one row
            // per id can be checked.
            viewHolder.checkBox.setChecked(relationshipStatusModel.relationshipStatusId == mRelationshipStatusId);

            // Tapping a row selects it rather than toggling: tapping the checked row keeps it
            // checked. E.g. with current id 2, tapping the row with id 5 sets id 5 and its
            // description, and the redraw unchecks row 2 and checks row 5.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRelationshipStatusId = relationshipStatusModel.relationshipStatusId;
                    mRelationshipStatusDescription = relationshipStatusModel.description;
                    // Rebinds all visible rows so the previously checked row is cleared; without
                    // it only this row would change.
                    notifyDataSetChanged();
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // Last row has a full-width separator while the others are indented; both branches set
            // margins because recycled rows keep the old ones.
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches the row's child views between binds.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
