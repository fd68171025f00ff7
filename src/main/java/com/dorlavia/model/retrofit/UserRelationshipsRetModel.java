/*
 * Decodes a user's related profile data: photos, shared interests and friends, reviews, personal
 * traits, schools and jobs, contact and locale choices, and the traits the user wants. The
 * constructor fills every field, so any key the JSON omits leaves an empty list or a blank model;
 * only an explicit JSON null makes a field null.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.AnnualIncomeRangeModel;
import com.dorlavia.model.BodyTypeModel;
import com.dorlavia.model.ChildStatusModel;
import com.dorlavia.model.CityModel;
import com.dorlavia.model.DateReviewModel;
import com.dorlavia.model.DateTypeModel;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.DisplayLanguageModel;
import com.dorlavia.model.DrinkingStatusModel;
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.ExerciseFrequencyModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.InterestModel;
import com.dorlavia.model.RelationshipStatusModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.ReligiousBeliefModel;
import com.dorlavia.model.ResidenceTypeModel;
import com.dorlavia.model.SmokingStatusModel;
import com.dorlavia.model.SpokenLanguageModel;
import com.dorlavia.model.UserEmailModel;
import com.dorlavia.model.UserJobModel;
import com.dorlavia.model.UserPhotoModel;
import com.dorlavia.model.UserSchoolModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a plain nested model, not a result wrapper. Its lists hold multi-valued attributes and
 * the "user_want_" lists hold the user's wanted values. The single model fields hold one chosen
 * value each. mutualFriends uses MutualFriendRetModel from this package, not a com.dorlavia.model
 * type.
 */
public class UserRelationshipsRetModel {
    @Expose
    @SerializedName("user_photos")
    public List<UserPhotoModel> userPhotos;
    /**
     * commonInterests and interests below share InterestModel as element type; only the JSON key
     * tells the two lists apart.
     */
    @Expose
    @SerializedName("common_interests")
    public List<InterestModel> commonInterests;
    @Expose
    @SerializedName("mutual_friends")
    public List<MutualFriendRetModel> mutualFriends;

    /**
     * Multi-valued attributes; each list may be empty but is only null if the JSON sends null.
     */
    @Expose
    @SerializedName("date_reviews")
    public List<DateReviewModel> dateReviews;
    @Expose
    @SerializedName("descriptive_words")
    public List<DescriptiveWordModel> descriptiveWords;
    @Expose
    @SerializedName("interests")
    public List<InterestModel> interests;
    @Expose
    @SerializedName("spoken_languages")
    public List<SpokenLanguageModel> spokenLanguages;

    /**
     * Single-choice traits start as blank model instances, so a missing key gives an object with
     * default field values rather than null; a null check cannot show whether a value was set.
     */
    @Expose
    @SerializedName("relationship_status")
    public RelationshipStatusModel relationshipStatus;
    @Expose
    @SerializedName("child_status")
    public ChildStatusModel childStatus;
    @Expose
    @SerializedName("smoking_status")
    public SmokingStatusModel smokingStatus;
    @Expose
    @SerializedName("drinking_status")
    public DrinkingStatusModel drinkingStatus;
    @Expose
    @SerializedName("exercise_frequency")
    public ExerciseFrequencyModel exerciseFrequency;
    @Expose
    @SerializedName("ethnicity")
    public EthnicityModel ethnicity;
    @Expose
    @SerializedName("body_type")
    public BodyTypeModel bodyType;

    /**
     * Schools and jobs are lists of user-specific link models, while the income range is one
     * chosen value.
     */
    @Expose
    @SerializedName("user_schools")
    public List<UserSchoolModel> userSchools;
    @Expose
    @SerializedName("user_jobs")
    public List<UserJobModel> userJobs;
    @Expose
    @SerializedName("annual_income_range")
    public AnnualIncomeRangeModel annualIncomeRange;

    /**
     * Contact, locale, location, gender and belief are each held as one model object, filled with
     * a blank instance by default.
     */
    @Expose
    @SerializedName("user_email")
    public UserEmailModel userEmail;
    @Expose
    @SerializedName("display_language")
    public DisplayLanguageModel displayLanguage;
    @Expose
    @SerializedName("current_city")
    public CityModel currentCity;
    @Expose
    @SerializedName("gender")
    public GenderModel gender;
    @Expose
    @SerializedName("religious_belief")
    public ReligiousBeliefModel religiousBelief;
    /**
     * education_levels is a list even though it sits among single-choice fields, so a user can
     * hold more than one level.
     */
    @Expose
    @SerializedName("education_levels")
    public List<EducationLevelModel> educationLevels;
    @Expose
    @SerializedName("residence_type")
    public ResidenceTypeModel residenceType;

    /**
     * Wanted values reuse the same model types as the chosen traits above but as lists, so one
     * user can want several genders, ethnicities and so on at once.
     */
    @Expose
    @SerializedName("user_want_relationship_types")
    public List<RelationshipTypeModel> userWantRelationshipTypes;
    @Expose
    @SerializedName("user_want_genders")
    public List<GenderModel> userWantGenders;
    @Expose
    @SerializedName("user_want_ethnicities")
    public List<EthnicityModel> userWantEthnicities;
    @Expose
    @SerializedName("user_want_religious_beliefs")
    public List<ReligiousBeliefModel> userWantReligiousBeliefs;
    @Expose
    @SerializedName("user_want_relationship_statuses")
    public List<RelationshipStatusModel> userWantRelationshipStatuses;
    @Expose
    @SerializedName("user_want_body_types")
    public List<BodyTypeModel> userWantBodyTypes;
    @Expose
    @SerializedName("user_want_education_levels")
    public List<EducationLevelModel> userWantEducationLevels;
    @Expose
    @SerializedName("user_want_descriptive_words")
    public List<DescriptiveWordModel> userWantDescriptiveWords;
    /**
     * Preferred date types follow the same list pattern but come from a user_preferred_ key rather
     * than a user_want_ one.
     */
    @Expose
    @SerializedName("user_preferred_date_types")
    public List<DateTypeModel> userPreferredDateTypes;

    /**
     * Every field is assigned here so decoding overwrites only the keys present; the order of
     * these assignments carries no dependency.
     */
    public UserRelationshipsRetModel() {
        userPhotos = new ArrayList<>();
        commonInterests = new ArrayList<>();
        mutualFriends = new ArrayList<>();

        dateReviews = new ArrayList<>();
        descriptiveWords = new ArrayList<>();
        interests = new ArrayList<>();
        spokenLanguages = new ArrayList<>();

        relationshipStatus = new RelationshipStatusModel();
        childStatus = new ChildStatusModel();
        smokingStatus = new SmokingStatusModel();
        drinkingStatus = new DrinkingStatusModel();
        exerciseFrequency = new ExerciseFrequencyModel();
        ethnicity = new EthnicityModel();
        bodyType = new BodyTypeModel();

        userSchools = new ArrayList<>();
        userJobs = new ArrayList<>();
        annualIncomeRange = new AnnualIncomeRangeModel();

        userEmail = new UserEmailModel();
        displayLanguage = new DisplayLanguageModel();
        currentCity = new CityModel();
        gender = new GenderModel();
        religiousBelief = new ReligiousBeliefModel();
        educationLevels = new ArrayList<>();
        residenceType = new ResidenceTypeModel();

        userWantRelationshipTypes = new ArrayList<>();
        userWantGenders = new ArrayList<>();
        userWantEthnicities = new ArrayList<>();
        userWantReligiousBeliefs = new ArrayList<>();
        userWantRelationshipStatuses = new ArrayList<>();
        userWantBodyTypes = new ArrayList<>();
        userWantEducationLevels = new ArrayList<>();
        userWantDescriptiveWords = new ArrayList<>();
        userPreferredDateTypes = new ArrayList<>();

    }

}
