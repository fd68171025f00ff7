/*
 * Gson binding that gathers a user's partner-preference rows into one flat class. Each preference
 * kind has a user_want_*_id key paired with the id of the chosen value, and date type also carries
 * a free-text other. Every field is a String or Object, so any key absent from the JSON stays
 * null. One instance can therefore hold any subset of the pairs, and a reader must check the pair
 * it needs instead of assuming the others are set.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserWantCommonModel {
    /**
     * userId is a String here but an int in UserModel. A JSON 42 is stored as "42", so matching
     * the two needs a parse or a toString.
     */
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("user_preferred_date_type_id")
    @Expose
    public String userPreferredDateTypeId;
    @SerializedName("date_type_id")
    @Expose
    public String dateTypeId;
    @SerializedName("date_type_other")
    @Expose
    public String dateTypeOther;
    @SerializedName("user_want_body_type_id")
    @Expose
    public String userWantBodyTypeId;
    @SerializedName("body_type_id")
    @Expose
    public String bodyTypeId;
    @SerializedName("user_want_relationship_status_id")
    @Expose
    public String userWantRelationshipStatusId;
    @SerializedName("relationship_status_id")
    @Expose
    public String relationshipStatusId;
    @SerializedName("user_want_child_status_id")
    @Expose
    public String userWantChildStatusId;
    @SerializedName("child_status_id")
    @Expose
    public String childStatusId;
    @SerializedName("user_want_child_plan_id")
    @Expose
    public String userWantChildPlanId;
    @SerializedName("child_plan_id")
    @Expose
    public String childPlanId;
    @SerializedName("user_want_ethnicity_id")
    @Expose
    public String userWantEthnicityId;
    @SerializedName("ethnicity_id")
    @Expose
    public String ethnicityId;
    @SerializedName("user_want_religious_belief_id")
    @Expose
    public String userWantReligiousBeliefId;
    @SerializedName("religious_belief_id")
    @Expose
    public String religiousBeliefId;
    @SerializedName("user_want_smoking_status_id")
    @Expose
    public String userWantSmokingStatusId;
    @SerializedName("smoking_status_id")
    @Expose
    public String smokingStatusId;
    @SerializedName("user_want_drinking_status_id")
    @Expose
    public String userWantDrinkingStatusId;
    @SerializedName("drinking_status_id")
    @Expose
    public String drinkingStatusId;
    @SerializedName("user_want_exercise_frequency_id")
    @Expose
    public String userWantExerciseFrequencyId;
    @SerializedName("exercise_frequency_id")
    @Expose
    public String exerciseFrequencyId;
    @SerializedName("user_want_company_id")
    @Expose
    public String userWantCompanyId;
    @SerializedName("company_id")
    @Expose
    public String companyId;
    /**
     * companyName is the only Object field in this class. A JSON string arrives as a String, while
     * other JSON types arrive as Double, List or Map.
     */
    @SerializedName("company_name")
    @Expose
    public Object companyName;
    @SerializedName("user_want_school_id")
    @Expose
    public String userWantSchoolId;
    @SerializedName("school_id")
    @Expose
    public String schoolId;
    @SerializedName("user_want_education_level_id")
    @Expose
    public String userWantEducationLevelId;
    @SerializedName("education_level_id")
    @Expose
    public String educationLevelId;
    @SerializedName("user_want_residence_type_id")
    @Expose
    public String userWantResidenceTypeId;
    /**
     * This class binds residence_type_id, while UserModel binds residence_type, so the two models
     * read residence type from differently named keys.
     */
    @SerializedName("residence_type_id")
    @Expose
    public String residenceTypeId;
    @SerializedName("user_want_gender_id")
    @Expose
    public String userWantGenderId;
    @SerializedName("gender_id")
    @Expose
    public String genderId;
    @SerializedName("user_want_descriptive_word_id")
    @Expose
    public String userWantDescriptiveWordId;
    @SerializedName("descriptive_word_id")
    @Expose
    public String descriptiveWordId;
    @SerializedName("user_want_relationship_type_id")
    @Expose
    public String userWantRelationshipTypeId;
    @SerializedName("relationship_type_id")
    @Expose
    public String relationshipTypeId;
}
