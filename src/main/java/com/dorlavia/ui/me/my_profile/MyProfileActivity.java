/*
 * Runs the signed-in user's profile editor: a tabbed pager of photo, basics and preferences
 * fragments, plus the save calls behind them. On creation it loads the profile basics and the
 * photos in parallel, sorts the photos into six slots with the primary one first, and attaches the
 * pager only after both loads have succeeded. Editor screens started with the request codes below
 * report back through onActivityResult, which writes each choice into myBasic or mUpdatingUser,
 * sets the isEditBasic flag and asks the matching fragment to redraw. Leaving with that flag set
 * saves the basics and finishes only on success; a cropped photo is uploaded at once, and
 * preferences go out through performUpdatePreferences.
 */
package com.dorlavia.ui.me.my_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseAppCompatActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.BodyTypeModel;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.RelationshipStatusModel;
import com.dorlavia.model.ReligiousBeliefModel;
import com.dorlavia.model.ResidenceTypeModel;
import com.dorlavia.model.SpokenLanguageModel;
import com.dorlavia.model.UserJobModel;
import com.dorlavia.model.UserPhotoModel;
import com.dorlavia.model.UserSchoolModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.UserPhotosResultRetModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.model_v2.unique.profile.Basic;
import com.dorlavia.model_v2.unique.profile.Drink;
import com.dorlavia.model_v2.unique.profile.Exercise;
import com.dorlavia.model_v2.unique.profile.Photo;
import com.dorlavia.model_v2.unique.profile.Smoke;
import com.dorlavia.permission.EasyPermissions1;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.PhtotoSelectCropUtil;
import com.dorlavia.util.ProfileEditUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements the permission callbacks so EasyPermissions1 can report the storage permission
 * outcome back to this activity.
 */
public class MyProfileActivity extends DorlaViaBaseAppCompatActivity implements EasyPermissions1.PermissionCallbacks {
    /**
     * Gets its adapter only after both profile loads in onCreate have succeeded; until then it
     * shows no pages.
     */
    private ViewPager mViewPager;
    /**
     * Created in onCreate before any load starts, so onActivityResult can always fetch fragments
     * from it by position, even before the pager uses it.
     */
    private MyProfilePagerAdapter mPageAdapter;

    /**
     * Page positions used by the adapter's getItem switch; onActivityResult uses the literal
     * positions 0, 1 and 2 for the same pages, so both must change together. Final fields with
     * constant initialisers are constant variables in Java, which is what lets them serve as case
     * labels.
     */
    private final int TAB_INDEX_PHOTOS = 0;
    private final int TAB_INDEX_BASICS = 1;
    private final int TAB_INDEX_PREFERENCES = 2;

    /**
     * Request codes for the editor screens; onActivityResult matches the returned code against
     * these, so every value must stay distinct from the others.
     */
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_NAME = 1000;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_CURRENT_LOCATION = 1001;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_BIRTHDATE = 1002;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_GENDER = 1003;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_ETHNICITY = 1004;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_HEIGHT = 1005;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_RELIGIOUS_BELIEF = 1006;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_RELATIONSHIP_STATUS = 1007;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_BODY_TYPE = 1008;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_SPOKEN_LANGUAGES = 1009;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_EDUCATION_LEVELS = 1010;
    public static final int ACTIVITY_REQUEST_CODE_ADD_EDIT_USER_SCHOOL = 1011;
    public static final int ACTIVITY_REQUEST_CODE_ADD_EDIT_USER_JOB = 1012;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_ANNUAL_INCOME_RANGE = 1013;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_RESIDENCE_TYPE = 1014;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_SMOKING_STATUS = 1015;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_DRINKING_STATUS = 1016;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_EXERCISE_FREQUENCY = 1017;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_USER_PERSONALITY = 1018;

    /**
     * Codes 1019 to 1027 cover the partner preferences; their results redraw the preferences page
     * rather than the basics page.
     */
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_GENDER = 1019;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_AGE = 1020;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_ETHNICITY = 1021;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_HEIGHT = 1022;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_RELIGIOUS_BELIEF = 1023;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_RELATIONSHIP_STATUS = 1024;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_BODY_TYPE = 1025;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_EDUCATION_LEVEL = 1026;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_WANT_DESCRIPTIVE_WORD = 1027;

    /**
     * Camera and gallery results are handed to PhtotoSelectCropUtil, and the crop result is the
     * one that yields a Bitmap to add and upload.
     */
    public static final int ACTIVITY_REQUEST_CODE_PICK_FROM_GALLERY = 1028;
    public static final int ACTIVITY_REQUEST_CODE_TAKE_FROM_CAMERA = 1029;
    public static final int ACTIVITY_REQUEST_CODE_TAKE_FROM_CROP = 1030;

    /**
     * Builds the tabs and pager, then starts both profile loads and the storage permission
     * request; nothing here waits for them, so the pager stays without an adapter until both load
     * callbacks have run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // The legacy editors' results and the preferences save write into the signed-in user.
        mUpdatingUser = DorlaViaApplication.getApplication().getMe();

        // Behaves like onBackPressed: with edits pending it saves the basics and leaves only once
        // that save succeeds, otherwise it closes straight away.
        ImageButton btnBack = (ImageButton)findViewById(R.id.my_profile_btn_back);
        btnBack.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if(isEditBasic) {
                    performUpdateBasics();
                } else {
                    finish();
                }
            }
        });

        // Only two tabs are added, so the adapter's count is 2 and the pager shows photos and
        // basics; the preferences fragment is still built on demand when onActivityResult asks for
        // position 2.
        TabLayout tabLayout = (TabLayout)findViewById(R.id.my_profile_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.photos));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.basics));

        mViewPager = (ViewPager)findViewById(R.id.my_profile_view_pager);
        mPageAdapter = new MyProfilePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Moves the tab indicator when the user swipes, while the tab listener below moves the
        // pager when a tab is tapped, so tab and page stay matched either way.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // the adapter is set once both the basics and the photos have been loaded
        ProfileEditUtil.loadProfileBasic(this, new DefaultCallback.Listener<Basic>(){
            @Override
            public void onSuccess(Basic basic) {
                super.onSuccess(basic);
                // A null result leaves myBasic null, which makes onActivityResult ignore every
                // result, photo results included, for as long as this screen lives, since myBasic
                // is set nowhere else.
                if(basic != null) {
                    myBasic = basic;
                }

                // If the photos callback runs first it only sets isLoad, and this one then sees
                // true and attaches the adapter; in the other order the roles swap. If either
                // onSuccess never runs, the pager stays empty.
                if(isLoad == true) {
                    mViewPager.setAdapter(mPageAdapter);
                }
                isLoad = true;
            }
        });

        // Requested between the two loads; neither load waits on the answer.
        requirePermission();

        ProfileEditUtil.loadProfilePhotos(this, new DefaultCallback.Listener<List<Photo>>(){
            @Override
            public void onSuccess(List<Photo> userPhotos) {
                super.onSuccess(userPhotos);
                // A null list leaves all six slots null, and null slots add nothing to a later
                // photo upload.
                if(userPhotos != null) {
                    boolean hasPrimaryPhoto = false;
                    // The first photo whose set_primary is "1" takes slot 0 and the search stops;
                    // getSet_primary must return non-null for each photo, since equals is called
                    // on it.
                    for (Photo userPhoto : userPhotos) {
                        if (userPhoto.getSet_primary().equals("1")) {
                            mUpdatingUserPhotos[0] = userPhoto;
                            hasPrimaryPhoto = true;
                            break;
                        }
                    }

                    // With a primary found, the other photos fill slots 1 to 5 in list order and
                    // any beyond five are dropped; photos marked "1" are skipped here, so only the
                    // first of them gets a slot. Example: [A not primary, B primary, C not
                    // primary] gives slot 0 = B, slot 1 = A, slot 2 = C.
                    if (hasPrimaryPhoto) {
                        int index = 1;
                        for (Photo userPhoto : userPhotos) {
                            if (!userPhoto.getSet_primary().equals("1")) {
                                if (index < 6) {
                                    mUpdatingUserPhotos[index] = userPhoto;
                                    index += 1;
                                }
                            }
                        }
                    } else {
                        // Without a primary, the first six photos take slots 0 to 5 in list order,
                        // so whichever lands in slot 0 is sent as the primary on the next upload.
                        int index = 0;
                        for (Photo userPhoto : userPhotos) {
                            if (index < 6) {
                                mUpdatingUserPhotos[index] = userPhoto;
                                index += 1;
                            }
                        }
                    }
                }

                if(isLoad == true) {
                    mViewPager.setAdapter(mPageAdapter);
                }
                isLoad = true;
            }
        });
    }

    /**
     * Dispatches on the request code; each editor branch acts only on RESULT_OK, copies the
     * returned values into myBasic or mUpdatingUser, sets the edit flag and redraws the page that
     * shows the value. The photo branches pass the raw result code on to PhtotoSelectCropUtil
     * without checking it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back before the profile has loaded has no page to go to.
        if(myBasic == null) {
            return;
        }
        if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_NAME) {
            if(resultCode == Activity.RESULT_OK) {
                // Both names are taken as returned, including null when an extra is missing; no
                // emptiness check is made.
                String firstName = data.getStringExtra("intent_key_edit_user_name_activity_result_first_name");
                String lastName =  data.getStringExtra("intent_key_edit_user_name_activity_result_last_name");
                myBasic.setFirst_name(firstName);
                myBasic.setLast_name(lastName);
                // This flag is what makes leaving the screen save myBasic; getItem(1) then returns
                // the adapter's cached basics fragment, building it first if needed, so refreshUI
                // reaches the same instance each time.
                isEditBasic = true;
                ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_BIRTHDATE) {
            if(resultCode == Activity.RESULT_OK) {
                String birthDateStr = data.getStringExtra("intent_key_edit_user_birthdate_activity_result_birthdate");

                // The birthdate goes into the user resource model rather than into myBasic, unlike
                // the names above.
                mUpdatingUser.attributes.birthDate = birthDateStr;
                isEditBasic = true;
                ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_GENDER) {
            if(resultCode == Activity.RESULT_OK) {
                int genderId = data.getIntExtra("intent_key_edit_user_gender_activity_result_gender_id", 0);
                String genderDescription = data.getStringExtra("intent_key_edit_user_gender_activity_result_gender_description");

                // getIntExtra falls back to 0 when the extra is missing, and 0 counts as no
                // choice, so nothing changes in that case; the same rule guards the other id
                // branches below.
                if(genderId != 0) {
                    mUpdatingUser.attributes.genderId = genderId;

                    // fill data to relationships.gender too
                    mUpdatingUser.relationships.gender.genderId = genderId;
                    // relationships.gender is written without a null check, so it must already
                    // exist; the residence type branch below creates its object when it is
                    // missing.
                    mUpdatingUser.relationships.gender.description = genderDescription;
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_ETHNICITY) {
            if (resultCode == Activity.RESULT_OK) {
                int ethnicityId = data.getIntExtra("intent_key_edit_user_ethnicity_activity_result_ethnicity_id", 0);
                String ethnicityDescription = data.getStringExtra("intent_key_edit_user_ethnicity_activity_result_ethnicity_description");

                        if(ethnicityId != 0) {
                    myBasic.setEthnicity(ethnicityDescription);
                    // Ids are kept in myBasic as strings next to their descriptions, so an id of 7
                    // is stored as "7".
                    myBasic.setEthnicity_id(ethnicityId+ "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_HEIGHT) {
            if(resultCode == Activity.RESULT_OK) {
                int height = data.getIntExtra("intent_key_edit_user_height_activity_result_height", 0);
                        // Only a positive height is taken; a missing extra gives 0 and is ignored.
                        if(height > 0) {
                    myBasic.setHeight(height + "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_RELIGIOUS_BELIEF) {
            if (resultCode == Activity.RESULT_OK) {
                int religiousBeliefId = data.getIntExtra("intent_key_edit_user_religious_belief_activity_result_religious_belief_id", 0);
                String religiousBeliefDescription = data.getStringExtra("intent_key_edit_user_religious_belief_activity_result_religious_belief_description");

                        if(religiousBeliefId != 0) {
                    myBasic.setReligious_belief(religiousBeliefDescription);
                    // Same id and description pattern as ethnicity, with the id stored as a
                    // string.
                    myBasic.setReligious_belief_id(religiousBeliefId+ "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_RELATIONSHIP_STATUS) {
            if(resultCode == Activity.RESULT_OK) {
                int relationshipStatusId = data.getIntExtra("intent_key_edit_user_relationship_status_activity_result_relationship_status_id", 0);
                String relationshipStatusDescription = data.getStringExtra("intent_key_edit_user_relationship_status_activity_result_relationship_status_description");

                        if(relationshipStatusId != 0) {
                    myBasic.setRelationship_status(relationshipStatusDescription);
                    myBasic.setRelationship_status_id(relationshipStatusId+ "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_BODY_TYPE) {
            if(resultCode == Activity.RESULT_OK) {
                int bodyTypeId = data.getIntExtra("intent_key_edit_user_body_type_activity_result_body_type_id", 0);
                String bodyTypeDescription = data.getStringExtra("intent_key_edit_user_body_type_activity_body_type_description");

                        if(bodyTypeId != 0) {
                    myBasic.setBody_type(bodyTypeDescription);
                    myBasic.setBody_type_id(bodyTypeId + "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_SPOKEN_LANGUAGES) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonSpokenLanguages = data.getStringExtra("intent_key_edit_user_spoken_languages_activity_result_spoken_languages_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<SpokenLanguageModel>>(){}.getType();
                List<SpokenLanguageModel> spokenLanguages = gson.fromJson(jsonSpokenLanguages, typeList);
                // Gson returns null for a missing extra, so the check skips the update then; an
                // empty JSON array still replaces the list with an empty one.
                if(spokenLanguages != null) {
                    mUpdatingUser.relationships.spokenLanguages = spokenLanguages;
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_EDUCATION_LEVELS) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonEducationLevels = data.getStringExtra("intent_key_edit_user_education_levels_activity_result_education_levels_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<EducationLevelModel>>(){}.getType();
                List<EducationLevelModel> educationLevels = gson.fromJson(jsonEducationLevels, typeList);

                if(educationLevels != null) {
                    if(educationLevels.size() > 0) {
                        // Only the first level in the returned list is kept, since myBasic takes a
                        // single description and id; an empty list changes nothing.
                        EducationLevelModel educationLevel = educationLevels.get(0);

                        myBasic.setEducation_levels(educationLevel.description);
                        myBasic.setEducation_levels_id(educationLevel.educationLevelId + "");
                        isEditBasic = true;
                        ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                    }
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_ADD_EDIT_USER_SCHOOL) {
        } else if(requestCode == ACTIVITY_REQUEST_CODE_ADD_EDIT_USER_JOB) {
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_ANNUAL_INCOME_RANGE) {
            if(resultCode == Activity.RESULT_OK) {
                int annualIncomeRangeId = data.getIntExtra("intent_key_edit_user_annual_income_range_activity_result_annual_income_range_id", 0);
                String annualIncomeRangeDescription = data.getStringExtra("intent_key_edit_user_annual_income_range_activity_result_annual_income_range_description");

                        if(annualIncomeRangeId != 0) {
                    myBasic.setAnnual_income_range(annualIncomeRangeDescription);
                    // Stored as the chosen range's id and description only; no bounds are read
                    // here.
                    myBasic.setAnnual_income_range_id(annualIncomeRangeId + "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_RESIDENCE_TYPE) {
            if(resultCode == Activity.RESULT_OK) {
                int residenceTypeId = data.getIntExtra("intent_key_edit_user_residence_type_activity_result_residence_type_id", 0);
                String residenceTypeDescription = data.getStringExtra("intent_key_edit_user_residence_type_activity_result_residence_type_description");

                if(residenceTypeId != 0) {
                    // The id is written twice: into attributes, and with its description into
                    // relationships.residenceType.
                    mUpdatingUser.attributes.residenceType = residenceTypeId;

                    // fill data to relationships.residenceType too
                    if(mUpdatingUser.relationships.residenceType == null) {
                        // Created when absent so the id and description have an object to go into.
                        mUpdatingUser.relationships.residenceType = new ResidenceTypeModel();
                    }
                    mUpdatingUser.relationships.residenceType.residenceTypeId = residenceTypeId;
                    mUpdatingUser.relationships.residenceType.description = residenceTypeDescription;
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_SMOKING_STATUS) {
            if(resultCode == Activity.RESULT_OK) {
                int smokingStatusId = data.getIntExtra("intent_key_edit_user_smoking_status_activity_result_smoking_status_id", 0);
                String smokingStatusDescription = data.getStringExtra("intent_key_edit_user_smoking_status_activity_result_smoking_status_description");

                        if(smokingStatusId != 0) {
                    // Smoking, drinking and exercise are each stored twice on myBasic, as an
                    // object holding id and description and as a separate id string; both are set
                    // from the same values so they agree.
                    Smoke smoke = new Smoke();
                    smoke.setDescription(smokingStatusDescription);
                    smoke.setSmoking_status_id(smokingStatusId + "");
                    myBasic.setSmoking_status(smoke);
                    myBasic.setSmoking_status_id(smokingStatusId+ "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_DRINKING_STATUS) {
            if(resultCode == Activity.RESULT_OK) {
                int drinkingStatusId = data.getIntExtra("intent_key_edit_user_drinking_status_activity_result_drinking_status_id", 0);
                String drinkingStatusDescription = data.getStringExtra("intent_key_edit_user_drinking_status_activity_result_drinking_status_description");

                        if(drinkingStatusId != 0) {
                    Drink drink = new Drink();
                    drink.setDescription(drinkingStatusDescription);
                    drink.setDrinking_status_id(drinkingStatusId + "");
                    myBasic.setDrinking_status(drink);
                    myBasic.setDrinking_status_id(drinkingStatusId + "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_EXERCISE_FREQUENCY) {
            if(resultCode == Activity.RESULT_OK) {
                int exerciseFrequencyId = data.getIntExtra("intent_key_edit_user_exercise_frequency_activity_result_exercise_frequency_id", 0);
                String exerciseFrequencyDescription = data.getStringExtra("intent_key_edit_user_exercise_frequency_activity_result_exercise_frequency_description");

                        if(exerciseFrequencyId != 0) {
                    Exercise exercise = new Exercise();
                    exercise.setDescription(exerciseFrequencyDescription);
                    exercise.setExercise_frequency_id(exerciseFrequencyId + "");
                    myBasic.setExercise_frequency(exercise);
                    myBasic.setExercise_frequency_id(exerciseFrequencyId+ "");
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_USER_PERSONALITY) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonDescriptiveWords = data.getStringExtra("intent_key_edit_user_descriptive_words_activity_result_descriptive_words_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<DescriptiveWordModel>>(){}.getType();
                List<DescriptiveWordModel> descriptiveWords = gson.fromJson(jsonDescriptiveWords, typeList);
                if(descriptiveWords != null) {
                    // The descriptive words replace the whole list in myBasic, so a word left out
                    // of the result is removed.
                    myBasic.setDescriptive_words(descriptiveWords);
                    isEditBasic = true;
                    ((MyProfileBasicsFragment)mPageAdapter.getItem(1)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_GENDER) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonGenders = data.getStringExtra("intent_key_edit_want_gender_activity_result_genders_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<GenderModel>>(){}.getType();
                List<GenderModel> genders = gson.fromJson(jsonGenders, typeList);
                if(genders != null) {
                    // Want lists replace mUpdatingUser's lists whole and reach the server only
                    // through performUpdatePreferences; the flag set here also makes leaving the
                    // screen call performUpdateBasics.
                    mUpdatingUser.relationships.userWantGenders = genders;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_AGE) {
            if(resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to 18 and 99, so a result without bounds sets the range
                // to 18 through 99.
                int ageRangeLower = data.getIntExtra("intent_key_edit_want_age_activity_result_age_range_lower", 18);
                int ageRangeUpper = data.getIntExtra("intent_key_edit_want_age_activity_result_age_range_upper", 99);
                mUpdatingUser.attributes.wantAgeRangeLower = ageRangeLower;
                mUpdatingUser.attributes.wantAgeRangeUpper = ageRangeUpper;
                isEditBasic = true;
                ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_ETHNICITY) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonEthnicities = data.getStringExtra("intent_key_edit_want_ethnicity_activity_result_ethnicities_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<EthnicityModel>>(){}.getType();
                List<EthnicityModel> ethnicities = gson.fromJson(jsonEthnicities, typeList);
                if(ethnicities != null) {
                    mUpdatingUser.relationships.userWantEthnicities = ethnicities;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_HEIGHT) {
            if(resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to 150 and 250 for the height range.
                int heightRangeLower = data.getIntExtra("intent_key_edit_want_height_activity_result_height_range_lower", 150);
                int heightRangeUpper = data.getIntExtra("intent_key_edit_want_height_activity_result_height_range_upper", 250);
                mUpdatingUser.attributes.wantHeightRangeLower = heightRangeLower;
                mUpdatingUser.attributes.wantHeightRangeUpper = heightRangeUpper;
                isEditBasic = true;
                ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_RELIGIOUS_BELIEF) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonReligiousBeliefs = data.getStringExtra("intent_key_edit_want_religious_belief_activity_result_religious_beliefs_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<ReligiousBeliefModel>>(){}.getType();
                List<ReligiousBeliefModel> religiousBeliefs = gson.fromJson(jsonReligiousBeliefs, typeList);
                if(religiousBeliefs != null) {
                    mUpdatingUser.relationships.userWantReligiousBeliefs = religiousBeliefs;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_RELATIONSHIP_STATUS) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonRelationshipStatuses = data.getStringExtra("intent_key_edit_want_relationship_status_activity_result_relationship_statuses_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<RelationshipStatusModel>>(){}.getType();
                List<RelationshipStatusModel> relationshipStatuses = gson.fromJson(jsonRelationshipStatuses, typeList);
                if(relationshipStatuses != null) {
                    mUpdatingUser.relationships.userWantRelationshipStatuses = relationshipStatuses;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_BODY_TYPE) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonBodyTypes = data.getStringExtra("intent_key_edit_want_body_type_activity_result_body_types_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<BodyTypeModel>>(){}.getType();
                List<BodyTypeModel> bodyTypes = gson.fromJson(jsonBodyTypes, typeList);
                if(bodyTypes != null) {
                    mUpdatingUser.relationships.userWantBodyTypes = bodyTypes;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_EDUCATION_LEVEL) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonEducationLevels = data.getStringExtra("intent_key_edit_want_education_level_activity_result_education_levels_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<EducationLevelModel>>(){}.getType();
                List<EducationLevelModel> educationLevels = gson.fromJson(jsonEducationLevels, typeList);
                if(educationLevels != null) {
                    mUpdatingUser.relationships.userWantEducationLevels = educationLevels;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if(requestCode == ACTIVITY_REQUEST_CODE_EDIT_WANT_DESCRIPTIVE_WORD) {
            if(resultCode == Activity.RESULT_OK) {
                String jsonDescriptiveWords = data.getStringExtra("intent_key_edit_want_personality_activity_result_descriptive_words_json");
                Gson gson = new Gson();
                Type typeList = new TypeToken<List<DescriptiveWordModel>>(){}.getType();
                List<DescriptiveWordModel> descriptiveWords = gson.fromJson(jsonDescriptiveWords, typeList);
                if(descriptiveWords != null) {
                    mUpdatingUser.relationships.userWantDescriptiveWords = descriptiveWords;
                    isEditBasic = true;
                    ((MyProfilePreferencesFragment)mPageAdapter.getItem(2)).refreshUI();
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_TAKE_FROM_CAMERA) {
            // The capture path is read from the static photoPath field of MyProfilePhotosFragment,
            // shared by every instance of that class.
            PhtotoSelectCropUtil.cropCamera(this, data, resultCode, MyProfilePhotosFragment.photoPath);
        } else if (requestCode == ACTIVITY_REQUEST_CODE_PICK_FROM_GALLERY) {
            PhtotoSelectCropUtil.cropGallery(this, data, resultCode);
        } else if (requestCode == ACTIVITY_REQUEST_CODE_TAKE_FROM_CROP) {
            Bitmap bm = PhtotoSelectCropUtil.processCropResult(this, data, resultCode);
            // A null Bitmap changes nothing; otherwise the image is added through the photos
            // fragment and the whole slot set is uploaded straight away.
            if (bm != null) {
                ((MyProfilePhotosFragment) mPageAdapter.getItem(0)).addBitmapAsUserPhoto(bm);
                performUpdatePhotos();
            }
        }
    }

    private void crop(Uri uri) {
        UIUtils.showToastSafe(uri.toString());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", displayMetrics.widthPixels);
        intent.putExtra("outputY", displayMetrics.widthPixels);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TAKE_FROM_CROP);
    }

    /**
     * Hands out one cached fragment per position, so the instance the pager shows is the same
     * object onActivityResult casts and refreshes; getCount limits the pager to mTabsCount pages.
     */
    private class MyProfilePagerAdapter extends FragmentStatePagerAdapter {
        private int mTabsCount;

        private Fragment fragmentPhotos;
        private Fragment fragmentBasics;
        private Fragment fragmentPreferences;

        public MyProfilePagerAdapter(FragmentManager fm, int tabsCount){
            super(fm);
            mTabsCount = tabsCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds each fragment on first request and returns the cached one after that; any
            // position other than 0, 1 or 2 returns null.
            Fragment f = null;
            switch (position) {
                case TAB_INDEX_PHOTOS:
                    if (fragmentPhotos == null) fragmentPhotos = new MyProfilePhotosFragment();
                    f = fragmentPhotos;
                    break;
                case TAB_INDEX_BASICS:
                    if (fragmentBasics == null) fragmentBasics = new MyProfileBasicsFragment();
                    f = fragmentBasics;
                    break;
                case TAB_INDEX_PREFERENCES:
                    if (fragmentPreferences == null) fragmentPreferences = new MyProfilePreferencesFragment();
                    f = fragmentPreferences;
                    break;

                default:
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return mTabsCount;
        }
    }

    /**
     * Shared by onActivityResult and performUpdatePreferences; it holds whatever getMe returned in
     * onCreate, and being public it can be read and changed from outside this class.
     */
    public UserResModel mUpdatingUser;
    /**
     * Null until the basics load succeeds; onActivityResult ignores all results while it is null,
     * and performUpdateBasics sends it as it stands.
     */
    public Basic myBasic;
    public List<Photo> photos;
    /**
     * Dirty flag checked when leaving; no code here clears it, so once set it stays true until the
     * activity finishes.
     */
    private boolean isEditBasic = false;
    /**
     * Six photo slots, slot 0 being the primary; each holds null, a Photo already on the server,
     * or a Bitmap still to upload, and performUpdatePhotos branches on that type.
     */
    public Object[] mUpdatingUserPhotos = new Object[6];

    private void addOrUpdateUserSchool(UserSchoolModel userSchool) {
        if(mUpdatingUser.relationships.userSchools != null) {
            int existingUserSchoolIndex = -1;
            for (int i = 0; i < mUpdatingUser.relationships.userSchools.size(); i++) {
                UserSchoolModel existingUserSchool = mUpdatingUser.relationships.userSchools.get(i);
                if (existingUserSchool.schoolName.equalsIgnoreCase(userSchool.schoolName)) {
                    existingUserSchoolIndex = i;
                    break;
                }
            }

            if (existingUserSchoolIndex == -1) {
                mUpdatingUser.relationships.userSchools.add(userSchool);
            } else {
                UserSchoolModel updatedUserSchool = mUpdatingUser.relationships.userSchools.get(existingUserSchoolIndex);
                updatedUserSchool.schoolId = userSchool.schoolId;
                updatedUserSchool.schoolName = userSchool.schoolName;
                updatedUserSchool.yearsAttendedStart = userSchool.yearsAttendedStart;
                updatedUserSchool.yearsAttendedEnd = userSchool.yearsAttendedEnd;
                updatedUserSchool.degreeName = userSchool.degreeName;

                mUpdatingUser.relationships.userSchools.set(existingUserSchoolIndex, updatedUserSchool);
            }
        } else {
            mUpdatingUser.relationships.userSchools = new ArrayList<UserSchoolModel>();
            mUpdatingUser.relationships.userSchools.add(userSchool);
        }
    }

    private void deleteUserSchoolById(int userSchoolId) {
        if(mUpdatingUser.relationships.userSchools != null) {
            for(UserSchoolModel userSchool : mUpdatingUser.relationships.userSchools) {
                if (userSchool.userSchoolId == userSchoolId) {
                    mUpdatingUser.relationships.userSchools.remove(userSchool);
                    break;
                }
            }
        }
    }

    private void addOrUpdateUserJob(UserJobModel userJob) {
        if(mUpdatingUser.relationships.userJobs != null) {
            int existingUserJobIndex = -1;
            for (int i = 0; i < mUpdatingUser.relationships.userJobs.size(); i++) {
                UserJobModel existingUserJob = mUpdatingUser.relationships.userJobs.get(i);
                if (existingUserJob.userCompanyId == userJob.userCompanyId) {
                    existingUserJobIndex = i;
                    break;
                }
            }

            if (existingUserJobIndex == -1) {
                mUpdatingUser.relationships.userJobs.add(userJob);
            } else {
                UserJobModel updatedUserJob = mUpdatingUser.relationships.userJobs.get(existingUserJobIndex);
                updatedUserJob.companyId = userJob.companyId;
                updatedUserJob.companyName = userJob.companyName;
                updatedUserJob.yearsWorkedStart = userJob.yearsWorkedStart;
                updatedUserJob.yearsWorkedEnd = userJob.yearsWorkedEnd;
                updatedUserJob.jobTitle = userJob.jobTitle;
                updatedUserJob.jobCityName = userJob.jobCityName;

                mUpdatingUser.relationships.userJobs.set(existingUserJobIndex, updatedUserJob);
            }
        } else {
            mUpdatingUser.relationships.userJobs = new ArrayList<UserJobModel>();
            mUpdatingUser.relationships.userJobs.add(userJob);
        }
    }

    private void deleteUserJobById(int userJobId) {
        if(mUpdatingUser.relationships.userJobs != null) {
            for(UserJobModel userJob : mUpdatingUser.relationships.userJobs) {
                if (userJob.userCompanyId == userJobId) {
                    mUpdatingUser.relationships.userJobs.remove(userJob);
                    break;
                }
            }
        }
    }

    /**
     * Sends the whole slot set in one request: the ids of kept server photos as a JSON array, the
     * slot 0 photo id as primary, and each Bitmap as a PNG file part. Slots holding neither type
     * add nothing.
     */
    public void performUpdatePhotos() {
        final List<Integer> userPhotoIds = new ArrayList<Integer>();
        // Filled by the worker thread and read by the posted runnable only after the loop has
        // finished, so the two threads never use them at the same time.
        final HashMap<String, RequestBody> mapUserPhotos = new HashMap<>();

        // photos are encoded off the main thread, the request is sent from the main thread
        final Object[] photoSlots = mUpdatingUserPhotos.clone();
        // The clone is a shallow copy of the six references taken on the calling thread, so slot
        // changes made after this call do not alter what this upload walks.
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Stays 0 unless slot 0 holds a server Photo; a Bitmap in slot 0 is sent as a file
                // part while the primary id stays 0.
                int primaryUserPhotoId = 0;
                for(int i = 0; i < 6; i++) {
                    Object userPhotoObject = photoSlots[i];
                    if (userPhotoObject instanceof Photo) {
                        // Photo ids are strings in the model and are parsed to integers for the id
                        // list.
                        userPhotoIds.add(Integer.valueOf(((Photo) userPhotoObject).getUser_photo_id()));

                        if (i == 0) {
                            primaryUserPhotoId = Integer.valueOf(((Photo) userPhotoObject).getUser_photo_id());
                        }
                    } else if (userPhotoObject instanceof Bitmap) {
                        try {
                            // PNG is lossless, so Bitmap.compress ignores the quality argument of
                            // 60.
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            ((Bitmap) userPhotoObject).compress(Bitmap.CompressFormat.PNG, 60, stream);
                            byte[] byteData = stream.toByteArray();
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteData);
                            // The key carries the part name user_photos[] followed by a filename
                            // attribute built from the slot index, so a Bitmap in slot 3 is named
                            // photo3.png.
                            mapUserPhotos.put("user_photos[]\"; filename=\"photo" + i + ".png\"", requestBody);
                        } catch (Exception | OutOfMemoryError ex) {
                            // A slot that fails to encode, OutOfMemoryError included, is logged
                            // and left out, and the request still goes out with the remaining
                            // slots.
                            ex.printStackTrace();
                        }
                    }
                }

                // Copied into a final local so the anonymous runnable can capture it.
                final int primaryId = primaryUserPhotoId;
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The call is enqueued, so its outcome arrives later through the callback.
                        // Example: slots [Photo 12, Bitmap, null, Photo 40, null, null] send ids
                        // [12, 40], primary id 12 and one file part named photo1.png.
                        DorlaViaAPIService.getService().updateMyProfilePhotos(new Gson().toJson(userPhotoIds), primaryId, mapUserPhotos).enqueue(new retrofit.Callback<UserPhotosResultRetModel>() {
                            @Override
                            public void onResponse(Response<UserPhotosResultRetModel> response, Retrofit retrofit) {
                                try {
                                    // A null body, as Retrofit gives for a non-success HTTP
                                    // status, shows the generic save failure; a body with errors
                                    // shows those errors instead.
                                    if (response.body() == null) {
                                        new DorlaViaDialog(MyProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.my_profile_failed_to_save), "");
                                    } else if (response.body().errors.size() > 0) {
                                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyProfileActivity.this, getString(R.string.my_profile_failed_to_save), response.body().errors);
                                    } else {
                                        // update loginUser object
                                        List<UserPhotoModel> userPhotos = response.body().userPhotos;
                                        // Only the first returned photo's url becomes the cached
                                        // user's photo; a null or empty list leaves it unchanged.
                                        if (userPhotos != null) {
                                            if (userPhotos.size() > 0) {
                                                PersonUtil.getUser().setPhoto(userPhotos.get(0).url);
                                            }
                                        }
                                    }
                                } catch(Exception e) {
                                    // Any exception while handling the response is printed and not
                                    // rethrown, so the screen stays as it was.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                try {
                                    // A transport failure shows the same generic save failure as a
                                    // null body.
                                    new DorlaViaDialog(MyProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.my_profile_failed_to_save), "");
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });

            }
        }.start();
    }


    /**
     * Saves myBasic through ProfileEditUtil and finishes only in onSuccess; nothing here closes
     * the screen otherwise, and since the flag stays set, the next back press tries the save
     * again.
     */
    public void performUpdateBasics() {
        ProfileEditUtil.saveBasic(this, myBasic, new DefaultCallback.Listener(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                finish();
            }
        });
    }
    private void showTip() {
        finish();
    }

    /**
     * Flattens each want list in mUpdatingUser into its ids and sends them with the age and height
     * bounds in one call; a null list is sent as an empty id list. Example: two wanted genders
     * with ids 1 and 2 give wantGenderIds [1, 2].
     */
    public void performUpdatePreferences() {
        List<Integer> wantGenderIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantGenders != null) {
            for(GenderModel gender : mUpdatingUser.relationships.userWantGenders) {
                wantGenderIds.add(gender.genderId);
            }
        }

        List<Integer> wantEthnicityIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantEthnicities != null) {
            for(EthnicityModel ethnicity : mUpdatingUser.relationships.userWantEthnicities) {
                wantEthnicityIds.add(ethnicity.ethnicityId);
            }
        }

        List<Integer> wantReligiousBeliefIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantReligiousBeliefs != null) {
            for(ReligiousBeliefModel religiousBelief : mUpdatingUser.relationships.userWantReligiousBeliefs) {
                wantReligiousBeliefIds.add(religiousBelief.religiousBeliefId);
            }
        }

        List<Integer> wantRelationshipStatusIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantRelationshipStatuses != null) {
            for(RelationshipStatusModel relationshipStatus : mUpdatingUser.relationships.userWantRelationshipStatuses) {
                wantRelationshipStatusIds.add(relationshipStatus.relationshipStatusId);
            }
        }

        List<Integer> wantBodyTypeIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantBodyTypes != null) {
            for(BodyTypeModel bodyType : mUpdatingUser.relationships.userWantBodyTypes) {
                wantBodyTypeIds.add(bodyType.bodyTypeId);
            }
        }

        List<Integer> wantEducationLevelIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantEducationLevels != null) {
            for(EducationLevelModel educationLevel : mUpdatingUser.relationships.userWantEducationLevels) {
                wantEducationLevelIds.add(educationLevel.educationLevelId);
            }
        }

        List<Integer> wantDescriptiveWordIds = new ArrayList<Integer>();
        if (mUpdatingUser.relationships.userWantDescriptiveWords != null) {
            for(DescriptiveWordModel descriptiveWord : mUpdatingUser.relationships.userWantDescriptiveWords) {
                wantDescriptiveWordIds.add(descriptiveWord.descriptiveWordId);
            }
        }
        // Shown before the call and dismissed in both callbacks before any result dialog appears.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(MyProfileActivity.this, getString(R.string.saving));
        loadingDialog.show();

        DorlaViaAPIService.getService().updateMyProfilePreferences(
                wantGenderIds,
                mUpdatingUser.attributes.wantAgeRangeLower,
                mUpdatingUser.attributes.wantAgeRangeUpper,
                wantEthnicityIds,
                mUpdatingUser.attributes.wantHeightRangeLower,
                mUpdatingUser.attributes.wantHeightRangeUpper,
                wantReligiousBeliefIds,
                wantRelationshipStatusIds,
                wantBodyTypeIds,
                wantEducationLevelIds,
                wantDescriptiveWordIds
        ).enqueue(new retrofit.Callback<UserResultRetModel>() {
            @Override
            public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                // Dismissal is skipped while the activity is finishing, and the try keeps a
                // throwing dismiss from stopping the result dialog that follows.
                if(!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A null body, as for a non-success HTTP status, shows the generic failure, and a
                // body with errors shows those errors.
                if(response.body() == null) {
                    new DorlaViaDialog(MyProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.my_profile_failed_to_save), "");
                } else if(response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(MyProfileActivity.this, getString(R.string.my_profile_failed_to_save), response.body().errors);
                } else {
                    // Success only reports; unlike the basics save, sending preferences does not
                    // finish the screen.
                    new DorlaViaDialog(MyProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_INFO).show(getString(R.string.success), getString(R.string.my_profile_basics_your_preferences_information_is_saved_successfully));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Any transport failure ends in the same generic save failure dialog.
                new DorlaViaDialog(MyProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.my_profile_failed_to_save), "");
            }
        });
    }


    /**
     * With edits pending, back saves the basics and the screen closes only when that save
     * succeeds; otherwise it closes as usual.
     */
    @Override
    public void onBackPressed() {
        if(isEditBasic) {
            performUpdateBasics();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions1.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shared by the two load callbacks in onCreate: false until the first of them finishes and
     * true afterwards, so the one that finds it already true attaches the adapter.
     */
    private boolean isLoad = false;

    /**
     * A grant is ignored here; nothing on this screen waits on it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Requests write access to external storage under request code 101 with an empty rationale,
     * and only when that access is not already held.
     */
    private void requirePermission(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions1.hasPermissions(this, perms)) {
            EasyPermissions1.requestPermissions(this, "", 101, perms);
        }
    }
}
