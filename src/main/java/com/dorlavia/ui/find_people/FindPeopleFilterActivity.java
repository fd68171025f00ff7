/*
 * Shows and edits the current user's find-people filter: preferred genders, preferred age range
 * and preferred ethnicities. onCreate hides the form, fetches the filter from the API, stores the
 * returned user in mUpdatingUser, fills the views through refreshUI, then reveals the form and
 * wires Save. The gender and ethnicity rows open separate editor activities with the current
 * selection as JSON, and onActivityResult writes their JSON answer back into mUpdatingUser. Save
 * sends the gender ids, the slider's age bounds and the ethnicity ids to the API and finishes with
 * RESULT_OK, while cancel and Back finish with RESULT_CANCELED.
 */
package com.dorlavia.ui.find_people;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.ui.me.my_profile.preferences.EditWantEthnicityActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FindPeopleFilterActivity extends DorlaViaBaseActivity {
    /**
     * Request codes tell onActivityResult which editor is answering; the two values only need to
     * differ from each other.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER = 1000;
    private final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES = 1001;

    /**
     * Working copy of the user returned by the load call; the editors' results are written into
     * its relationships and Save reads from it. It stays null until a load succeeds.
     */
    private UserResModel mUpdatingUser;

    private RelativeLayout mRelativeLayoutPreferredGender;
    private RelativeLayout mRelativeLayoutPreferredEthnicities;
    private TextView mTextPreferredGender;
    private TagGroup mTagGroupPreferredEthnicities;
    private RangeSeekBar mRangeSeekBarPreferredAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_people_filter);

        //Cancel button on top
        Button btnCancelUpper = (Button) findViewById(R.id.find_people_filter_btn_cancel_upper);
        // Both cancel buttons, and Back through onBackPressed, go through performCancelFilter, so
        // every exit without saving reports RESULT_CANCELED.
        btnCancelUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelFilter();
            }
        });

        //Cancel button at bottom
        Button btnCancel = (Button) findViewById(R.id.find_people_filter_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelFilter();
            }
        });

        final LinearLayout linearLayoutRoot = (LinearLayout) findViewById(R.id.find_people_filter_linear_layout_root);
        // The form stays invisible until a load succeeds, so default or empty controls are never
        // shown; on any load error it remains hidden behind the error dialog.
        linearLayoutRoot.setVisibility(View.INVISIBLE);

        mRelativeLayoutPreferredGender = (RelativeLayout) findViewById(R.id.find_people_filter_relative_layout_preferred_gender);
        mRelativeLayoutPreferredEthnicities = (RelativeLayout) findViewById(R.id.find_people_filter_relative_layout_preferred_ethnicities);
        mTextPreferredGender = (TextView) findViewById(R.id.find_people_filter_text_preferred_gender);
        mTagGroupPreferredEthnicities = (TagGroup) findViewById(R.id.find_people_filter_tag_group_preferred_ethnicities);
        mRangeSeekBarPreferredAge = (RangeSeekBar) findViewById(R.id.find_people_filter_range_seek_bar_preferred_age);

        // Called after all row and view fields are assigned, because the listeners use them.
        registerListeners();

        //DATA LOADING
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        // The request runs asynchronously and its callbacks update views directly, so nothing
        // after this line may rely on mUpdatingUser being set yet.
        DorlaViaAPIService.getService().getFindPeopleFilterParams().enqueue(new Callback<UserResultRetModel>() {
            @Override
            public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                //Dismiss loading dialog
                if (!FindPeopleFilterActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Three outcomes: no body gives a generic load error, a non-empty errors list
                // shows the API's own messages, and anything else counts as success.
                if (response.body() == null) {
                    new DorlaViaDialog(FindPeopleFilterActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(FindPeopleFilterActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    mUpdatingUser = response.body().user;
                    refreshUI();
                    linearLayoutRoot.setVisibility(View.VISIBLE);

                    //Save button
                    Button btnSave = (Button) findViewById(R.id.find_people_filter_btn_save);
                    // Save is wired only after a successful load, so performSaveFilter can read
                    // mUpdatingUser without a null check; after a failed load Save does nothing.
                    btnSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performSaveFilter();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                //Dismiss loading dialog
                if (!FindPeopleFilterActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                new DorlaViaDialog(FindPeopleFilterActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        performCancelFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled editor leaves the current filter unchanged.
        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER) {
            if (resultCode == RESULT_OK) {
                // This extra key must match the one the gender editor uses for its result.
                String genderJson = data.getStringExtra("intent_key_edit_want_gender_activity_result_genders_json");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<GenderModel>>() {
                }.getType();
                List<GenderModel> genders = gson.fromJson(genderJson, listType);
                // Gson returns null for a missing or empty JSON string; in that case, or before
                // any load, the filter is left as it was.
                if (genders != null && mUpdatingUser != null) {
                    mUpdatingUser.relationships.userWantGenders = genders;
                    // refreshUIKeepingAge is used instead of refreshUI so the age range the user
                    // has moved but not yet saved is not reset to the loaded values.
                    refreshUIKeepingAge();
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES) {
            if (resultCode == RESULT_OK) {
                String ethnicityJson = data.getStringExtra("intent_key_edit_want_ethnicity_activity_result_ethnicities_json");
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<EthnicityModel>>() {
                }.getType();
                List<EthnicityModel> ethnicities = gson.fromJson(ethnicityJson, listType);
                if (ethnicities != null && mUpdatingUser != null) {
                    mUpdatingUser.relationships.userWantEthnicities = ethnicities;
                    refreshUIKeepingAge();
                }
            }
        }
    }

    //Private functions
    private void refreshUIKeepingAge() {
        // Reads the slider's current selection, refreshes, then restores it. Example: loaded range
        // 25 to 40, user drags to 30 to 35 and then edits genders; refreshUI sets 25 to 40 again,
        // and the two setters put back 30 to 35.
        Number ageMin = mRangeSeekBarPreferredAge.getSelectedMinValue();
        Number ageMax = mRangeSeekBarPreferredAge.getSelectedMaxValue();
        refreshUI();
        mRangeSeekBarPreferredAge.setSelectedMinValue(ageMin);
        mRangeSeekBarPreferredAge.setSelectedMaxValue(ageMax);
    }

    private void registerListeners() {
        mRelativeLayoutPreferredGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(FindPeopleFilterActivity.this, EditWantGenderActivity.class);
                // The current selection is sent as JSON so the editor can pre-check it; with no
                // selection the extra is omitted.
                if (mUpdatingUser.relationships.userWantGenders != null) {
                    //Serialize relationships and add to intent
                    Gson gson = new Gson();
                    String genderJson = gson.toJson(mUpdatingUser.relationships.userWantGenders);
                    intent.putExtra("intent_key_edit_want_gender_activity_genders_json", genderJson);
                }
                FindPeopleFilterActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER);
            }
        });

        mRelativeLayoutPreferredEthnicities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(FindPeopleFilterActivity.this, EditWantEthnicityActivity.class);
                // This extra key must match the one the ethnicity editor reads.
                if (mUpdatingUser.relationships.userWantEthnicities != null) {
                    //Serialize relationships and add to intent
                    Gson gson = new Gson();
                    String ethnicityJson = gson.toJson(mUpdatingUser.relationships.userWantEthnicities);
                    intent.putExtra("intent_key_edit_want_ethnicity_activity_ethnicities_json", ethnicityJson);
                }
                FindPeopleFilterActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES);
            }
        });
    }

    /**
     * Rebuilds every control from mUpdatingUser; does nothing while it is null.
     */
    private void refreshUI() {
        if (mUpdatingUser != null) {
            //Update wantGender
            boolean wantMale = false;
            boolean wantFemale = false;
            if (mUpdatingUser.relationships.userWantGenders != null) {
                for (GenderModel model : mUpdatingUser.relationships.userWantGenders) {
                    // Gender id 1 sets the male flag and id 2 the female flag; other ids are
                    // ignored. Example: ids [1, 2] show "both", [2] shows "female", and an empty
                    // or null list shows no text.
                    if (model.genderId == 1) {
                        wantMale = true;
                    } else if (model.genderId == 2) {
                        wantFemale = true;
                    }
                }
            }

            if (wantMale && wantFemale) {
                mTextPreferredGender.setText(R.string.both);
            } else if (wantMale) {
                mTextPreferredGender.setText(R.string.male);
            } else if (wantFemale) {
                mTextPreferredGender.setText(R.string.female);
            } else {
                mTextPreferredGender.setText("");
            }

            //Update upper and lower range age
            if (mUpdatingUser.attributes.wantAgeRangeLower >= 18 && mUpdatingUser.attributes.wantAgeRangeLower <= 99) {
                mRangeSeekBarPreferredAge.setSelectedMinValue(mUpdatingUser.attributes.wantAgeRangeLower);
            }
            if (mUpdatingUser.attributes.wantAgeRangeUpper >= 18 && mUpdatingUser.attributes.wantAgeRangeUpper <= 99) {
                mRangeSeekBarPreferredAge.setSelectedMaxValue(mUpdatingUser.attributes.wantAgeRangeUpper);
            }

            //Update want ethnicities
            List<String> wantEthnicities = new ArrayList<String>();
            if (mUpdatingUser.relationships.userWantEthnicities != null) {
                for (EthnicityModel model : mUpdatingUser.relationships.userWantEthnicities) {
                    wantEthnicities.add(model.description);
                }
            }
            // setTags replaces every existing tag, so an empty list clears the group.
            mTagGroupPreferredEthnicities.setTags(wantEthnicities);
        }
    }

    private void performCancelFilter() {
        // Caller receives RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
        // Called after finish with zero resources, so the screen closes without an exit animation.
        overridePendingTransition(0, 0);
    }

    private void performSaveFilter() {
        //Construct data for saving
        List<Integer> wantGenderIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantGenders != null) {
            for (GenderModel model : mUpdatingUser.relationships.userWantGenders) {
                wantGenderIds.add(model.genderId);
            }
        }

        List<Integer> wantEthnicityIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantEthnicities != null) {
            for (EthnicityModel model : mUpdatingUser.relationships.userWantEthnicities) {
                wantEthnicityIds.add(model.ethnicityId);
            }
        }

        //DATA SAVING
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.saving));
        loadingDialog.show();

        // The slider's selected values are cast to Integer, so the bar must hold integer values
        // for this call to work; the age range is taken straight from the slider, not from
        // mUpdatingUser.
        DorlaViaAPIService.getService().updateFindPeopleFilterParams(wantGenderIds, (Integer) mRangeSeekBarPreferredAge.getSelectedMinValue(), (Integer) mRangeSeekBarPreferredAge.getSelectedMaxValue(), wantEthnicityIds).enqueue(new Callback<UserResultRetModel>() {
            @Override
            public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                //Dismiss loading dialog
                if (!FindPeopleFilterActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same three-way check as the load: no body, API errors, or success.
                if (response.body() == null) {
                    new DorlaViaDialog(FindPeopleFilterActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.my_profile_failed_to_save), "");
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(FindPeopleFilterActivity.this, getString(R.string.my_profile_failed_to_save), response.body().errors);
                } else {
                    // On success the caller only gets RESULT_OK, with no data intent, and must
                    // reload the filter itself if it needs the new values.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                //Dismiss loading dialog
                if (!FindPeopleFilterActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On a network failure the screen stays open with the user's edits intact, so Save
                // can be pressed again.
                new DorlaViaDialog(FindPeopleFilterActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.my_profile_failed_to_save), "");
            }
        });
    }
}
