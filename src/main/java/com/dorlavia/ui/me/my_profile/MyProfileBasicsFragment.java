/*
 * Shows the signed-in user's profile basics from a Basic object taken from the hosting
 * MyProfileActivity, and opens a separate edit screen for each editable field. onCreateView binds
 * every view, then either shows an error dialog when there is no data or wires the click handlers
 * and fills the screen through refreshUI. Each handler packs the current value into Intent extras
 * and starts its editor through the host activity's startActivityForResult with a fixed request
 * code. The school and job editors set shouldRefresh, and onResume uses it to reload the profile
 * through ProfileEditUtil, merge only schools and jobs into myBasic, and redraw. Three counting
 * helpers tally filled sections from the activity's mUpdatingUser rather than from myBasic.
 */
package com.dorlavia.ui.me.my_profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.UserJobModel;
import com.dorlavia.model.UserSchoolModel;
import com.dorlavia.model_v2.unique.profile.Basic;
import com.dorlavia.model_v2.unique.profile.Drink;
import com.dorlavia.model_v2.unique.profile.Exercise;
import com.dorlavia.model_v2.unique.profile.Job;
import com.dorlavia.model_v2.unique.SchoolApp;
import com.dorlavia.model_v2.unique.profile.Smoke;
import com.dorlavia.ui.me.my_profile.basics.AddEditUserJobActivity;
import com.dorlavia.ui.me.my_profile.basics.AddEditUserSchoolActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserAnnualIncomeRangeActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserBodyTypeActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserDrinkingStatusActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserEducationLevelsActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserEthnicityActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserExerciseFrequencyActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserHeightActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserPersonalityActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserRelationshipStatusActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserReligiousBeliefActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserSmokingStatusActivity;
import com.dorlavia.util.ProfileEditUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Must be attached to MyProfileActivity: onCreateView and the counting helpers cast getActivity()
 * to it, so any other host fails with a ClassCastException.
 */
public class MyProfileBasicsFragment extends DorlaViaBaseFragment {
    private TextView mTextPersonalityCount;
    
    private RelativeLayout mRelativeLayoutName;
    private RelativeLayout mRelativeLayoutCurrentLocation;
    private RelativeLayout mRelativeLayoutBirthdate;
    private RelativeLayout mRelativeLayoutGender;
    private RelativeLayout mRelativeLayoutEthnicity;
    private RelativeLayout mRelativeLayoutHeight;
    private RelativeLayout mRelativeLayoutReligiousBelief;
    private RelativeLayout mRelativeLayoutRelationshipStatus;
    private RelativeLayout mRelativeLayoutBodyType;
    private RelativeLayout mRelativeLayoutEducationLevels;
    private RelativeLayout mRelativeLayoutAnnualIncomeLevel;
    private RelativeLayout mRelativeLayoutSmokingStatus;
    private RelativeLayout mRelativeLayoutDrinkingStatus;
    private RelativeLayout mRelativeLayoutExerciseFrequency;
    private RelativeLayout mRelativeLayoutPersonality;
    
    private Button mBtnAddSchool;
    private Button mBtnAddJob;

    private TextView mTextName;
    private TextView mTextCurrentLocation;
    private TextView mTextBirthdate;
    private TextView mTextGender;
    private TextView mTextEthnicity;
    private TextView mTextHeight;
    private TextView mTextReligiousBelief;
    private TextView mTextRelationshipStatus;
    private TextView mTextBodyType;
    private TextView mTextEducationLevels;

    /**
     * Both containers are cleared and refilled on every refreshUI, with one inflated row per
     * school or job entry.
     */
    private LinearLayout mLinearLayoutSchoolsContainer;
    private LinearLayout mLinearLayoutCompaniesContainer;

    private TextView mTextAnnualIncomeLevel;
    private TextView mTextHousing;
    private TextView mTextSmokingStatus;
    private TextView mTextDrinkingStatus;
    private TextView mTextExerciseFrequency;

    private TagGroup mTagGroupPersonality;

    /**
     * Profile data read by every click handler and by refreshUI. It is the same object reference
     * the activity held in myBasic when onCreateView ran, so setter calls made here change that
     * object for the activity too. Null means the activity had no data, and in that case no
     * listeners are registered.
     */
    private Basic myBasic;
    
    /**
     * Set to true just before a school or job editor opens; onResume consumes it to reload schools
     * and jobs once when the user returns.
     */
    private boolean shouldRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Read before inflation so the null check further down can decide whether to wire the
        // screen. A later replacement of the activity's field is not seen here until the view is
        // created again.
        myBasic = ((MyProfileActivity) getActivity()).myBasic;

        View rootView = inflater.inflate(R.layout.fragment_my_profile_basics,
                container, false);

        mTextPersonalityCount = (TextView) rootView.findViewById(R.id.my_profile_basics_text_personality_count);
        
        mTextName = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_name);
        mTextCurrentLocation = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_current_location);
        mTextBirthdate = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_birthdate);
        mTextGender = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_gender);
        mTextEthnicity = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_ethnicity);
        mTextHeight = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_height);
        mTextReligiousBelief = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_religious_belief);
        mTextRelationshipStatus = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_relationship_status);
        mTextBodyType = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_body_type);
        mTextEducationLevels = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_education_levels);
        mTextAnnualIncomeLevel = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_annual_income_level);
        mTextHousing = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_housing);
        mTextSmokingStatus = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_smoking_frequency);
        mTextDrinkingStatus = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_drinking_frequency);
        mTextExerciseFrequency = (TextView) rootView
                .findViewById(R.id.my_profile_basics_text_exercise_frequency);

        mTagGroupPersonality = (TagGroup) rootView.findViewById(R.id.my_profile_basics_tag_group_personality);

        mBtnAddSchool = (Button) rootView.findViewById(R.id.my_profile_basics_btn_add_school);
        mBtnAddJob = (Button) rootView.findViewById(R.id.my_profile_basics_btn_add_job);

        mRelativeLayoutName = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_name);
        mRelativeLayoutCurrentLocation = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_current_location);
        mRelativeLayoutBirthdate = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_birthdate);
        mRelativeLayoutGender = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_gender);
        mRelativeLayoutEthnicity = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_ethnicity);
        mRelativeLayoutHeight = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_height);
        mRelativeLayoutReligiousBelief = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_religious_belief);
        mRelativeLayoutRelationshipStatus = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_relationship_status);
        mRelativeLayoutBodyType = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_body_type);
        mRelativeLayoutEducationLevels = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_education_levels);
        mRelativeLayoutAnnualIncomeLevel = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_annual_income_level);
        mRelativeLayoutSmokingStatus = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_smoking_frequency);
        mRelativeLayoutDrinkingStatus = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_drinking_frequency);
        mRelativeLayoutExerciseFrequency = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_exercise_frequency);
        mRelativeLayoutPersonality = (RelativeLayout) rootView.findViewById(R.id.my_profile_basics_relative_layout_personality);

        mLinearLayoutSchoolsContainer = (LinearLayout) rootView.findViewById(R.id.my_profile_basics_linear_layout_schools_container);
        mLinearLayoutCompaniesContainer = (LinearLayout) rootView.findViewById(R.id.my_profile_basics_linear_layout_companies_container);

        // With no data the views stay inflated but empty and get no click handlers, so every
        // handler below can dereference myBasic without its own null check.
        if (myBasic == null) {
            // didn't get data
            DorlaViaDialog dialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            // The dialog reports the load failure, and the fragment still returns the inflated
            // view.
            dialog.show(getString(R.string.failed_to_load_data),
                    getString(R.string.view_date_an_error_occurred_while_getting_desc));
        } else {
            // Listeners first, then refreshUI; both use the view fields found above, so they must
            // stay after the findViewById calls.
            registerListeners();
            refreshUI();
        }

        return rootView;
    }

    /**
     * Each editable row opens its own edit activity. The request is started on the host activity,
     * not on the fragment, so results come back to the activity's onActivityResult under the
     * request code and not to this fragment. The name, birthdate and gender rows get no listener,
     * and the current location handler does nothing.
     */
    private void registerListeners() {
        mRelativeLayoutCurrentLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mRelativeLayoutEthnicity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserEthnicityActivity.class);
                // Extras are sent only when a description exists; with an empty or null
                // description the editor gets neither the id nor the text, so nothing is
                // preselected.
                if (!TextUtils.isEmpty(myBasic.getEthnicity())) {
                    intent.putExtra("intent_key_edit_user_ethnicity_activity_ethnicity_id", Integer.valueOf(myBasic.getEthnicity_id()));
                    intent.putExtra("intent_key_edit_user_ethnicity_activity_ethnicity_description", myBasic.getEthnicity());
                }
                // Each field uses its own request code, in the range 1004 to 1018, so results for
                // different fields can be told apart by code.
                getActivity().startActivityForResult(intent, 1004);
            }
        });

        mRelativeLayoutHeight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserHeightActivity.class);
                // Height is sent with no emptiness check, unlike the other fields.
                intent.putExtra("intent_key_edit_user_height_activity_height", Integer.valueOf(myBasic.getHeight()));
                getActivity().startActivityForResult(intent, 1005);
            }
        });

        mRelativeLayoutReligiousBelief.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserReligiousBeliefActivity.class);
                if (!TextUtils.isEmpty(myBasic.getReligious_belief())) {
                    intent.putExtra("intent_key_edit_user_religious_belief_activity_religious_belief_id",
                            Integer.valueOf(myBasic.getReligious_belief_id()));
                    intent.putExtra("intent_key_edit_user_religious_belief_activity_religious_belief_description",
                            myBasic.getReligious_belief());
                }
                
                getActivity().startActivityForResult(intent, 1006);
            }
        });
        
        mRelativeLayoutRelationshipStatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserRelationshipStatusActivity.class);
                if (!TextUtils.isEmpty(myBasic.getRelationship_status())) {
                    intent.putExtra("intent_key_edit_user_relationship_status_activity_relationship_status_id",
                            Integer.valueOf(myBasic.getRelationship_status_id()));
                    intent.putExtra("intent_key_edit_user_relationship_status_activity_relationship_status_description",
                            myBasic.getRelationship_status());
                }
                
                getActivity().startActivityForResult(intent, 1007);
            }
        });
        
        mRelativeLayoutBodyType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserBodyTypeActivity.class);
                if (!TextUtils.isEmpty(myBasic.getBody_type())) {
                    intent.putExtra("intent_key_edit_user_body_type_activity_body_type_id",
                            Integer.valueOf(myBasic.getBody_type_id()));
                    intent.putExtra("intent_key_edit_user_body_type_activity_body_type_description",
                            myBasic.getBody_type());
                }

                getActivity().startActivityForResult(intent, 1008);
            }
        });
        
        mRelativeLayoutEducationLevels.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserEducationLevelsActivity.class);
                // No current value is passed, so this editor gets no preselection from this
                // screen.
                getActivity().startActivityForResult(intent, 1010);
            }
        });
        
        mRelativeLayoutAnnualIncomeLevel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserAnnualIncomeRangeActivity.class);
                if (!TextUtils.isEmpty(myBasic.getAnnual_income_range())) {
                    intent.putExtra("intent_key_edit_user_annual_income_range_activity_annual_income_range_id",
                            Integer.valueOf(myBasic.getAnnual_income_range_id()));
                    intent.putExtra("intent_key_edit_user_annual_income_range_activity_annual_income_range_description",
                            myBasic.getAnnual_income_range());
                }
                
                // The option list is always serialized, even without a current selection; Gson
                // writes a null list as the text "null".
                Gson gson = new Gson();
                intent.putExtra("intent_key_data", gson.toJson(myBasic.getAnnual_income_options()));

                getActivity().startActivityForResult(intent, 1013);
            }
        });
        
        mRelativeLayoutSmokingStatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserSmokingStatusActivity.class);
                // Smoking, drinking and exercise are nested objects rather than strings, so the
                // presence test is a null check on the object instead of TextUtils.isEmpty.
                Smoke smoke = myBasic.getSmoking_status();
                if (smoke != null) {
                    intent.putExtra("intent_key_edit_user_smoking_status_activity_smoking_status_id", Integer.valueOf(smoke.getSmoking_status_id()));
                    intent.putExtra("intent_key_edit_user_smoking_status_activity_smoking_status_description", smoke.getDescription());
                }

                getActivity().startActivityForResult(intent, 1015);
            }
        });
        
        mRelativeLayoutDrinkingStatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserDrinkingStatusActivity.class);
                Drink drink = myBasic.getDrinking_status();
                if (drink != null) {
                    intent.putExtra("intent_key_edit_user_drinking_status_activity_drinking_status_id", Integer.valueOf(drink.getDrinking_status_id()));
                    intent.putExtra("intent_key_edit_user_drinking_status_activity_drinking_status_description", drink.getDescription());
                }

                getActivity().startActivityForResult(intent, 1016);
            }
        });
        
        mRelativeLayoutExerciseFrequency.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserExerciseFrequencyActivity.class);
                Exercise exercise = myBasic.getExercise_frequency();
                if (exercise != null) {
                    intent.putExtra("intent_key_edit_user_exercise_frequency_activity_exercise_frequency_id", Integer.valueOf(exercise.getExercise_frequency_id()));
                    intent.putExtra("intent_key_edit_user_exercise_frequency_activity_exercise_frequency_description", exercise.getDescription());
                }

                getActivity().startActivityForResult(intent, 1017);
            }
        });
        
        mRelativeLayoutPersonality.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserPersonalityActivity.class);
                // The list is sent as a single Gson JSON string under one key; when the list is
                // null the key is left out.
                List<DescriptiveWordModel> descriptiveWords = myBasic.getDescriptive_words();
                if (descriptiveWords != null) {
                    Gson gson = new Gson();
                    String jsonDescriptiveWords = gson.toJson(descriptiveWords);
                    intent.putExtra("intent_key_edit_user_descriptive_words_activity_descriptive_words_json", jsonDescriptiveWords);
                }

                getActivity().startActivityForResult(intent, 1018);
            }
        });
        
        
        mBtnAddSchool.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before launching so that onResume, which runs when the editor
                // returns, reloads the school list. The other rows' editors do not set it, so
                // their changes are not reloaded here.
                shouldRefresh = true;
                Intent intent = new Intent(getActivity(), AddEditUserSchoolActivity.class);
                getActivity().startActivityForResult(intent, 1011);
            }
        });
        
        mBtnAddJob.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shouldRefresh = true;
                Intent intent = new Intent(getActivity(), AddEditUserJobActivity.class);
                getActivity().startActivityForResult(intent, 1012);
            }
        });
    }

    /**
     * Builds one school row from a UserSchoolModel and appends it straight to the given container.
     * Its click handler reopens the school editor with that school as JSON under request code
     * 1011. Unlike getSchoolItemView, it attaches the row itself and does not set shouldRefresh.
     */
    private void addUserSchoolIntoContainer(LinearLayout linearLayoutContainer, final UserSchoolModel userSchool) {
        RelativeLayout relativeLayoutRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_profile_basics_school_job_row, null);
        TextView textSchoolTitle = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_title);
        TextView textSchoolDescription = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_description);

        // The title is the name, three spaces, the graduated label, " - " and the end year. For
        // example, name "State U" with end year 2012 gives "State U   " + label + " - 2012".
        textSchoolTitle.setText(userSchool.schoolName + "   " + getString(R.string.add_edit_school_years_graduated) + " - " + userSchool.yearsAttendedEnd);
        textSchoolDescription.setText(userSchool.degreeName);

        relativeLayoutRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddEditUserSchoolActivity.class);
                Gson gson = new Gson();
                // Serialization happens at click time, so the JSON reflects the captured object as
                // it is then.
                String jsonUserSchool = gson.toJson(userSchool);
                intent.putExtra("intent_key_add_edit_user_school_activity_user_school_json", jsonUserSchool);
                getActivity().startActivityForResult(intent, 1011);
            }
        });
        

        linearLayoutContainer.addView(relativeLayoutRoot);
    }

    /**
     * Same as the school version, but for jobs under request code 1012. The end year is printed as
     * stored, with no present-time substitution as in getJobItemView.
     */
    private void addUserJobIntoContainer(LinearLayout linearLayoutContainer, final UserJobModel userJob) {
        RelativeLayout relativeLayoutRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_profile_basics_school_job_row, null);
        TextView textJobTitle = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_title);
        TextView textJobDescription = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_description);

        textJobTitle.setText(userJob.companyName + " - " + userJob.yearsWorkedStart + " to " + userJob.yearsWorkedEnd);
        textJobDescription.setText(userJob.jobTitle);

        relativeLayoutRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddEditUserJobActivity.class);
                Gson gson = new Gson();
                String jsonUserJob = gson.toJson(userJob);
                intent.putExtra("intent_key_add_edit_user_job_activity_user_job_json", jsonUserJob);
                getActivity().startActivityForResult(intent, 1012);
            }
        });
        
        linearLayoutContainer.addView(relativeLayoutRoot);
    }

    /**
     * Redraws every field from myBasic; it is called from onCreateView and after the onResume
     * reload. Both myBasic and getCurrent_city() must be non-null, because the city description is
     * read with no check.
     */
    public void refreshUI() {
        mTextName.setText(myBasic.getFirst_name() + " " + myBasic.getLast_name());
        mTextCurrentLocation.setText(myBasic.getCurrent_city().getDescription());
        mTextBirthdate.setText(myBasic.getBirth_date());
        mTextGender.setText(myBasic.getGender());
        mTextEthnicity.setText(myBasic.getEthnicity());
        mTextHeight.setText(myBasic.getHeight());
        mTextReligiousBelief.setText(myBasic.getReligious_belief());
        mTextRelationshipStatus.setText(myBasic.getRelationship_status());
        mTextBodyType.setText(myBasic.getBody_type());
        mTextEducationLevels.setText(myBasic.getEducation_levels());
        
        List<SchoolApp> school = myBasic.getUser_schools();
        // removeAllViewsInLayout skips the layout request that removeAllViews would make, so the
        // requestLayout after the loop is what makes the container measure again when the list
        // shrinks or empties.
        mLinearLayoutSchoolsContainer.removeAllViewsInLayout();
        // Rows are rebuilt from scratch on each refresh, so calling refreshUI twice does not
        // duplicate them. For example, two schools give two rows, and an empty or null list leaves
        // the container empty.
        if (school != null && school.size() > 0) {
            mLinearLayoutCompaniesContainer.removeAllViews();
            for (SchoolApp userSchool : school) {
                mLinearLayoutSchoolsContainer.addView(getSchoolItemView(userSchool));
            }
        }
        mLinearLayoutSchoolsContainer.requestLayout();
        
        // Same clear-and-rebuild cycle for jobs, with one getJobItemView row per Job in list
        // order.
        List<Job> job = myBasic.getUser_jobs();
        mLinearLayoutCompaniesContainer.removeAllViewsInLayout();
        if (job != null && job.size() > 0) {
            mLinearLayoutCompaniesContainer.removeAllViews();
            for (Job userJob : job) {
                mLinearLayoutCompaniesContainer.addView(getJobItemView(userJob));
            }
        }
        mLinearLayoutCompaniesContainer.requestLayout();
        
        // Income is shown straight from its description string; a null value leaves the field
        // blank.
        mTextAnnualIncomeLevel.setText(myBasic.getAnnual_income_range());
        
        Smoke smoke = myBasic.getSmoking_status();
        if (smoke != null) {
            mTextSmokingStatus.setText(smoke.getDescription());
        } else {
            // Blank text clears a value shown by an earlier refresh when the status has since
            // become null; the drinking and exercise branches below do the same.
            mTextSmokingStatus.setText("");
        }
        
        Drink drink = myBasic.getDrinking_status();
        if (drink != null) {
            mTextDrinkingStatus.setText(drink.getDescription());
        } else {
            mTextDrinkingStatus.setText("");
        }
        
        Exercise exercise = myBasic.getExercise_frequency();
        if (exercise != null) {
            mTextExerciseFrequency.setText(exercise.getDescription());
        } else {
            mTextExerciseFrequency.setText("");
        }
        
        // TagGroup takes plain strings, so only each word's description is kept. A null list gives
        // an empty list, which clears the tags.
        ArrayList<String> descriptiveWordsList = new ArrayList<String>();
        List<DescriptiveWordModel> descriptiveWords = myBasic.getDescriptive_words();
        if (descriptiveWords != null) {
            for (DescriptiveWordModel temp : descriptiveWords) {
                descriptiveWordsList.add(temp.description);
            }
        }
        mTagGroupPersonality.setTags(descriptiveWordsList);

    }
    
    /**
     * Builds one job row but does not attach it; refreshUI adds it to the container. The title is
     * the company, " - ", the start year, " to " and the end year.
     */
    private View getJobItemView(Job userJob) {
        RelativeLayout relativeLayoutRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_profile_basics_school_job_row, null);
        TextView textJobTitle = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_title);
        TextView textJobDescription = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_description);
        // An end year of 0 is a job held at present.
        String yearEnd = "0".equals(userJob.getYears_worked_end()) ? getString(R.string.present) : userJob.getYears_worked_end();
        textJobTitle.setText(userJob.getCompany_name() + " - " + userJob.getYears_worked_start() + " to " + yearEnd);
        textJobDescription.setText(userJob.getJob_title());
        
        relativeLayoutRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before launching, so returning from the editor makes onResume reload schools
                // and jobs.
                shouldRefresh = true;
                Intent intent = new Intent(getActivity(), AddEditUserJobActivity.class);
                
                Gson gson = new Gson();
                String jsonUserJob = gson.toJson(userJob);
                intent.putExtra("intent_key_add_edit_user_job_activity_user_job_json", jsonUserJob);
                getActivity().startActivityForResult(intent, 1012);
            }
        });
        
        return relativeLayoutRoot;
    }
    
    
    
    /**
     * Tallies filled public-profile fields from the activity's mUpdatingUser, giving a result from
     * 0 to 9. First and last name together count once, and only when both are non-empty. Each
     * numeric id counts when it is above 0, so 0 means unset. Example: name, birth date and gender
     * set with everything else at 0 gives 3.
     */
    private int getPublicProfileCount() {
        int publicProfileCount = 0;
        if (!TextUtils.isEmpty(((MyProfileActivity) getActivity()).mUpdatingUser.attributes.firstName) && !TextUtils.isEmpty(((MyProfileActivity) getActivity()).mUpdatingUser.attributes.lastName)) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.currentCityId > 0) {
            publicProfileCount++;
        }
        
        if (!TextUtils.isEmpty(((MyProfileActivity) getActivity()).mUpdatingUser.attributes.birthDate)) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.genderId > 0) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.ethnicityId > 0) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.height > 0) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.religiousBeliefId > 0) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.relationshipStatusId > 0) {
            publicProfileCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.bodyTypeId > 0) {
            publicProfileCount++;
        }
        
        return publicProfileCount;
    }
    
    /**
     * Counts experience sections in mUpdatingUser, from 0 to 4. Education levels, schools and jobs
     * each add one when the list is non-null and non-empty, whatever its size, and income range
     * adds one when its id is above 0. Example: three schools, no jobs, no education and income id
     * 2 gives 2.
     */
    private int getExperienceCount() {
        int experienceCount = 0;
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.educationLevels != null 
                && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.educationLevels.size() > 0) {
            experienceCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userSchools != null 
                && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userSchools.size() > 0) {
            experienceCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userJobs != null 
                && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userJobs.size() > 0) {
            experienceCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.annualIncomeRangeId > 0) {
            experienceCount++;
        }
        
        return experienceCount;
    }
    
    /**
     * Same style for personality, from 0 to 4. Smoking, drinking and exercise ids above 0 each add
     * one, and a non-empty descriptive words list adds one whatever its length.
     */
    private int getPersonalityCount() {
        int personalityCount = 0;
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.smokingStatusId > 0) {
            personalityCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.drinkingStatusId > 0) {
            personalityCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.exerciseFrequencyId > 0) {
            personalityCount++;
        }
        
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.descriptiveWords != null 
                && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.descriptiveWords.size() > 0) {
            personalityCount++;
        }
        
        return personalityCount;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The flag is cleared before the asynchronous load starts, so a second resume while the
        // load is pending does not start another load. The whole step is skipped when myBasic is
        // null, matching the unwired error state.
        if (myBasic != null && shouldRefresh) {
            shouldRefresh = false;
            ProfileEditUtil.loadProfileBasicRefresh(getActivity(), new DefaultCallback.Listener<Basic>() {

                @Override
                public void onSuccess(Basic basic) {
                    super.onSuccess(basic);
                    
                    // Only schools and jobs are copied from the reloaded Basic; every other field
                    // in myBasic keeps its current value.
                    myBasic.setUser_schools(basic.getUser_schools());
                    myBasic.setUser_jobs(basic.getUser_jobs());

                    // A full redraw, which rebuilds both row containers from the merged lists.
                    refreshUI();
                }
            });
        }
    }
    
    /**
     * Builds one school row for refreshUI without attaching it. The click handler sets
     * shouldRefresh and reopens the school editor with this school as Gson JSON under request code
     * 1011. The add button uses the same code but sends no JSON extra.
     */
    public View getSchoolItemView(SchoolApp school) {
            RelativeLayout relativeLayoutRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_profile_basics_school_job_row, null);
            TextView textSchoolTitle = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_title);
            TextView textSchoolDescription = (TextView) relativeLayoutRoot.findViewById(R.id.my_profile_basics_school_job_row_text_description);
    
            // For example, school name "State U" with end year 2012 gives "State U   " + the
            // graduated label + " - 2012", and the degree name goes on the second line.
            textSchoolTitle.setText(school.getSchool_name() + "   " + getString(R.string.add_edit_school_years_graduated) + " - " + school.getYears_attended_end());
            textSchoolDescription.setText(school.getDegree_name());
            
            relativeLayoutRoot.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddEditUserSchoolActivity.class);
                    
                    shouldRefresh = true;
                    Gson gson = new Gson();
                    String jsonUserSchool = gson.toJson(school);
                    intent.putExtra("intent_key_add_edit_user_school_activity_user_school_json", jsonUserSchool);
                    getActivity().startActivityForResult(intent, 1011);
                }
            });
            
            return relativeLayoutRoot;
    }

}
