/*
 * Lets the user create or edit one job entry in their profile, then save or delete it through
 * ProfileEditUtil.editJob. onCreate decodes the job from JSON in the launching intent. When none
 * is given, it starts an empty Job in add mode and hides the delete button. It then wires the
 * buttons, fills both year spinners with loadYearFromAndTo and preselects the stored years, so the
 * adapters must be filled before the select methods run. performDone validates the text fields and
 * the year order, copies the form into the shared mUserJob and closes the screen once the save
 * callback reports success.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model_v2.unique.profile.Job;
import com.dorlavia.util.ProfileEditUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class AddEditUserJobActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_RESULT_DELETED_USER_JOB_ID = "intent_key_add_edit_user_job_activity_result_deleted_user_job_id";

    public static final String INTENT_KEY_RESULT_USER_JOB_JSON = "intent_key_add_edit_user_job_activity_result_user_job_json";

    /**
     * Extra that carries the job as Gson JSON; when it is absent, fromJson returns null and the
     * screen opens in add mode.
     */
    public static final String INTENT_KEY_USER_JOB_JSON = "intent_key_add_edit_user_job_activity_user_job_json";

    private EditText add_edit_user_company_name;
    private EditText mEditJobTitle;
    private EditText mEditJobLocation;
    private Spinner mSpinnerYearFrom;
    private Spinner mSpinnerYearTo;

    private ArrayAdapter<String> mAdapterYearFrom;
    private ArrayAdapter<String> mAdapterYearTo;

    /**
     * The job being edited; onCreate guarantees it is non-null, and performDone writes the form
     * values into this same object before sending it.
     */
    private Job mUserJob;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_user_job);

        String jsonUserJob = getIntent().getStringExtra(INTENT_KEY_USER_JOB_JSON);
        Gson gson = new Gson();
        mUserJob = gson.fromJson(jsonUserJob, Job.class);

        mEditJobTitle = (EditText) findViewById(R.id.add_edit_user_job_edit_job_title);
        mEditJobLocation = (EditText) findViewById(R.id.add_edit_user_job_edit_job_location);
        TextView textPageTitle = (TextView) findViewById(R.id.add_edit_user_job_text_page_title);
        Button btnDone = (Button) findViewById(R.id.add_edit_user_job_btn_done);
        Button btnDelete = (Button) findViewById(R.id.add_edit_user_job_btn_delete);
        add_edit_user_company_name = (EditText) findViewById(R.id.add_edit_user_company_name);

        ImageButton btnBack = (ImageButton) findViewById(R.id.add_edit_user_job_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only in edit mode are the text fields prefilled and a click listener attached to delete;
        // in add mode the button stays hidden with no listener.
        if (mUserJob == null) {
            mUserJob = new Job();
            textPageTitle.setText(R.string.add_edit_job_add_job);
            btnDelete.setVisibility(View.GONE);

        } else {
            textPageTitle.setText(R.string.add_edit_job_edit_job);
            btnDelete.setVisibility(View.VISIBLE);

            mEditJobTitle.setText(mUserJob.getJob_title());
            mEditJobLocation.setText(mUserJob.getJob_city_name());

            add_edit_user_company_name.setText(mUserJob.getCompany_name());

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

        mSpinnerYearFrom = (Spinner) findViewById(R.id.add_edit_user_job_spinner_years_worked_from);
        // Both year adapters start empty and are filled by loadYearFromAndTo just below, before
        // any selection is attempted.
        mAdapterYearFrom = new ArrayAdapter<>(this, R.layout.layout_custom_spinner_normal, R.id.custom_spinner_normal_text, new ArrayList<String>());
        mAdapterYearFrom.setDropDownViewResource(R.layout.layout_custom_spinner_normal_dropdown);
        mSpinnerYearFrom.setAdapter(mAdapterYearFrom);

        mSpinnerYearTo = (Spinner) findViewById(R.id.add_edit_user_job_spinner_years_worked_to);
        mAdapterYearTo = new ArrayAdapter<>(this, R.layout.layout_custom_spinner_normal, R.id.custom_spinner_normal_text, new ArrayList<String>());
        mAdapterYearTo.setDropDownViewResource(R.layout.layout_custom_spinner_normal_dropdown);
        mSpinnerYearTo.setAdapter(mAdapterYearTo);

        // Load year from and to
        loadYearFromAndTo();

        // Select year from and to
        selectYearFrom(Integer.valueOf(mUserJob.getYears_worked_start()));
        // Both selections depend on the lists filled above; a stored year that is not in the list
        // leaves the spinner on its first entry, the oldest year.
        selectYearTo(Integer.valueOf(mUserJob.getYears_worked_end()));
    }


    /**
     * Builds the same ascending range for both spinners, from fifty years before the current year
     * up to the current year, which is 51 entries. The localized "present" label is appended only
     * to the end list, so From has 51 entries and To has 52 with "present" last. Each adapter is
     * cleared first, so a repeat call does not duplicate entries.
     */
    private void loadYearFromAndTo() {
        ArrayList<String> yearsFrom = new ArrayList<>();
        ArrayList<String> yearsTo = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int yearStart = calendar.get(Calendar.YEAR) - 50;
        int yearEnd = calendar.get(Calendar.YEAR);

        for (int i = yearStart; i <= yearEnd; i++) {
            yearsFrom.add(String.valueOf(i));
            yearsTo.add(String.valueOf(i));
        }
        yearsTo.add(getString(R.string.present));

        mAdapterYearFrom.clear();
        mAdapterYearFrom.addAll(yearsFrom);

        mAdapterYearTo.clear();
        mAdapterYearTo.addAll(yearsTo);
    }


    private void selectCompanyById(int companyId) {
    }


    /**
     * Linear scan for the entry whose numeric value equals yearFrom. Every From entry is a year
     * number, so parseInt succeeds here. With no match, the selection is left unchanged.
     */
    private void selectYearFrom(int yearFrom) {
        for (int i = 0; i < mAdapterYearFrom.getCount(); i++) {
            String yearFromStr = mAdapterYearFrom.getItem(i);

            if (Integer.parseInt(yearFromStr) == yearFrom) {
                mSpinnerYearFrom.setSelection(i);
                break;
            }
        }
    }


    /**
     * The To list ends with the non-numeric "present" label, so its parse failure is caught and
     * that entry counts as 0. For example, selectYearTo(0) passes over all 51 years and selects
     * index 51.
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
     * Checks run in the order company, title, location, and only the first empty field is reported
     * in a toast. Nothing is saved until all three are filled.
     */
    private void performDone() {
        String selectedYearFromStr = (String) mSpinnerYearFrom.getSelectedItem();
        String selectedYearToStr = (String) mSpinnerYearTo.getSelectedItem();

        String companyName = add_edit_user_company_name.getText().toString();

        String jobTitle = mEditJobTitle.getText().toString();
        String jobLocation = mEditJobLocation.getText().toString();

        if(TextUtils.isEmpty(companyName)) {
            Toast.makeText(this, getString(R.string.company_empty), Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(jobTitle)) {
            Toast.makeText(this, getString(R.string.job_title_empty), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(jobLocation)) {
            Toast.makeText(this, getString(R.string.company_location_empty), Toast.LENGTH_SHORT).show();
        } else {
            int selectedYearFrom = 0;
            int selectedYearTo;

            try {
                selectedYearFrom = Integer.parseInt(selectedYearFromStr);
                selectedYearTo = Integer.parseInt(selectedYearToStr);
                // The order check runs only when the end is a real year. A start year later than
                // the end year shows an error dialog and returns without touching mUserJob.
                if (selectedYearTo > 0) {
                    if (selectedYearTo < selectedYearFrom) {
                        new DorlaViaDialog(this,
                                DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.add_edit_job_your_period_selection_is_incorrect), "");
                        return;
                    }
                }


            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                // Non-numeric selection ("present") is stored as 0, which selectYearTo reads as present
                selectedYearTo = 0;
            }

            mUserJob.setYears_worked_start(""+selectedYearFrom);
            mUserJob.setYears_worked_end(""+selectedYearTo);

            mUserJob.setJob_title(jobTitle);
            mUserJob.setJob_city_name(jobLocation);
            mUserJob.setCompany_name(companyName);

            // The empty third argument is the only difference from the delete call below. The
            // screen closes only when onSuccess runs, so on any other outcome the user stays on
            // the filled form.
            ProfileEditUtil.editJob(this, mUserJob, "", new DefaultCallback.Listener() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    finish();
                }
            });
        }
    }


    private void performDelete() {
        // Same call as the save path, but it passes the job's user_company_id as the third
        // argument. The form is not copied into mUserJob first, so the job is sent as it was
        // loaded.
        ProfileEditUtil.editJob(this, mUserJob, mUserJob.getUser_company_id(), new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                finish();
            }
        });
    }
}
