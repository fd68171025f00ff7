/*
 * Shows the partner preferences held in the hosting MyProfileActivity's mUpdatingUser and opens an
 * editor screen for each one. onCreateView binds the views, hands the save button to the
 * activity's performUpdatePreferences, registers the row listeners and then fills the screen
 * through refreshUI. Each row listener packs the current value into the intent, either as a Gson
 * JSON list or as two range numbers, and starts its editor through the activity with its own
 * request code from 1019 to 1027. Every access casts getActivity() to MyProfileActivity, so the
 * fragment only works inside that activity, and mUpdatingUser is the single state that the
 * listeners and refreshUI share.
 */
package com.dorlavia.ui.me.my_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.ui.me.my_profile.preferences.EditWantAgeActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantBodyTypeActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantEducationLevelActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantEthnicityActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantHeightActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantPersonalityActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantRelationshipStatusActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantReligiousBeliefActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

/**
 * Holds no copy of the preferences; each read goes back to the activity's mUpdatingUser, so the
 * screen shows whatever that object holds when refreshUI last ran.
 */
public class MyProfilePreferencesFragment extends DorlaViaBaseFragment {
    /**
     * Summary labels, one per preference, written only by refreshUI.
     */
    private TextView mTextWantGender;
    private TextView mTextWanTAge;
    private TextView mTextWantEthnicity;
    private TextView mTextWantHeight;
    private TextView mTextWantReligiousBelief;
    private TextView mTextWantRelationshipStatus;
    private TextView mTextWantBodyType;
    private TextView mTextWantEducationLevel;
    /**
     * Shows every wanted descriptive word as a tag; unlike the labels above, its list is never
     * shortened.
     */
    private TagGroup mTagGroupPersonality;

    /**
     * Tappable rows; each one gets a click listener in registerListeners that opens the matching
     * editor activity.
     */
    private RelativeLayout mRelativeLayoutWantGender;
    private RelativeLayout mRelativeLayoutWantAge;
    private RelativeLayout mRelativeLayoutWantEthnicity;
    private RelativeLayout mRelativeLayoutWantHeight;
    private RelativeLayout mRelativeLayoutWantReligiousBelief;
    private RelativeLayout mRelativeLayoutWantRelationshipStatus;
    private RelativeLayout mRelativeLayoutWantBodyType;
    private RelativeLayout mRelativeLayoutWantEducationLevel;
    /**
     * Bound to the personality row in the layout and opens EditWantPersonalityActivity with the
     * descriptive word list.
     */
    private RelativeLayout mRelativeLayoutWantDescriptiveWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_my_profile_preferences, container, false);

        mTextWantGender = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_gender);
        mTextWanTAge = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_age);
        mTextWantEthnicity = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_ethnicity);
        mTextWantHeight = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_height);
        mTextWantReligiousBelief = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_religious_belief);
        mTextWantRelationshipStatus = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_relationship_status);
        mTextWantBodyType = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_body_type);
        mTextWantEducationLevel = (TextView) rootView.findViewById(R.id.my_profile_preferences_text_education_levels);
        mTagGroupPersonality = (TagGroup) rootView.findViewById(R.id.my_profile_preferences_tag_group_personality);

        mRelativeLayoutWantGender = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_gender);
        mRelativeLayoutWantAge = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_age);
        mRelativeLayoutWantEthnicity = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_ethnicity);
        mRelativeLayoutWantHeight = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_height);
        mRelativeLayoutWantReligiousBelief = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_religious_belief);
        mRelativeLayoutWantRelationshipStatus = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_relationship_status);
        mRelativeLayoutWantBodyType = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_body_type);
        mRelativeLayoutWantEducationLevel = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_education_levels);
        mRelativeLayoutWantDescriptiveWord = (RelativeLayout) rootView.findViewById(R.id.my_profile_preferences_relative_layout_personality);

        // Saving is done by the activity; the fragment sends nothing itself and only forwards the
        // tap.
        Button btnSave = (Button) rootView.findViewById(R.id.my_profile_preferences_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyProfileActivity) getActivity()).performUpdatePreferences();
            }
        });

        // Both calls need every field above to be bound first, or they would dereference null
        // views. refreshUI runs before the view is returned, so the first frame already shows the
        // stored values.
        registerListeners();
        refreshUI();

        return rootView;
    }

    /**
     * Each listener follows the same steps: build an explicit intent for one editor, copy the
     * current value from mUpdatingUser into extras, and start the editor with a fixed request
     * code. The value is read at click time, not at registration, so later changes to
     * mUpdatingUser are picked up.
     */
    private void registerListeners() {
        mRelativeLayoutWantGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantGenderActivity.class);
                // When the list is null the JSON extra is left out, so the editor gets no extra at
                // all. An empty but non-null list is still sent, as the JSON text "[]".
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantGenders != null) {
                    Gson gson = new Gson();
                    String jsonGenders = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantGenders);
                    intent.putExtra("intent_key_edit_want_gender_activity_genders_json", jsonGenders);
                }
                // Started on the activity, not the fragment, so the result and the unchanged code
                // 1019 arrive in the activity's onActivityResult and not in this fragment's.
                getActivity().startActivityForResult(intent, 1019);
            }
        });

        mRelativeLayoutWantAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantAgeActivity.class);
                // Both age bounds are sent as they stand, including zero, which refreshUI treats
                // as not set.
                intent.putExtra("intent_key_edit_want_age_activity_age_range_lower", ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeLower);
                intent.putExtra("intent_key_edit_want_age_activity_age_range_upper", ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeUpper);
                // Code 1020 marks the age editor's result.
                getActivity().startActivityForResult(intent, 1020);
            }
        });

        mRelativeLayoutWantEthnicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantEthnicityActivity.class);
                // Same null rule as the gender row: a null ethnicity list means no JSON extra is
                // sent.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities != null) {
                    Gson gson = new Gson();
                    String jsonEthnicities = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities);
                    intent.putExtra("intent_key_edit_want_ethnicity_activity_ethnicities_json", jsonEthnicities);
                }
                // Code 1021 marks the ethnicity editor's result.
                getActivity().startActivityForResult(intent, 1021);
            }
        });

        mRelativeLayoutWantHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantHeightActivity.class);
                // Like age, the height bounds are sent as plain values with no check, so zero goes
                // through unchanged.
                intent.putExtra("intent_key_edit_want_height_activity_height_range_lower", ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeLower);
                intent.putExtra("intent_key_edit_want_height_activity_height_range_upper", ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeUpper);
                // Code 1022 marks the height editor's result.
                getActivity().startActivityForResult(intent, 1022);
            }
        });

        mRelativeLayoutWantReligiousBelief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantReligiousBeliefActivity.class);
                // A null religious belief list means the editor is started without the JSON extra.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs != null) {
                    Gson gson = new Gson();
                    String jsonReligiousBeliefs = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs);
                    intent.putExtra("intent_key_edit_want_religious_belief_activity_religious_beliefs_json", jsonReligiousBeliefs);
                }
                // Code 1023 marks the religious belief editor's result.
                getActivity().startActivityForResult(intent, 1023);
            }
        });

        mRelativeLayoutWantRelationshipStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantRelationshipStatusActivity.class);
                // A null relationship status list means the editor is started without the JSON
                // extra.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses != null) {
                    Gson gson = new Gson();
                    String jsonRelationshipStatuses = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses);
                    intent.putExtra("intent_key_edit_want_relationship_status_activity_relationship_statuses_json", jsonRelationshipStatuses);
                }
                // Code 1024 marks the relationship status editor's result.
                getActivity().startActivityForResult(intent, 1024);
            }
        });

        mRelativeLayoutWantBodyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantBodyTypeActivity.class);
                // A null body type list means the editor is started without the JSON extra.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes != null) {
                    Gson gson = new Gson();
                    String jsonBodyTypes = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes);
                    intent.putExtra("intent_key_edit_want_body_type_activity_body_types_json", jsonBodyTypes);
                }
                // Code 1025 marks the body type editor's result.
                getActivity().startActivityForResult(intent, 1025);
            }
        });

        mRelativeLayoutWantEducationLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantEducationLevelActivity.class);
                // A null education level list means the editor is started without the JSON extra.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels != null) {
                    Gson gson = new Gson();
                    String jsonEducationLevels = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels);
                    intent.putExtra("intent_key_edit_want_education_level_activity_education_levels_json", jsonEducationLevels);
                }
                // Code 1026 marks the education level editor's result.
                getActivity().startActivityForResult(intent, 1026);
            }
        });

        mRelativeLayoutWantDescriptiveWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditWantPersonalityActivity.class);
                // The descriptive word list feeds the personality editor; a null list again means
                // no extra.
                if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantDescriptiveWords != null) {
                    Gson gson = new Gson();
                    String jsonDescriptiveWords = gson.toJson(((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantDescriptiveWords);
                    intent.putExtra("intent_key_edit_want_personality_activity_descriptive_words_json", jsonDescriptiveWords);
                }
                // Code 1027 marks the personality editor's result.
                getActivity().startActivityForResult(intent, 1027);
            }
        });
    }

    /**
     * Rebuilds every label and the tag group from mUpdatingUser and overwrites all of them, so no
     * text from an earlier call is left behind. It is public, so it can be run again after
     * mUpdatingUser changes, and it must run while the fragment is attached, because getActivity()
     * is cast and dereferenced on every line.
     */
    public void refreshUI() {
        boolean bWantMale = false;
        boolean bWantFemale = false;
        // Gender ids other than 1 and 2 are skipped, and repeated ids only set the same flag
        // again.
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantGenders != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantGenders.size() > 0) {
            for (GenderModel wantGender : ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantGenders) {
                // gender id 1 is male, 2 is female
                if (wantGender.genderId == 1) {
                    bWantMale = true;
                } else if (wantGender.genderId == 2) {
                    bWantFemale = true;
                }
            }
        }
        // Examples: ids [1, 2] give "both", [2] gives "female" and [1] gives "male". A null or
        // empty list, or one holding only other ids, leaves the label blank.
        if (bWantMale && bWantFemale) {
            mTextWantGender.setText(R.string.both);
        } else if (!bWantMale && bWantFemale) {
            mTextWantGender.setText(R.string.female);
        } else if (bWantMale && !bWantFemale) {
            mTextWantGender.setText(R.string.male);
        } else {
            mTextWantGender.setText("");
        }

        // Both bounds must be above zero. Lower 18 and upper 30 show "18 - 30", but lower 0 with
        // upper 30 shows nothing.
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeLower > 0 && ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeUpper > 0) {
            mTextWanTAge.setText(((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeLower + " - " + ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantAgeRangeUpper);
        } else {
            mTextWanTAge.setText("");
        }

        // Only the first entry's description is shown. Any further entries add " ...", so [Asian,
        // White] shows "Asian ...". Which one shows depends on the list's order.
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities.size() > 0) {
            String wantEthnicityStr = ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities.get(0).description;
            if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEthnicities.size() == 1) {
                mTextWantEthnicity.setText(wantEthnicityStr);
            } else {
                mTextWantEthnicity.setText(wantEthnicityStr + " ...");
            }
        } else {
            mTextWantEthnicity.setText("");
        }

        // Same rule as age, with a "cm" suffix on the text: lower 160 and upper 180 show "160 -
        // 180cm".
        if (((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeLower > 0 && ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeUpper > 0) {
            mTextWantHeight.setText(((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeLower + " - " + ((MyProfileActivity) getActivity()).mUpdatingUser.attributes.wantHeightRangeUpper + "cm");
        } else {
            mTextWantHeight.setText("");
        }

        // Same first-entry rule as ethnicity: one belief shows alone, and two or more show the
        // first followed by " ...".
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs.size() > 0) {
            String wantReligiousBeliefStr = ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs.get(0).description;
            if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantReligiousBeliefs.size() == 1) {
                mTextWantReligiousBelief.setText(wantReligiousBeliefStr);
            } else {
                mTextWantReligiousBelief.setText(wantReligiousBeliefStr + " ...");
            }
        } else {
            mTextWantReligiousBelief.setText("");
        }

        // Same first-entry rule: a single relationship status shows alone, and more than one adds
        // " ...".
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses.size() > 0) {
            String wantRelationshipStatusStr = ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses.get(0).description;
            if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantRelationshipStatuses.size() == 1) {
                mTextWantRelationshipStatus.setText(wantRelationshipStatusStr);
            } else {
                mTextWantRelationshipStatus.setText(wantRelationshipStatusStr + " ...");
            }
        } else {
            mTextWantRelationshipStatus.setText("");
        }

        // Same first-entry rule for body types.
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes.size() > 0) {
            String wantBodyTypeStr = ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes.get(0).description;
            if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantBodyTypes.size() == 1) {
                mTextWantBodyType.setText(wantBodyTypeStr);
            } else {
                mTextWantBodyType.setText(wantBodyTypeStr + " ...");
            }
        } else {
            mTextWantBodyType.setText("");
        }

        // Same first-entry rule for education levels.
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels != null && ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels.size() > 0) {
            String wantEducationLevelStr = ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels.get(0).description;
            if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantEducationLevels.size() == 1) {
                mTextWantEducationLevel.setText(wantEducationLevelStr);
            } else {
                mTextWantEducationLevel.setText(wantEducationLevelStr + " ...");
            }
        } else {
            mTextWantEducationLevel.setText("");
        }

        // A new list on every call means setTags replaces the old tags rather than adding to them.
        // A null descriptive word list leaves it empty, which clears the group.
        ArrayList<String> descriptiveWordsList = new ArrayList<>();
        if (((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantDescriptiveWords != null) {
            for (DescriptiveWordModel descriptiveWord: ((MyProfileActivity) getActivity()).mUpdatingUser.relationships.userWantDescriptiveWords) {
                descriptiveWordsList.add(descriptiveWord.description);
            }
        }
        // Tags keep the list's order and allow repeats, since each description is added as it
        // comes.
        mTagGroupPersonality.setTags(descriptiveWordsList);
    }
}
