/*
 * Lets the user pick a set of genders from a checklist and returns that set to the caller.
 * Preselected genders come in as a JSON list of GenderTypeModel and are turned into GenderModel
 * entries in mGenders. Every row reads that selection when it is bound, and every tap edits it.
 * The choices load asynchronously from the v2 API's person service, wrapped in BaseModelObj with a
 * status code, a message and data. Save writes mGenders back as JSON with RESULT_OK, while back
 * finishes without setting a result.
 */
package com.dorlavia.ui.me.my_profile.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorlavia.model.GenderModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.GenderTypeModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditWantGenderActivity extends DorlaViaBaseActivity {

    private GendersAdapter mAdapter;
    /**
     * Input extra holding a JSON array of GenderTypeModel; an empty or missing value leaves
     * nothing selected.
     */
    public static final String INTENT_KEY_GENDERS_JSON = "intent_key_edit_want_gender_activity_genders_json";
    /**
     * Output extra holding a JSON array of GenderModel built from mGenders.
     */
    public static final String INTENT_KEY_RESULT_GENDERS_JSON = "intent_key_edit_want_gender_activity_result_genders_json";
    /**
     * Selected genders, matched to API rows by genderId only.
     */
    private List<GenderModel> mGenders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_want_gender);

        /** get genders json from intent */
        String jsonGenders = getIntent().getStringExtra(INTENT_KEY_GENDERS_JSON);
        mGenders = new ArrayList<GenderModel>();
        List<GenderTypeModel> genderTypes = null;
        // Parsing is skipped for a null or empty extra; genderTypes then stays null and the loop
        // below does not run.
        if(!TextUtils.isEmpty(jsonGenders)){
            Gson gson = new Gson();
            Type listType = new TypeToken<List<GenderTypeModel>>() {
            }.getType();
            genderTypes = gson.fromJson(jsonGenders, listType);
        }
        if (genderTypes != null && genderTypes.size() > 0) {
            for (GenderTypeModel model : genderTypes) {
                GenderModel genderModel = new GenderModel();
                genderModel.description = model.getGender();
                // The id goes through Integer.valueOf so it compares with == against the int ids
                // of GenderModel rows.
                genderModel.genderId = Integer.valueOf(model.getGender_id());
                mGenders.add(genderModel);
            }
        }

        /** initialize views */
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_gender_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.edit_want_gender_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // put the Json string into Intent
                Gson gson = new Gson();
                // Serialized in selection order: preloaded genders first, then genders added by
                // taps.
                String jsonGenders = gson.toJson(mGenders);
                returnIntent.putExtra(INTENT_KEY_RESULT_GENDERS_JSON, jsonGenders);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        ListView listViewGenders = (ListView) findViewById(R.id.edit_want_gender_list_view);
        // Stays empty until a successful response fills it.
        mAdapter = new GendersAdapter(this, new ArrayList<GenderModel>());
        listViewGenders.setAdapter(mAdapter);

        /** load genders from api */
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        Call<BaseModelObj<List<GenderModel>>> getGenders = DorlaViaAPIServiceV2.getServicePerson().getGenders();
        // Retrofit delivers both callbacks on the Android main thread, so views and the adapter
        // are updated directly inside them.
        getGenders.enqueue(new Callback<BaseModelObj<List<GenderModel>>>() {

            @Override
            public void onResponse(Response<BaseModelObj<List<GenderModel>>> response, Retrofit retrofit) {
                // Dismissing after the window is gone can throw; that exception is printed and
                // swallowed.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A finishing activity stops here after the dialog is handled, so no error dialog
                // opens on a closing window and the adapter is left alone.
                if (isFinishing()) {
                    return;
                }

                // A null body covers non-successful HTTP responses and bodies that could not be
                // converted.
                if (response.body() == null) {
                    new DorlaViaDialog(EditWantGenderActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else {
                    // The wrapper's code decides success, not the HTTP status: anything other than
                    // 200 shows the server's msg through the shared error helper.
                    if (response.body().code != 200) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantGenderActivity.this, getString(R.string.failed_to_load_data), response.body().msg);
                    } else {
                        // Clearing first keeps a repeated response from duplicating rows; clear
                        // and addAll notify the list to redraw.
                        mAdapter.clear();
                        mAdapter.addAll(response.body().getData());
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

                // Network or conversion failures end in the same generic message and leave the
                // list empty.
                new DorlaViaDialog(EditWantGenderActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }

        });
    }

    /**
     * Linear search by id that returns the first matching position, or -1. For a selection with
     * ids [1, 2], asking for 2 gives 1 and asking for 3 gives -1.
     */
    private int getIndexFromSelectedGendersById(int genderId) {
        int result = -1; // set default result to not found -1
        for (int i = 0; i < mGenders.size(); i ++) {
            GenderModel model = mGenders.get(i);
            if (model.genderId == genderId) {
                // if match found, then return the index of item
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps the selection free of duplicate ids.
     */
    private void addSelectedGender(GenderModel gender) {
        // only add gender if it does not yet exist in the list
        if (getIndexFromSelectedGendersById(gender.genderId) == -1) {
            mGenders.add(gender);
        }
    }

    /**
     * Reached only after a row is unchecked, which means the id is selected; the index goes
     * straight to List.remove(int).
     */
    private void removeSelectedGenderById(int genderId) {
        mGenders.remove(getIndexFromSelectedGendersById(genderId));
    }

    /**
     * Shows every gender from the API, with each row's check mark derived from mGenders at bind
     * time.
     */
    private class GendersAdapter extends ArrayAdapter<GenderModel> {

        public GendersAdapter(Context context, ArrayList<GenderModel> genderModels) {
            super(context, 0, genderModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // get the data item for this position
            final GenderModel genderModel = getItem(position);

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

            viewHolder.textBox.setText(genderModel.description);
            // Recomputed on every bind because a recycled row may have shown another gender.
            viewHolder.checkBox.setChecked(getIndexFromSelectedGendersById(genderModel.genderId) != -1);

            final ViewHolder holder = viewHolder;
            // Only the row container listens for clicks. It flips the box, syncs mGenders, then
            // calls notifyDataSetChanged, which rebinds the visible rows so each check mark is
            // recomputed from the selection.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedGender(genderModel);
                    } else {
                        removeSelectedGenderById(genderModel.genderId);
                    }
                    notifyDataSetChanged();
                }
            });

            // The cast requires the separator's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // With 4 rows, only position 3 gets a full-width separator; the others are indented by
            // activity_horizontal_padding.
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
         * Holds the row's child views in the view tag, so lookups happen only on inflation.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }

}
