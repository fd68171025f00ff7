/*
 * Lets the user select relationship statuses from a server-provided list and returns the selection
 * to the calling screen. The incoming selection is read from a JSON intent extra into
 * mRelationshipStatuses. A Retrofit call fills RelationshipStatusesAdapter with every available
 * status, and each row's checkbox reflects whether that status's id is in the selection. Row and
 * checkbox taps add or remove statuses by id. Save serializes the selection into the result intent
 * with RESULT_OK, and Back finishes without a result.
 */
package com.dorlavia.ui.me.my_profile.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditWantRelationshipStatusActivity extends DorlaViaBaseActivity {

    /**
     * Input key: the caller's chosen statuses as a JSON array of RelationshipStatusModel; the
     * result key carries the same format back.
     */
    public static final String INTENT_KEY_RELATIONSHIP_STATUSES_JSON = "intent_key_edit_want_relationship_status_activity_relationship_statuses_json";

    public static final String INTENT_KEY_RESULT_RELATIONSHIP_STATUSES_JSON = "intent_key_edit_want_relationship_status_activity_result_relationship_statuses_json";

    /**
     * The statuses currently selected, compared by relationshipStatusId. It starts as the intent's
     * list, changes as rows are tapped, and is what Save returns.
     */
    private List<RelationshipStatusModel> mRelationshipStatuses;

    /**
     * Holds all statuses from the server; membership in mRelationshipStatuses decides which rows
     * render checked.
     */
    private RelationshipStatusesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_edit_want_relationship_status);

        // Get intent variables
        String jsonRelationshipStatuses = getIntent().getStringExtra(INTENT_KEY_RELATIONSHIP_STATUSES_JSON);
        Gson gson = new Gson();
        // Builds the runtime type List<RelationshipStatusModel> so Gson can rebuild typed elements
        // despite generic erasure.
        Type relationshipStatusModelListType = new TypeToken<List<RelationshipStatusModel>>(){}.getType();
        mRelationshipStatuses = gson.fromJson(jsonRelationshipStatuses, relationshipStatusModelListType);
        // A missing extra makes fromJson return null; falling back to an empty list means a fresh
        // screen starts with nothing selected.
        if (mRelationshipStatuses == null) {
            mRelationshipStatuses = new ArrayList<>();
        }

        // Initialized nav bar
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_relationship_status_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call, so the caller gets RESULT_CANCELED and keeps its previous
                // selection.
                finish();
            }
        });
        Button btnSave = (Button) findViewById(R.id.edit_want_relationship_status_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Every selected status is written out, whether it came from the intent or from a
                // tap; nothing selected gives "[]".
                String jsonRelationshipStatuses = gson.toJson(mRelationshipStatuses);
                returnIntent.putExtra(INTENT_KEY_RESULT_RELATIONSHIP_STATUSES_JSON, jsonRelationshipStatuses);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // Initialize list view
        ListView listViewRelationshipStatuses = (ListView) findViewById(R.id.edit_want_relationship_status_list_view);
        // Empty until the server responds; the adapter owns this list, separate from the
        // selection.
        mAdapter = new RelationshipStatusesAdapter(this, new ArrayList<RelationshipStatusModel>());
        listViewRelationshipStatuses.setAdapter(mAdapter);

        // Get data from server
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        // Enqueued asynchronously, so the user sees the loading dialog over an empty list until a
        // callback runs.
        DorlaViaAPIService.getService().getRelationshipStatuses().enqueue(new Callback<RelationshipStatusesResultRetModel>() {
            @Override
            public void onResponse(Response<RelationshipStatusesResultRetModel> response, Retrofit retrofit) {
                // Dismiss loading dialog
                if (!isFinishing()) {
                    // The dialog is dismissed only while the activity is alive and the dialog is
                    // showing. Any exception from dismiss is printed so that result handling still
                    // goes ahead.
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Process server results
                if (response.body() == null) {
                    // Show internal server error dialog
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(EditWantRelationshipStatusActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    // No parsed body, as on an unsuccessful HTTP status: an error dialog is shown
                    // and the list stays empty.
                    dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    // Show errors dialog
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantRelationshipStatusActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Add results to list
                    mAdapter.clear();
                    // Clearing first makes a response replace the rows rather than add to them;
                    // the adapter refreshes the ListView after each change.
                    mAdapter.addAll(response.body().relationshipStatuses);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Dismiss loading dialog
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Show error dialog
                DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(EditWantRelationshipStatusActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                // Reached on transport or parsing failure; the screen stays usable for Back, but
                // no rows exist to select.
                dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Walks the selection in order and stops at the first id match. For example, with ids [4, 1,
     * 6], id 1 returns 1 and id 3 returns -1, which callers read as "not selected".
     */
    private int getIndexFromSelectedRelationshipStatusesById(int iRelationshipStatusId) {
        // Finds index in mRelationshipStatuses of relationship status with the given id. Returns -1 if no such
        //	 relationship status exists in mRelationshipStatuses.
        int iIndex = -1;
        for (int i = 0 ; i < mRelationshipStatuses.size() ; i++) {
            RelationshipStatusModel category = mRelationshipStatuses.get(i);
            if (category.relationshipStatusId == iRelationshipStatusId) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    private void addSelectedRelationshipStatus(RelationshipStatusModel relationshipStatus) {
        // Check if relationship status is already selected
        int iIndex = getIndexFromSelectedRelationshipStatusesById(relationshipStatus.relationshipStatusId);
        // Only statuses not yet present are appended, so repeated taps cannot add the same id
        // twice.
        if (iIndex == -1) {
            // Mark relationship status as selected
            mRelationshipStatuses.add(relationshipStatus);
        }
    }

    private void removeSelectedRelationshipStatusById(int iRelationshipStatusId) {
        // The index comes from an id lookup, so an entry that equals the tapped status by id is
        // the one taken out.
        int iIndex = getIndexFromSelectedRelationshipStatusesById(iRelationshipStatusId);
        mRelationshipStatuses.remove(iIndex);
    }

    private class RelationshipStatusesAdapter extends ArrayAdapter<RelationshipStatusModel> {
        /**
         * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
         * calls.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
        public RelationshipStatusesAdapter(Context context,
                                           ArrayList<RelationshipStatusModel> relationshipStatusModels) {
            // Passing 0 as the layout resource is fine, because the overridden getView does its
            // own inflation.
            super(context, 0, relationshipStatusModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get data model
            final RelationshipStatusModel relationshipStatusModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder holder;
            // No view to recycle, so a new row is inflated and its holder is built and attached.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                holder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                holder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Populate the data into the template view using the data object
            holder.textBox.setText(relationshipStatusModel.description);
            int iRelationshipStatusIndex = getIndexFromSelectedRelationshipStatusesById((relationshipStatusModel.relationshipStatusId));
            // Always set from the selection, since a reused row would otherwise keep the previous
            // status's checkbox state.
            holder.checkBox.setChecked(iRelationshipStatusIndex != -1);
            // New listeners on every bind bind this row's model and holder; older listeners would
            // act on the status the recycled row showed before.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row area flips the checkbox in code, then the add-or-remove
                    // branch follows the new state.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedRelationshipStatus(relationshipStatusModel);
                    } else {
                        removeSelectedRelationshipStatusById(relationshipStatusModel.relationshipStatusId);
                    }
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this runs, the CheckBox has already toggled itself, so isChecked
                    // is the state after the tap.
                    if (holder.checkBox.isChecked()) {
                        addSelectedRelationshipStatus(relationshipStatusModel);
                    } else {
                        removeSelectedRelationshipStatusById(relationshipStatusModel.relationshipStatusId);
                    }
                }
            });

            // Remove left margin of last Separator
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.viewSeparator.getLayoutParams();
            // With 3 statuses, position 2 is last and gets a zero left margin; positions 0 and 1
            // are indented by activity_horizontal_padding.
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            // Setting the margin in both branches stops a recycled row from carrying over the
            // margin of its previous position.
            holder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
