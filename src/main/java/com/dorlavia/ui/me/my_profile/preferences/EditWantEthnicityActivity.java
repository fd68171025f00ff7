/*
 * Lets the user pick any number of ethnicities from a checklist and hands the picked set back to
 * the caller. The caller's current picks arrive as a JSON list in the launching intent and are
 * converted into mEthnicities. That list is the one selection state that every row reads when it
 * is bound and every tap changes. The full list of choices is fetched asynchronously from the API
 * behind a loading dialog and put into the adapter. Save serializes mEthnicities back to JSON as
 * the RESULT_OK extra, while the back button finishes without setting a result.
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
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.retrofit.EthnicitiesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditWantEthnicityActivity extends DorlaViaBaseActivity {

    private EthnicitiesAdapter mAdapter;
    /**
     * Extra the caller sets to a JSON array of model_v2 ethnicity objects; it preloads the
     * selection.
     */
    public static final String INTENT_KEY_ETHNICITIES_JSON = "intent_key_edit_want_ethnicity_activity_ethnicities_json";
    /**
     * Extra holding the saved selection as a JSON array of EthnicityModel, which is not the
     * model_v2 type read from the input extra.
     */
    public static final String INTENT_KEY_RESULT_ETHNICITIES_JSON = "intent_key_edit_want_ethnicity_activity_result_ethnicities_json";
    /**
     * Currently selected ethnicities. Entries are matched to API rows only by ethnicityId, so a
     * selected entry and a row count as the same even when they are distinct objects.
     */
    private List<EthnicityModel> mEthnicities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_want_ethnicity);

        /** get ethnicities json from intent */
        String jsonEthnicities = getIntent().getStringExtra(INTENT_KEY_ETHNICITIES_JSON);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<com.dorlavia.model_v2.unique.EthnicityModel>>() {
        }.getType();
        // Gson returns null when the extra is missing, and the null check below turns that into an
        // empty selection.
        List<com.dorlavia.model_v2.unique.EthnicityModel> models = gson.fromJson(jsonEthnicities, listType);
        mEthnicities = new ArrayList<>();
        if (models != null) {
            for (com.dorlavia.model_v2.unique.EthnicityModel model : models) {
                EthnicityModel ethnicityModel = new EthnicityModel();
                ethnicityModel.description = model.getEthnicity();
                // The id goes through Integer.valueOf so it can be compared with == against the
                // int ids of the API rows.
                ethnicityModel.ethnicityId = Integer.valueOf(model.getEthnicity_id());
                mEthnicities.add(ethnicityModel);
            }
        }

        /** initialize views */
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_ethnicity_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.edit_want_ethnicity_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // put the Json string into Intent
                Gson gson = new Gson();
                // Serializes whatever is selected at this moment, including preloaded entries; the
                // selection is not filtered against the rows loaded from the API.
                String jsonEthnicities = gson.toJson(mEthnicities);
                returnIntent.putExtra(INTENT_KEY_RESULT_ETHNICITIES_JSON, jsonEthnicities);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        ListView listViewEthnicities = (ListView) findViewById(R.id.edit_want_ethnicity_list_view);
        // The adapter starts empty and is filled only by a successful API response, so no rows
        // appear until then.
        mAdapter = new EthnicitiesAdapter(this, new ArrayList<EthnicityModel>());
        listViewEthnicities.setAdapter(mAdapter);

        /** load ethnicities from api */
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        Call<EthnicitiesResultRetModel> getEthnicities = DorlaViaAPIService.getService().getEthnicities();
        // enqueue runs the request in the background and delivers the callbacks on the Android
        // main thread, so the adapter and dialogs can be touched directly inside them.
        getEthnicities.enqueue(new Callback<EthnicitiesResultRetModel>() {
            @Override
            public void onResponse(Response<EthnicitiesResultRetModel> response, Retrofit retrofit) {
                // Dismisses only while the activity is alive and the dialog is still up.
                // Dismissing after the window is gone can throw; that exception is printed and
                // swallowed.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null body covers non-successful HTTP responses and bodies that could not be
                // converted, and both end in the same generic failure dialog.
                if (response.body() == null) {
                    new DorlaViaDialog(EditWantEthnicityActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else {
                    if (response.body().errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantEthnicityActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                    } else {
                        // Clearing first keeps a repeated response from duplicating rows.
                        // ArrayAdapter's clear and addAll notify the list so it redraws.
                        mAdapter.clear();
                        mAdapter.addAll(response.body().ethnicities);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network or conversion failures show the same message as an empty body and leave
                // the list empty.
                new DorlaViaDialog(EditWantEthnicityActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Linear search by id over the selection that returns the first matching position, or -1. For
     * a selection with ids [3, 7], asking for 7 gives 1 and asking for 9 gives -1.
     */
    private int getIndexFromSelectedEthnicitiesById(int ethnicityId) {
        int result = -1; // set default result to not found -1
        for (int i = 0; i < mEthnicities.size(); i ++) {
            EthnicityModel model = mEthnicities.get(i);
            if (model.ethnicityId == ethnicityId) {
                // if match found, then return the index of item
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps the selection free of duplicate ids, so an id already present is never appended a
     * second time.
     */
    private void addSelectedEthnicity(EthnicityModel ethnicity) {
        // only add ethnicity if it does not yet exist in the list
        if (getIndexFromSelectedEthnicitiesById(ethnicity.ethnicityId) == -1) {
            mEthnicities.add(ethnicity);
        }
    }

    /**
     * Callers only reach this after unchecking a row, which means the id is selected; the
     * looked-up index goes straight to List.remove(int).
     */
    private void removeSelectedEthnicityById(int ethnicityId) {
        mEthnicities.remove(getIndexFromSelectedEthnicitiesById(ethnicityId));
    }

    /**
     * Shows every ethnicity loaded from the API. A row's check state comes from mEthnicities and
     * is not stored in the row, so a recycled view is always rebound to the current selection.
     */
    private class EthnicitiesAdapter extends ArrayAdapter<EthnicityModel> {

        public EthnicitiesAdapter(Context context, ArrayList<EthnicityModel> ethnicityModels) {
            // Passes resource id 0 because getView inflates its own row layout.
            super(context, 0, ethnicityModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // get the data item for this position
            final EthnicityModel ethnicityModel = getItem(position);

            // check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);

                // set viewHolder as tag
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textBox.setText(ethnicityModel.description);
            // Recomputed on every bind because a recycled row may have shown a different
            // ethnicity.
            viewHolder.checkBox.setChecked(getIndexFromSelectedEthnicitiesById(ethnicityModel.ethnicityId) != -1);

            final ViewHolder holder = viewHolder;
            // Tapping anywhere on the row flips the box in code and then syncs the selection with
            // the new state.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedEthnicity(ethnicityModel);
                    } else {
                        removeSelectedEthnicityById(ethnicityModel.ethnicityId);
                    }
                }
            });

            // A click on the CheckBox itself has already toggled it before onClick runs, so
            // isChecked here is the new state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        addSelectedEthnicity(ethnicityModel);
                    } else {
                        removeSelectedEthnicityById(ethnicityModel.ethnicityId);
                    }
                }
            });

            // The cast requires the separator's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width and the others are indented by
            // activity_horizontal_padding. With 5 rows, only position 4 gets the zero margin.
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // return the completed view to render on screen
            return convertView;
        }

        /**
         * Holds the row's child views in the view tag, so findViewById runs only when a row is
         * first inflated.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
