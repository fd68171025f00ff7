/*
 * Lets the user choose one residence type from a server-fetched list and returns that choice to
 * the calling screen. The starting id and description come from the launching intent, and the API
 * service supplies the options, which fill the adapter only when the reply has no errors. A tap on
 * either a row or its check box stores that item's id and description in the activity and redraws
 * the list. Leaving by the back key or the back button calls performSaveAndFinish, which puts the
 * held pair into an OK result before the screen closes.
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
import com.dorlavia.model.ResidenceTypeModel;
import com.dorlavia.model.retrofit.ResidenceTypesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserResidenceTypeActivity extends DorlaViaBaseActivity {
    /**
     * Input extras carrying the caller's current residence type id and description.
     */
    public static final String INTENT_KEY_RESIDENCE_TYPE_ID = "intent_key_edit_user_residence_type_activity_residence_type_id";
    public static final String INTENT_KEY_RESIDENCE_TYPE_DESCRIPTION = "intent_key_edit_user_residence_type_activity_residence_type_description";

    /**
     * Output extras the caller reads from the returned intent.
     */
    public static final String INTENT_KEY_RESULT_RESIDENCE_TYPE_ID = "intent_key_edit_user_residence_type_activity_result_residence_type_id";
    public static final String INTENT_KEY_RESULT_RESIDENCE_TYPE_DESCRIPTION = "intent_key_edit_user_residence_type_activity_result_residence_type_description";

    /**
     * Selected id and description, shared by the adapter's check logic and its click handlers and
     * copied into the result on exit.
     */
    private int mResidenceTypeId;
    private String mResidenceTypeDescription;
    private ResidenceTypesAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_residence_type);
        // Without the id extra the selection starts at 0; without the description extra it stays
        // null until a row is tapped.
        mResidenceTypeId = getIntent().getIntExtra(INTENT_KEY_RESIDENCE_TYPE_ID, 0);
        mResidenceTypeDescription = getIntent().getStringExtra(INTENT_KEY_RESIDENCE_TYPE_DESCRIPTION);
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_residence_type_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the overridden back handling so this button also delivers the result.
                onBackPressed();
            }
        });

        ListView listViewResidenceTypes = (ListView) findViewById(R.id.edit_user_residence_type_list_view);
        // An empty backing list keeps the screen blank until the request completes.
        mAdapter = new ResidenceTypesAdapter(this, new ArrayList<ResidenceTypeModel>());
        listViewResidenceTypes.setAdapter(mAdapter);

        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIService.getService().getResidenceTypes().enqueue(new Callback<ResidenceTypesResultRetModel>() {
            @Override
            public void onResponse(Response<ResidenceTypesResultRetModel> response, Retrofit retrofit) {
                // The dialog is closed only when the activity is still running and the dialog is
                // showing; a failing dismiss is logged instead of ending the callback.
                if (!isFinishing() && loadingDialog.isShowing()) { try { loadingDialog.dismiss(); } catch(Exception e) { e.printStackTrace(); } }
                // A late reply after the activity started finishing is ignored.
                if (isFinishing()) return;

                // A null body shows a generic error, server-reported errors are shown in their own
                // dialog, and only a clean reply reaches the list.
                if (response.body() == null) {
                    new DorlaViaDialog(EditUserResidenceTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else if(response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserResidenceTypeActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Clearing before addAll stops rows from doubling if the list is loaded again;
                    // addAll also triggers a redraw.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().residenceTypes);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) { try { loadingDialog.dismiss(); } catch(Exception e) { e.printStackTrace(); } }
                new DorlaViaDialog(EditUserResidenceTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Back never just closes the screen: it always sets RESULT_OK with the current selection
     * first.
     */
    @Override public void onBackPressed() {
        performSaveAndFinish();
    }

    private void performSaveAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_RESULT_RESIDENCE_TYPE_ID, mResidenceTypeId);
        returnIntent.putExtra(INTENT_KEY_RESULT_RESIDENCE_TYPE_DESCRIPTION, mResidenceTypeDescription);
        // Must precede the base onBackPressed, which finishes the activity and sends this result
        // to the caller.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    /**
     * Resource 0 is passed to the super constructor because rows are inflated by hand in getView.
     */
    private class ResidenceTypesAdapter extends ArrayAdapter<ResidenceTypeModel> {
        public ResidenceTypesAdapter(Context context, ArrayList<ResidenceTypeModel> residenceTypeModels) {
            super(context, 0, residenceTypeModels);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ResidenceTypeModel residenceTypeModel = getItem(position);
            ViewHolder viewHolder;
            // A new row is inflated and its views are cached in a tag; a recycled row takes its
            // views from that tag.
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

            viewHolder.textBox.setText(residenceTypeModel.description);
            // Exactly the row whose id equals mResidenceTypeId is checked. For example, with id 2
            // selected, rows with ids 1 and 4 show unchecked, and none is checked if no item uses
            // the held id.
            viewHolder.checkBox.setChecked(residenceTypeModel.residenceTypeId == mResidenceTypeId);

            // Rebound on every call because rows are recycled; the captured item belongs to the
            // current position.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mResidenceTypeId = residenceTypeModel.residenceTypeId;
                    mResidenceTypeDescription = residenceTypeModel.description;
                    notifyDataSetChanged();
                }
            });
            // A tap on the check box toggles its own state instead of reaching the row's listener.
            // This handler makes it select the same way, and the redraw resets every box to match
            // the stored id, so tapping a checked box leaves it checked.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mResidenceTypeId = residenceTypeModel.residenceTypeId;
                    mResidenceTypeDescription = residenceTypeModel.description;
                    notifyDataSetChanged();
                }
            });

            // Only the last row's separator has no left margin; other separators are indented by
            // the horizontal padding. Both branches are needed since a recycled row keeps whatever
            // margins it had before.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            if(position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            // Setting the params again makes the separator lay out with the new margins.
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
