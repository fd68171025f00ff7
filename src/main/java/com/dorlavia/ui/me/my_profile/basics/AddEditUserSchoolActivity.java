/*
 * Lets the user create or edit one school entry (name, degree and end year), then save or delete
 * it through ProfileEditUtil.editSchool. onCreate decodes the school from intent JSON, falling
 * back to an empty SchoolApp in add mode. It wires the buttons and fills the end-year spinner
 * locally, then requests the education levels from the API behind a loading dialog. Only when that
 * request succeeds is the degree spinner filled, with a placeholder first, and the stored degree
 * and end year preselected. performDone requires a real degree and a school name before sending
 * mUserSchool, and DegreesAdapter renders each education level by its description.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.retrofit.EducationLevelsResultRetModel;
import com.dorlavia.model_v2.unique.SchoolApp;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ProfileEditUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddEditUserSchoolActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_RESULT_DELETED_USER_SCHOOL_ID = "intent_key_add_edit_user_school_activity_result_deleted_user_school_id";

    public static final String INTENT_KEY_RESULT_USER_SCHOOL_JSON = "intent_key_add_edit_user_school_activity_result_user_school_json";

    /**
     * Extra that carries the school as Gson JSON; when it is absent, fromJson returns null and the
     * screen opens in add mode.
     */
    public static final String INTENT_KEY_USER_SCHOOL_JSON = "intent_key_add_edit_user_school_activity_user_school_json";


    private EditText mEditSchoolName;
    private Spinner mSpinnerDegrees;
    private Spinner mSpinnerYearTo;

    private DegreesAdapter mAdapterDegrees;
    private ArrayAdapter<String> mAdapterYearTo;

    /**
     * The school being edited; it is non-null after onCreate, and performDone writes the form
     * values into this same object before sending it.
     */
    private SchoolApp mUserSchool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_user_school);

        String jsonUserSchool = getIntent().getStringExtra(INTENT_KEY_USER_SCHOOL_JSON);
        Gson gson = new Gson();
        mUserSchool = gson.fromJson(jsonUserSchool, SchoolApp.class);

        mEditSchoolName = (EditText) findViewById(R.id.add_edit_user_school_edit_school_name);
        TextView textPageTitle = (TextView) findViewById(R.id.add_edit_user_school_text_page_title);
        Button btnDone = (Button) findViewById(R.id.add_edit_user_school_btn_done);
        Button btnDelete = (Button) findViewById(R.id.add_edit_user_school_btn_delete);

        ImageButton btnBack = (ImageButton) findViewById(R.id.add_edit_user_school_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only in edit mode is the name prefilled and delete wired; add mode hides the button and
        // leaves it without a listener.
        if (mUserSchool == null) {
            mUserSchool = new SchoolApp();
            textPageTitle.setText(R.string.add_edit_school_add_school);
            btnDelete.setVisibility(View.GONE);

        }
        else {
            textPageTitle.setText(R.string.add_edit_school_edit_school);
            btnDelete.setVisibility(View.VISIBLE);
            mEditSchoolName.setText(mUserSchool.getSchool_name());
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performDelete();
                }
            });
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDone();
            }
        });

        mSpinnerDegrees = (Spinner) findViewById(R.id.add_edit_user_school_spinner_degree);
        // The degree list starts empty and is filled only after the API response. Until then
        // getSelectedItem returns null, which performDone treats as no degree chosen.
        mAdapterDegrees = new DegreesAdapter(this, new ArrayList<EducationLevelModel>());
        mSpinnerDegrees.setAdapter(mAdapterDegrees);

        mSpinnerYearTo = (Spinner) findViewById(R.id.add_edit_user_school_spinner_years_attends_to);
        mAdapterYearTo = new ArrayAdapter<>(this, R.layout.layout_custom_spinner_normal, R.id.custom_spinner_normal_text, new ArrayList<String>());
        mAdapterYearTo.setDropDownViewResource(R.layout.layout_custom_spinner_normal_dropdown);
        mSpinnerYearTo.setAdapter(mAdapterYearTo);

        // Load years
        loadYearFromAndTo();

        // Kept final so both Retrofit callbacks can dismiss it; it is shown before the request is
        // enqueued.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().getEducationLevels().enqueue(new Callback<EducationLevelsResultRetModel>() {
            @Override
            public void onResponse(Response<EducationLevelsResultRetModel> response, Retrofit retrofit) {
                // Dismissal is skipped once the activity is finishing. Any exception from dismiss
                // is caught and logged, so the result handling below still runs.
                if (!AddEditUserSchoolActivity.this.isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A null body, as Retrofit returns for an unsuccessful HTTP status, shows a
                // generic load error. A body carrying API errors shows those through DorlaViaUtil.
                // In both cases the degree list stays empty, so the user cannot pass the degree
                // check in performDone.
                if (response.body() == null) {
                    new DorlaViaDialog(AddEditUserSchoolActivity.this,
                            DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.failed_to_load_data), "");
                } else {
                    if (response.body().errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(AddEditUserSchoolActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                    } else {
                        mAdapterDegrees.clear();

                        // The placeholder with id 0 sits at index 0 and is the default selection.
                        // performDone rejects any degree whose id is 0, so the user must pick a
                        // real level.
                        EducationLevelModel emptyModel = new EducationLevelModel();
                        emptyModel.educationLevelId = 0;
                        emptyModel.description = "(Please select degree)";
                        mAdapterDegrees.add(emptyModel);

                        // The preselections that follow run only on this success path. If loading
                        // fails, the end-year spinner keeps its first entry even when editing an
                        // existing school.
                        mAdapterDegrees.addAll(response.body().educationLevels);

                        // Select degree
                        selectDegreeByDescription(mUserSchool.getDegree_name());

                        // Select year to
                        selectYearTo(TextUtils.isEmpty(mUserSchool.getYears_attended_end()) ? 0 : Integer.valueOf(mUserSchool.getYears_attended_end()));
                    }
                }
            }

            // Called for a transport-level failure with no HTTP response. It dismisses the dialog
            // under the same guard and shows the generic load error.
            @Override
            public void onFailure(Throwable t) {
                if (!AddEditUserSchoolActivity.this.isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                new DorlaViaDialog(AddEditUserSchoolActivity.this,
                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.failed_to_load_data), "");
            }
        });

    }


    /**
     * Builds only an end-year list, from fifty years before the current year up to the current
     * year, which is 51 ascending entries. Unlike the job screen, it has no "present" entry. The
     * adapter is cleared first, so a repeat call does not duplicate years.
     */
    private void loadYearFromAndTo() {
        ArrayList<String> yearsTo = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int yearStart = calendar.get(Calendar.YEAR) - 50;
        int yearEnd = calendar.get(Calendar.YEAR);

        for (int i = yearStart; i <= yearEnd; i++) {
            yearsTo.add(String.valueOf(i));
        }

        mAdapterYearTo.clear();
        mAdapterYearTo.addAll(yearsTo);
    }


    /**
     * Case-insensitive match on the description, stopping at the first hit; a null description
     * matches nothing. With no match, the placeholder at index 0 stays selected.
     */
    private void selectDegreeByDescription(String description) {
        for (int i = 0; i < mAdapterDegrees.getCount(); i++) {
            EducationLevelModel educationLevel = mAdapterDegrees.getItem(i);

            if (educationLevel.description.equalsIgnoreCase(description)) {
                mSpinnerDegrees.setSelection(i);
                break;
            }
        }
    }


    /**
     * Every entry here is a year, so parseInt succeeds. An empty stored end year arrives as 0,
     * matches nothing and leaves the oldest year selected.
     */
    private void selectYearTo(int yearTo) {
        for (int i = 0; i < mAdapterYearTo.getCount(); i++) {
            String yearToStr = mAdapterYearTo.getItem(i);

            int yearVal = 0;
            try {
                yearVal = Integer.parseInt(yearToStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            if (yearVal == yearTo) {
                mSpinnerYearTo.setSelection(i);
                break;
            }
        }
    }


    /**
     * The degree check comes before the name check, so when both are missing only the degree error
     * appears. The degree is stored by its description, not its id.
     */
    private void performDone() {
        EducationLevelModel selectedDegree = (EducationLevelModel) mSpinnerDegrees.getSelectedItem();

        if (selectedDegree == null || selectedDegree.educationLevelId == 0) {
            new DorlaViaDialog(this,
                    DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                    .show(getString(R.string.add_edit_school_please_select_degree), "");
        } else {
            String selectedYearToStr = (String) mSpinnerYearTo.getSelectedItem();
            int selectedYearTo = 0;
            try {
                // If no year is selected, parseInt(null) throws NumberFormatException and the end
                // year is saved as "0".
                selectedYearTo = Integer.parseInt(selectedYearToStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            String schoolName = mEditSchoolName.getText().toString();
            if (TextUtils.isEmpty(schoolName)) {
                new DorlaViaDialog(this,
                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.add_edit_school_please_input_school_name), "");
            } else {
                mUserSchool.setSchool_name(schoolName);
                mUserSchool.setYears_attended_end(""+selectedYearTo);
                mUserSchool.setDegree_name(selectedDegree.description);

                // The empty third argument distinguishes a save from the delete call below; the
                // screen closes only in onSuccess.
                ProfileEditUtil.editSchool(this, mUserSchool, "", new DefaultCallback.Listener() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        finish();
                    }
                });
            }
        }
    }


    private void performDelete() {
        // Passes the school's user_school_id as the third argument. The form is not copied into
        // mUserSchool first, so the record is sent as it was loaded.
        ProfileEditUtil.editSchool(this, mUserSchool, mUserSchool.getUser_school_id(), new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                finish();
            }
        });
    }


    /**
     * Passes 0 as the layout resource because both view methods inflate their own layouts and set
     * the text themselves.
     */
    private class DegreesAdapter extends ArrayAdapter<EducationLevelModel> {
        public DegreesAdapter(Context context, ArrayList<EducationLevelModel> educationLevelModels) {
            super(context, 0, educationLevelModels);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EducationLevelModel educationLevelModel = getItem(position);
            ViewHolder viewHolder;

            // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
            // new row is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_spinner_normal, parent, false);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.custom_spinner_normal_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textBox.setText(educationLevelModel.description);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            EducationLevelModel educationLevelModel = getItem(position);
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The drop-down uses its own layout but the same text view id, so one ViewHolder
                // type serves both view methods.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_spinner_normal_dropdown, parent, false);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.custom_spinner_normal_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textBox.setText(educationLevelModel.description);

            return convertView;
        }

        /**
         * Caches the one TextView per row that shows the education level's description.
         */
        private class ViewHolder {
            TextView textBox;
        }
    }
}
