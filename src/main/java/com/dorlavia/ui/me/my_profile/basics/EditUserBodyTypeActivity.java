/*
 * Lets the user pick a body type from a list fetched from the web service, and returns the choice
 * as the activity result. onCreate attaches an empty adapter, shows a loading dialog and sends an
 * asynchronous Retrofit request. The callback dismisses the dialog and then either fills the
 * adapter or shows an error. Tapping a row overwrites mBodyTypeId and mBodyTypeDescription and
 * redraws so that only the matching row is ticked. Every exit goes through performSaveAndFinish,
 * which returns RESULT_OK with the current selection.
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
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.BodyTypeModel;
import com.dorlavia.model.retrofit.BodyTypesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserBodyTypeActivity extends DorlaViaBaseActivity {

    // Input
    public static final String INTENT_KEY_BODY_TYPE_ID = "intent_key_edit_user_body_type_activity_body_type_id";
    public static final String INTENT_KEY_BODY_TYPE_DESCRIPTION = "intent_key_edit_user_body_type_activity_body_type_description";
    // Output
    public static final String INTENT_KEY_RESULT_BODY_TYPE_ID = "intent_key_edit_user_body_type_activity_result_body_type_id";
    /**
     * Holds the same string as INTENT_KEY_BODY_TYPE_DESCRIPTION, so a value written under either
     * constant is read under the other.
     */
    public static final String INTENT_KEY_RESULT_BODY_TYPE_DESCRIPTION = "intent_key_edit_user_body_type_activity_body_type_description";

    /**
     * Starts as the caller's id, or 0 when absent. Row taps overwrite it, and it decides which
     * checkbox is ticked.
     */
    private int mBodyTypeId;
    private String mBodyTypeDescription;

    private BodyTypesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_body_type);

        // Set input
        mBodyTypeId = this.getIntent().getIntExtra(INTENT_KEY_BODY_TYPE_ID, 0);
        mBodyTypeDescription = this.getIntent().getStringExtra(INTENT_KEY_BODY_TYPE_DESCRIPTION);

        // Back button
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_body_type_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserBodyTypeActivity.this.onBackPressed();
            }
        });

        // Body types list
        ListView listViewBodyTypes = (ListView)findViewById(R.id.edit_user_body_type_list_view);
        // The adapter is attached empty so the list exists before the response arrives. It stays
        // empty if loading fails.
        mAdapter = new BodyTypesAdapter(EditUserBodyTypeActivity.this, new ArrayList<BodyTypeModel>());
        listViewBodyTypes.setAdapter(mAdapter);
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(EditUserBodyTypeActivity.this, getString(R.string.loading));
        loadingDialog.show();
        // enqueue returns at once. The dialog and the adapter are updated later, in whichever
        // callback runs.
        DorlaViaAPIService.getService().getBodyTypes().enqueue(new Callback<BodyTypesResultRetModel>() {
            @Override
            public void onResponse(Response<BodyTypesResultRetModel> response, Retrofit retrofit) {
                // The dialog is dismissed only while the activity is alive and the dialog is still
                // showing. The try/catch keeps an exception thrown by dismiss from cutting the
                // callback short.
                if (!EditUserBodyTypeActivity.this.isFinishing() && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // If the user left while the request was in flight, nothing else is done. This
                // avoids showing dialogs or filling rows on a finishing screen.
                if (EditUserBodyTypeActivity.this.isFinishing())
                    return;
                // A null body means no result model was produced from the response, and it is
                // reported as a generic load failure.
                if (response.body() == null) {
                    // Failed
                    new DorlaViaDialog(EditUserBodyTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                            getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    // Show errors
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserBodyTypeActivity.this,
                            getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Success
                    mAdapter.clear();
                    // This runs only when the body exists and its errors list is empty. The
                    // server's list then replaces the adapter contents.
                    mAdapter.addAll(response.body().bodyTypes);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // This handles network or conversion failures. The dialog is dismissed under the
                // same guard, an error dialog is shown, and the list stays empty.
                if (!EditUserBodyTypeActivity.this.isFinishing() && loadingDialog.isShowing())
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                new DorlaViaDialog(EditUserBodyTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.failed_to_load_data), "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        performSaveAndFinish();
    }

    /**
     * Returns the incoming id and description unchanged when the list never loaded or no row was
     * tapped.
     */
    private void performSaveAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_BODY_TYPE_ID, mBodyTypeId);
        // Writes under the input description key, whose string is identical to the result key, so
        // the caller reads it back with either constant.
        returnIntent.putExtra(INTENT_KEY_BODY_TYPE_DESCRIPTION, mBodyTypeDescription);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    // Adapters

    private class BodyTypesAdapter extends ArrayAdapter<BodyTypeModel> {

        public BodyTypesAdapter(Context context, ArrayList<BodyTypeModel> bodyTypeModels) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, bodyTypeModels);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final BodyTypeModel bodyTypeModel = getItem(position);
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
            viewHolder.textBox.setText(bodyTypeModel.description);
            // The tick is recomputed on every bind, because recycled rows keep their old checked
            // state.
            viewHolder.checkBox.setChecked(bodyTypeModel.bodyTypeId == mBodyTypeId);

            // The listener is replaced on every bind so it captures this row's model.
            // notifyDataSetChanged redraws all rows, and the previously ticked row is cleared.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBodyTypeId = bodyTypeModel.bodyTypeId;
                    mBodyTypeDescription = bodyTypeModel.description;
                    notifyDataSetChanged();
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width, while the other rows are inset by the
            // horizontal padding. The margin is set on every bind, because recycled rows keep the
            // old params.
            if (position == (this.getCount() - 1))
                // Last item
                layoutParams.setMargins(0, 0, 0, 0);
            else
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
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
