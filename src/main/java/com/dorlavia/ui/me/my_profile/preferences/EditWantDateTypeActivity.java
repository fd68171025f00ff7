/*
 * Lets the user pick several date types from a list loaded from the server, and returns the picks
 * as JSON. The caller's current picks arrive as a JSON extra and are converted into mDateTypes.
 * That list alone records what is checked: the adapter holds every type the API returns, and each
 * row's check box is worked out from whether its id is in mDateTypes. Row and check-box taps add
 * to or remove from mDateTypes, and Save serializes it into the result intent. Back finishes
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
import com.dorlavia.model.DateTypeModel;
import com.dorlavia.model.retrofit.DateTypesResultRetModel;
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

public class EditWantDateTypeActivity extends DorlaViaBaseActivity
{
    /**
     * Extra read in onCreate: a JSON array of the caller's chosen date types in the model_v2
     * shape.
     */
    public static final String INTENT_KEY_DATE_TYPES_JSON = "intent_key_edit_want_date_type_activity_date_type_json";
    /**
     * Extra written on Save: a JSON array serialized from DateTypeModel objects, not from the
     * model_v2 type used for the input extra.
     */
    public static final String INTENT_KEY_RESULT_DATE_TYPES_JSON = "intent_key_edit_want_date_type_activity_result_date_types_json";

    /**
     * Only the selected date types, in the order they were picked; Save returns this list, not the
     * adapter's rows. It is non-null after onCreate.
     */
    private List<DateTypeModel> mDateTypes;
    /**
     * Holds every type returned by the API. It stays empty until the request succeeds.
     */
    private DateTypesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_want_date_type);

        String jsonDateTypes = getIntent().getStringExtra(INTENT_KEY_DATE_TYPES_JSON);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List's element type, so Gson builds model_v2
        // objects.
        Type dateTypeType = new TypeToken<List<com.dorlavia.model_v2.unique.DateTypeModel>>()
        {

        }.getType();
        // Gson returns null when the extra is missing, and the check below then leaves mDateTypes
        // as an empty list.
        List<com.dorlavia.model_v2.unique.DateTypeModel> dateTypesModelV2 = gson.fromJson(jsonDateTypes, dateTypeType);
        mDateTypes = new ArrayList<>();
        if (dateTypesModelV2 != null)
        {
            for (com.dorlavia.model_v2.unique.DateTypeModel dateTypeModelV2 : dateTypesModelV2)
            {
                // Each incoming item is copied into DateTypeModel, the type the adapter rows use,
                // so selection ids can be compared against rows.
                DateTypeModel dateType = new DateTypeModel();
                dateType.dateTypeId = Integer.valueOf(dateTypeModelV2.getDate_type_id());
                dateType.description = dateTypeModelV2.getDate_type();
                mDateTypes.add(dateType);
            }
        }

        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_date_type_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.edit_want_date_type_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Serializes the whole selection, including picks the API list no longer contains,
                // because mDateTypes is never filtered against the adapter.
                String jsonDateTypes = gson.toJson(mDateTypes);
                returnIntent.putExtra(INTENT_KEY_RESULT_DATE_TYPES_JSON, jsonDateTypes);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        ListView listViewDateTypes = (ListView) findViewById(R.id.edit_want_date_type_list_view);
        // The adapter starts empty, so the list shows no rows until the API response fills it.
        mAdapter = new DateTypesAdapter(this, new ArrayList<DateTypeModel>());
        listViewDateTypes.setAdapter(mAdapter);

        // Load data from API
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIService.getService().getDateTypes().enqueue(new Callback<DateTypesResultRetModel>()
        {
            @Override
            public void onResponse(final Response<DateTypesResultRetModel> response, final Retrofit retrofit)
            {
                // Dismisses only while the activity is alive and the dialog is still up. Any
                // exception from dismiss is printed and swallowed, so the handling below still
                // runs.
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

                // There are three outcomes, checked in this order: no body shows a generic error,
                // a body with API errors shows those errors, and otherwise the rows are replaced.
                // The null test comes first because the other two read the body.
                if (response.body() == null)
                {
                    DorlaViaDialog alertDialog = new DorlaViaDialog(EditWantDateTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    alertDialog.show(getString(R.string.failed_to_load_data), "");
                }
                else if (response.body().errors.size() > 0)
                {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantDateTypeActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                }
                else
                {
                    // Clearing before addAll stops a repeated response from duplicating rows.
                    // Checked state is not touched here because getView reads it from mDateTypes.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().dateTypes);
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

                // A network or parsing failure shows the same generic error as a null body, and
                // the list stays empty.
                DorlaViaDialog alertDialog = new DorlaViaDialog(EditWantDateTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                alertDialog.show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Linear search by id that returns the position of the first match in mDateTypes, or -1. For
     * example, with selection ids [2, 5], id 5 gives 1.
     */
    private int getIndexFromSelectedDateTypesById(final int dateTypeId)
    {
        for (int i = 0; i < mDateTypes.size(); i++)
        {
            DateTypeModel dateType = mDateTypes.get(i);
            if (dateType.dateTypeId == dateTypeId)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Appends only when the id is absent, so each id is held once even if both the row and its
     * check box report a tap.
     */
    private void addSelectedDateType(final DateTypeModel dateType)
    {
        if (getIndexFromSelectedDateTypesById(dateType.dateTypeId) == -1)
        {
            mDateTypes.add(dateType);
        }
    }

    /**
     * Removes by position, found by id. For example, removing id 2 from [2, 5, 3] finds index 0
     * and leaves [5, 3].
     */
    private void removeSelectedDateTypeById(final int dateTypeId)
    {
        mDateTypes.remove(getIndexFromSelectedDateTypesById(dateTypeId));
    }

    // Custom Adapter for the ListView
    private class DateTypesAdapter extends ArrayAdapter<DateTypeModel>
    {
        public DateTypesAdapter(final Context context, final ArrayList<DateTypeModel> dateTypeModels)
        {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, dateTypeModels);
        }

        /**
         * Cached in the row view's tag, so recycled rows skip the findViewById lookups.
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
            final DateTypeModel dateTypeModel = getItem(rowIndex);

            // Inflates only for new rows; recycled rows reuse the holder stored in their tag.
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

            holder.textBox.setText(dateTypeModel.description);
            // Check state is recomputed from mDateTypes rather than kept in the view, so a
            // recycled row does not carry another row's tick.
            holder.checkBox.setChecked(getIndexFromSelectedDateTypesById(dateTypeModel.dateTypeId) != -1);

            // Listeners are reassigned on every bind, so they capture this row's model rather than
            // the one the recycled view showed before.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // A tap on the row body flips the box by hand, then brings mDateTypes in line
                    // with the new state.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked())
                    {
                        addSelectedDateType(dateTypeModel);
                    }
                    else
                    {
                        removeSelectedDateTypeById(dateTypeModel.dateTypeId);
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // The CheckBox has already toggled itself when onClick runs, so its state is
                    // the new one and only the list needs updating.
                    if (holder.checkBox.isChecked())
                    {
                        addSelectedDateType(dateTypeModel);
                    }
                    else
                    {
                        removeSelectedDateTypeById(dateTypeModel.dateTypeId);
                    }
                }
            });

            // The cast requires the separator's parent in the row layout to be a LinearLayout.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width, and other rows are indented by the
            // horizontal padding. With 4 rows, only rowIndex 3 gets zero margin.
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
