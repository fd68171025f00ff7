/*
 * Lets the user pick cuisine categories for a place filter and returns the picks as JSON in the
 * activity result. onCreate reads a JSON list of cuisines from the launching intent and wires the
 * back and save buttons. It then asks the API service for cuisine categories and fills the list
 * adapter when the response carries no errors. The selection lives in cuisineCategoryModels, which
 * the adapter's row and checkbox listeners change through the add and remove helpers; the save
 * button serializes that list. Back finishes without setting a result.
 */
package com.dorlavia.ui.new_date.filter_place;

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
import com.dorlavia.model.CuisineCategoryModel;
import com.dorlavia.model.CuisineModel;
import com.dorlavia.model.retrofit.CuisinesResultRetModel;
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

public class EditFilterCuisinesActivity extends DorlaViaBaseActivity{

    /**
     * Extra keys: the input carries a JSON array of cuisine models, and the result carries a JSON
     * array of the selected category models.
     */
    public static final String INTENT_KEY_CUISINES_JSON = "intent_key_edit_filter_cuisines_activity_cuisines_json";
    public static final String INTENT_KEY_RESULT_CUISINES_JSON = "intent_key_edit_filter_cuisines_activity_result_cuisines_json";

    private CuisinesAdapter mAdapter;
    /**
     * Cuisines parsed from the launching intent; never null after onCreate, and an empty list when
     * the extra is absent.
     */
    private List<CuisineModel> mCuisines;
    /**
     * Currently selected categories, starting empty and kept in the order they were checked, with
     * at most one entry per cuisineCategoryId because addSelectedCuisine skips ids already
     * present.
     */
    private List<CuisineCategoryModel> cuisineCategoryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_filter_cuisines);

        // get the cuisine array from intent
        String jsonCuisines = getIntent().getStringExtra(INTENT_KEY_CUISINES_JSON);
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds CuisineModel objects rather
        // than untyped maps.
        Type type = new TypeToken<List<CuisineModel>>(){}.getType();
        mCuisines = gson.fromJson(jsonCuisines, type);
        // Gson returns null for a null input string, which happens when the caller sends no extra.
        if(mCuisines == null) {
            mCuisines = new ArrayList<>();
        }

        // back button
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_filter_cuisines_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // save button & result
        Button btnSave = (Button)findViewById(R.id.edit_filter_cuisines_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();

                Gson gson = new Gson();
                // The result is the selection list in check order, not the list received in the
                // intent; an empty selection serializes as [].
                String jsonCuisines = gson.toJson(cuisineCategoryModels);

                returnIntent.putExtra(INTENT_KEY_RESULT_CUISINES_JSON, jsonCuisines);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // init cuisines list view
        ListView listViewCuisines = (ListView)findViewById(R.id.edit_filter_cuisines_list_view);
        // The adapter starts empty and is filled only when the cuisine request returns a body
        // without errors.
        mAdapter = new CuisinesAdapter(this, new ArrayList<CuisineCategoryModel>());
        listViewCuisines.setAdapter(mAdapter);


        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        // The loading dialog shown above is dismissed in both callbacks before any list update or
        // error dialog.
        DorlaViaAPIService.getService().getCuisines().enqueue(new Callback<CuisinesResultRetModel>() {
            @Override
            public void onResponse(Response<CuisinesResultRetModel> response, Retrofit retrofit) {
                // hide loading dialog
                if (!EditFilterCuisinesActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // There are three outcomes: no body shows a generic failure dialog, a body with
                // errors shows those errors, and otherwise the included cuisine categories replace
                // the adapter contents.
                if (response.body() == null) {
                    new DorlaViaDialog(EditFilterCuisinesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditFilterCuisinesActivity.this,
                            getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Clearing before addAll replaces the rows rather than appending, so each
                    // category is listed once.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().included.cuisineCategories);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // hide loading dialog
                if (!EditFilterCuisinesActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new DorlaViaDialog(EditFilterCuisinesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * This is a linear search; i outlives the loop, so a break leaves it at the match, and
     * reaching size means not found. Example: with selected ids [4, 9], looking up 9 returns 1 and
     * looking up 7 returns -1.
     */
    private int getIndexFromSelectedCuisinesById(int cuisineId) {
        int i;
        for(i=0; i<cuisineCategoryModels.size(); i++)
        {
            CuisineCategoryModel model = cuisineCategoryModels.get(i);
            if(model.cuisineCategoryId == cuisineId) {
                break;
            }
        }
        if(i == cuisineCategoryModels.size())
            i = -1;
        return i;
    }

    /**
     * A category whose id is already selected is ignored, so repeated checks cannot add
     * duplicates.
     */
    private void addSelectedCuisine(CuisineCategoryModel cuisine) {
        if(getIndexFromSelectedCuisinesById(cuisine.cuisineCategoryId) == -1) {
            cuisineCategoryModels.add(cuisine);
        }
    }

    /**
     * Expects the id to be in the selection, because the looked-up index goes straight to
     * List.remove(int).
     */
    private void removeSelectedCuisineById(int cuisineId) {
        cuisineCategoryModels.remove(getIndexFromSelectedCuisinesById(cuisineId));
    }

    /**
     * Each row's check state is recomputed from cuisineCategoryModels whenever the row is bound,
     * so the shared selection is the single source of truth for every row.
     */
    private class CuisinesAdapter extends ArrayAdapter<CuisineCategoryModel> {

        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }

        public CuisinesAdapter(Context context, ArrayList<CuisineCategoryModel> neighborhoodModels) {
            super(context, 0, neighborhoodModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CuisineCategoryModel neighborhoodModel = getItem(position);

            final ViewHolder viewHolder;
            // Child views are inflated and looked up only for a new row; recycled rows reuse the
            // holder stored in the view's tag.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView)convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.textBox.setText(neighborhoodModel.description);

            // check box setting
            viewHolder.checkBox.setChecked(getIndexFromSelectedCuisinesById(neighborhoodModel.cuisineCategoryId) != -1);

            // row click listener
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is toggled first, then its new state decides between add and
                    // remove.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    if(viewHolder.checkBox.isChecked()) {
                        // check clicked
                        addSelectedCuisine(neighborhoodModel);
                    } else {
                        // uncheck clicked
                        removeSelectedCuisineById(neighborhoodModel.cuisineCategoryId);
                    }
                }
            });

            // checkbox change listener
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.checkBox.isChecked()) {
                        // check clicked
                        addSelectedCuisine(neighborhoodModel);
                    } else {
                        // uncheck clicked
                        removeSelectedCuisineById(neighborhoodModel.cuisineCategoryId);
                    }
                }
            });

            // separator setting
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width, and other rows indent it by the
            // horizontal padding dimension.
            if(position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            return convertView;
        }
    }
}
