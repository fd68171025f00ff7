/*
 * Lets the user pick several education levels from a list loaded from the server, and returns the
 * picks as JSON. The caller's current picks arrive as a JSON extra and are parsed straight into
 * mEducationLevels, the one record of what is checked. The adapter holds every level from the API,
 * and each row's check box is worked out from id membership in that list. Row and check-box taps
 * add or remove entries, and Save serializes the list into the result intent. Back finishes
 * without setting a result, so the caller gets the default cancelled result.
 */
package com.dorlavia.ui.me.my_profile.preferences;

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
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.retrofit.EducationLevelsResultRetModel;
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

public class EditWantEducationLevelActivity extends DorlaViaBaseActivity
{
    /**
     * Extra read in onCreate: a JSON array of EducationLevelModel, the same shape Save writes
     * back.
     */
    public static final String INTENT_KEY_EDUCATION_LEVELS_JSON = "intent_key_edit_want_education_level_activity_education_levels_json";
    /**
     * Extra written on Save: a JSON array of the selected EducationLevelModel objects.
     */
    public static final String INTENT_KEY_RESULT_EDUCATION_LEVELS_JSON = "intent_key_edit_want_education_level_activity_result_education_levels_json";

    /**
     * Only the selected levels, in the order they were picked; this, not the adapter, is what Save
     * returns. It is non-null after onCreate.
     */
    private List<EducationLevelModel> mEducationLevels;
    /**
     * Holds every level from the API and stays empty until the request succeeds.
     */
    private EducationLevelsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_want_education_level);

        String jsonEducationLevels = getIntent().getStringExtra(INTENT_KEY_EDUCATION_LEVELS_JSON);
        Gson gson = new Gson();
        Type educationLevelType = new TypeToken<List<EducationLevelModel>>()
        {}.getType();
        // Gson returns null for a missing extra, so the check below replaces null with an empty
        // list.
        mEducationLevels = gson.fromJson(jsonEducationLevels, educationLevelType);
        if (mEducationLevels == null)
        {
            mEducationLevels = new ArrayList<>();
        }
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_education_level_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.edit_want_education_level_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Includes picks the API list no longer contains, because mEducationLevels is
                // never filtered against the adapter rows.
                String jsonEducationLevels = gson.toJson(mEducationLevels);
                returnIntent.putExtra(INTENT_KEY_RESULT_EDUCATION_LEVELS_JSON, jsonEducationLevels);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        ListView listViewEducationLevels = (ListView) findViewById(R.id.edit_want_education_level_list_view);
        // The adapter starts empty, so no rows show until the response arrives.
        mAdapter = new EducationLevelsAdapter(this, new ArrayList<EducationLevelModel>());
        listViewEducationLevels.setAdapter(mAdapter);

        // Load data from API
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIService.getService().getEducationLevels().enqueue(new Callback<EducationLevelsResultRetModel>()
        {
            @Override
            public void onResponse(final Response<EducationLevelsResultRetModel> response, final Retrofit retrofit)
            {
                // Dismisses only while the activity is alive and the dialog is showing. Any
                // exception from dismiss is printed and ignored, so handling continues.
                if (!isFinishing() && loadingDialog.isShowing())
                {
                    try
                    {
                        loadingDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The order matters: a null body is tested before reading its errors and
                // educationLevels fields.
                if (response.body() == null)
                {
                    DorlaViaDialog alertDialog = new DorlaViaDialog(EditWantEducationLevelActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    alertDialog.show(getString(R.string.failed_to_load_data), "");
                }
                else if (response.body().errors.size() > 0)
                {
                    // The server reported errors, so its messages are shown and the rows stay as
                    // they were.
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantEducationLevelActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                }
                else
                {
                    // Clearing first stops a repeated response from doubling the rows. Tick state
                    // is untouched because getView rebuilds it from mEducationLevels.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().educationLevels);
                }
            }

            @Override
            public void onFailure(final Throwable t)
            {
                if (!isFinishing() && loadingDialog.isShowing())
                {
                    try
                    {
                        loadingDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // A failed call shows the same generic error as a null body, and the list remains
                // empty.
                DorlaViaDialog alertDialog = new DorlaViaDialog(EditWantEducationLevelActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                alertDialog.show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Linear search returning the first matching position, or -1. For example, with ids [1, 4], id
     * 4 gives 1 and id 7 gives -1.
     */
    private int getIndexFromSelectedEducationLevelsById(final int educationLevelId)
    {
        for (int i = 0; i < mEducationLevels.size(); i++)
        {
            EducationLevelModel educationLevel = mEducationLevels.get(i);
            if (educationLevel.educationLevelId == educationLevelId)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * The absence check keeps each id at most once, even if the row and its box both report a tap.
     */
    private void addSelectedEducationLevel(final EducationLevelModel educationLevel)
    {
        if (getIndexFromSelectedEducationLevelsById(educationLevel.educationLevelId) == -1)
        {
            mEducationLevels.add(educationLevel);
        }
    }

    private void removeSelectedEducationLevelById(final int educationLevelId)
    {
        // Removes by the position found for the id. For example, removing id 1 from [1, 4, 2]
        // leaves [4, 2].
        mEducationLevels.remove(getIndexFromSelectedEducationLevelsById(educationLevelId));
    }

    // Custom Adapter for the ListView
    private class EducationLevelsAdapter extends ArrayAdapter<EducationLevelModel>
    {
        public EducationLevelsAdapter(final Context context, final ArrayList<EducationLevelModel> educationLevelModels)
        {
            // Resource id 0 because getView inflates its own row layout.
            super(context, 0, educationLevelModels);
        }

        /**
         * Stored in the row view's tag, so recycled rows reuse the looked-up views.
         */
        private class ViewHolder
        {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }

        @Override
        public View getView(final int rowIndex, View convertView, final ViewGroup parent)
        {
            final ViewHolder holder;
            final EducationLevelModel educationLevelModel = getItem(rowIndex);

            // Only new rows are inflated; recycled ones fetch their holder from the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                View myView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                holder.relativeLayout = (RelativeLayout) myView.findViewById(R.id.text_check_box_list_row_relative_layout);
                holder.textBox = (TextView) myView.findViewById(R.id.text_check_box_list_row_text_box);
                holder.checkBox = (CheckBox) myView.findViewById(R.id.text_check_box_list_row_check_box);
                holder.viewSeparator = myView.findViewById(R.id.text_check_box_list_row_separator);

                myView.setTag(holder);
                convertView = myView;
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textBox.setText(educationLevelModel.description);
            // The tick comes from membership in mEducationLevels on every bind, so recycled rows
            // never keep a previous row's state.
            holder.checkBox.setChecked(getIndexFromSelectedEducationLevelsById(educationLevelModel.educationLevelId) != -1);

            // Listeners are set again on every bind, so they refer to this row's model rather than
            // the recycled view's earlier one.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // A tap on the row body toggles the box by hand first, so the state read next
                    // is the new one.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked())
                    {
                        addSelectedEducationLevel(educationLevelModel);
                    }
                    else
                    {
                        removeSelectedEducationLevelById(educationLevelModel.educationLevelId);
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // The CheckBox toggles itself before onClick runs, so only the selection list
                    // needs syncing.
                    if (holder.checkBox.isChecked())
                    {
                        addSelectedEducationLevel(educationLevelModel);
                    }
                    else
                    {
                        removeSelectedEducationLevelById(educationLevelModel.educationLevelId);
                    }
                }
            });

            // This cast requires the separator's parent in the row layout to be a LinearLayout.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewSeparator.getLayoutParams();
            // The final row's separator runs edge to edge, and the others are indented by the
            // horizontal padding. With 3 rows, only rowIndex 2 gets zero margin.
            if (rowIndex == getCount() - 1)
            {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            else
            {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            holder.viewSeparator.setLayoutParams(layoutParams);

            return convertView;
        }
    }
}
