/*
 * Gson binding for a full user profile row: login fields, looks and lifestyle codes, partner
 * preferences, verification flags, privacy settings, application dates, location and
 * matching-importance weights. Every field is bound by SerializedName to its snake_case JSON key
 * and marked Expose, and there are no methods or checks. Gson fills the fields through the
 * implicit no-argument constructor, so a key that is absent or null leaves an int at 0, a float at
 * 0.0 and a reference at null, and a real 0 cannot be told apart from a missing value.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {
    /**
     * For the int id fields, Gson accepts a JSON number or a quoted integer such as "42". Text
     * such as "4.5" or "abc" makes the whole parse fail instead of defaulting.
     */
    @SerializedName("user_id")
    @Expose
    public int userId;
    @SerializedName("account_status_id")
    @Expose
    public int accountStatusId;
    /**
     * passwordSalt and password are plain Expose fields like the rest, so any Gson that serializes
     * a UserModel writes both keys when they are non-null; by default Gson omits null fields.
     */
    @SerializedName("password_salt")
    @Expose
    public String passwordSalt;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    /**
     * birthDate stays the raw JSON text, and no date parsing or age calculation happens in this
     * class.
     */
    @SerializedName("birth_date")
    @Expose
    public String birthDate;
    @SerializedName("gender_id")
    @Expose
    public int genderId;
    /**
     * height is an int, so a fractional JSON value such as 170.5 makes parsing fail rather than
     * being rounded.
     */
    @SerializedName("height")
    @Expose
    public int height;
    /**
     * careerStageId is a String while most neighbouring *_id fields are int. A JSON number here is
     * kept as its literal text, so 3 arrives as "3" and the reader must parse it.
     */
    @SerializedName("career_stage_id")
    @Expose
    public String careerStageId;
    @SerializedName("annual_income_range_id")
    @Expose
    public int annualIncomeRangeId;
    @SerializedName("body_type_id")
    @Expose
    public int bodyTypeId;
    @SerializedName("skin_tone_id")
    @Expose
    public int skinToneId;
    @SerializedName("hair_color_id")
    @Expose
    public int hairColorId;
    @SerializedName("hair_length_id")
    @Expose
    public int hairLengthId;
    @SerializedName("eye_color_id")
    @Expose
    public int eyeColorId;
    @SerializedName("looks_id")
    @Expose
    public int looksId;
    /**
     * attractivenessLevel is an Object, so Gson picks the Java type from the JSON value. A 7
     * arrives as the Double 7.0, and casting it to Integer throws ClassCastException.
     */
    @SerializedName("attractiveness_level")
    @Expose
    public Object attractivenessLevel;
    @SerializedName("relationship_status_id")
    @Expose
    public int relationshipStatusId;
    @SerializedName("child_status_id")
    @Expose
    public int childStatusId;
    @SerializedName("child_plan_id")
    @Expose
    public int childPlanId;
    @SerializedName("ethnicity_id")
    @Expose
    public int ethnicityId;
    @SerializedName("religious_belief_id")
    @Expose
    public int religiousBeliefId;
    @SerializedName("smoking_status_id")
    @Expose
    public int smokingStatusId;
    @SerializedName("drinking_status_id")
    @Expose
    public int drinkingStatusId;
    @SerializedName("exercise_frequency_id")
    @Expose
    public int exerciseFrequencyId;
    @SerializedName("residence_type")
    @Expose
    public int residenceType;
    @SerializedName("device_token")
    @Expose
    public String deviceToken;
    @SerializedName("device_token_android")
    @Expose
    public String deviceTokenAndroid;
    @SerializedName("last_active_time")
    @Expose
    public String lastActiveTime;
    /**
     * The field name numDorlaVia differs from its JSON key num_date_tix. Renaming the field leaves
     * the JSON unchanged, but editing the annotation changes the key that is read and written.
     */
    @SerializedName("num_date_tix")
    @Expose
    public int numDorlaVia;
    @SerializedName("partner_id")
    @Expose
    public String partnerId;
    /**
     * The *_is_verified flags are Strings, not booleans. A JSON true becomes "true" and a JSON 1
     * becomes "1", so readers must compare text.
     */
    @SerializedName("facebook_page_is_verified")
    @Expose
    public String facebookPageIsVerified;
    @SerializedName("facebook_page")
    @Expose
    public String facebookPage;
    @SerializedName("facebook_id")
    @Expose
    public String facebookId;
    @SerializedName("linkedin_page_is_verified")
    @Expose
    public String linkedinPageIsVerified;
    @SerializedName("linkedin_page")
    @Expose
    public String linkedinPage;
    @SerializedName("twitter_username_is_verified")
    @Expose
    public String twitterUsernameIsVerified;
    @SerializedName("twitter_username")
    @Expose
    public String twitterUsername;
    @SerializedName("photo_id_is_verified")
    @Expose
    public String photoIdIsVerified;
    @SerializedName("photo_id")
    @Expose
    public String photoId;
    @SerializedName("website_id")
    @Expose
    public String websiteId;
    /**
     * creditsValue is text. A JSON number such as 12.50 is stored as the literal "12.50" with no
     * rounding, and arithmetic needs an explicit parse.
     */
    @SerializedName("credits_value")
    @Expose
    public String creditsValue;
    @SerializedName("self_summary")
    @Expose
    public String selfSummary;
    @SerializedName("ideal_date")
    @Expose
    public Object idealDate;
    @SerializedName("welcome_message")
    @Expose
    public Object welcomeMessage;
    /**
     * The age and height range bounds are separate ints, and nothing here checks that lower is at
     * most upper; a missing bound reads as 0.
     */
    @SerializedName("want_age_range_lower")
    @Expose
    public int wantAgeRangeLower;
    @SerializedName("want_age_range_upper")
    @Expose
    public int wantAgeRangeUpper;
    /**
     * Both distance limits are Strings, so their numeric form is left to the reader.
     */
    @SerializedName("want_max_date_distance")
    @Expose
    public String wantMaxDateDistance;
    @SerializedName("want_max_people_distance")
    @Expose
    public String wantMaxPeopleDistance;
    @SerializedName("want_height_range_lower")
    @Expose
    public int wantHeightRangeLower;
    @SerializedName("want_height_range_upper")
    @Expose
    public int wantHeightRangeUpper;
    /**
     * These want_* preference fields are Object because their JSON type may vary. A number arrives
     * as Double, a string as String, an array as a List and an object as a Map.
     */
    @SerializedName("want_annual_income")
    @Expose
    public Object wantAnnualIncome;
    @SerializedName("want_annual_income_currency_id")
    @Expose
    public Object wantAnnualIncomeCurrencyId;
    @SerializedName("not_want_to_date")
    @Expose
    public Object notWantToDate;
    @SerializedName("want_looks_range_lower_id")
    @Expose
    public Object wantLooksRangeLowerId;
    @SerializedName("want_looks_range_higher_id")
    @Expose
    public Object wantLooksRangeHigherId;
    @SerializedName("matchmaker_id")
    @Expose
    public String matchmakerId;
    @SerializedName("matchmaking_selectivity")
    @Expose
    public Object matchmakingSelectivity;
    @SerializedName("last_intro_generated")
    @Expose
    public Object lastIntroGenerated;
    @SerializedName("last_intro_mail_sent")
    @Expose
    public Object lastIntroMailSent;
    /**
     * Privacy settings are held as one String per field. Nothing in this class applies them to the
     * other fields.
     */
    @SerializedName("privacy_photos")
    @Expose
    public String privacyPhotos;
    /**
     * photoViewableByIds and photoRequestedByIds are Object, so a JSON array of ids arrives as a
     * List whose numeric entries are Double; for example, [12, 40] becomes [12.0, 40.0].
     */
    @SerializedName("photo_viewable_by_ids")
    @Expose
    public Object photoViewableByIds;
    @SerializedName("photo_requested_by_ids")
    @Expose
    public Object photoRequestedByIds;
    @SerializedName("privacy_first_name")
    @Expose
    public String privacyFirstName;
    @SerializedName("privacy_mobile_phone")
    @Expose
    public String privacyMobilePhone;
    @SerializedName("privacy_wechat")
    @Expose
    public String privacyWechat;
    @SerializedName("privacy_contact_email")
    @Expose
    public String privacyContactEmail;
    @SerializedName("privacy_past_companies")
    @Expose
    public String privacyPastCompanies;
    @SerializedName("privacy_current_company")
    @Expose
    public String privacyCurrentCompany;
    /**
     * The want_pn_* switches are ints, not booleans, so a missing key reads as 0, the same as an
     * explicit 0.
     */
    @SerializedName("want_pn_chat_message")
    @Expose
    public int wantPnChatMessage;
    @SerializedName("want_pn_date_invite")
    @Expose
    public int wantPnDateInvite;
    @SerializedName("want_pn_new_applicant")
    @Expose
    public int wantPnNewApplicant;
    @SerializedName("want_pn_date_cancellation")
    @Expose
    public int wantPnDateCancellation;
    @SerializedName("reset_password_code")
    @Expose
    public Object resetPasswordCode;
    @SerializedName("event_id")
    @Expose
    public Object eventId;
    @SerializedName("ref_user_id")
    @Expose
    public Object refUserId;
    @SerializedName("from_url")
    @Expose
    public String fromUrl;
    @SerializedName("birth_country_id")
    @Expose
    public String birthCountryId;
    /**
     * completedApplicationStep is a String, so ordering steps numerically requires parsing; as
     * text, "10" sorts before "9".
     */
    @SerializedName("completed_application_step")
    @Expose
    public String completedApplicationStep;
    @SerializedName("other_info_for_application")
    @Expose
    public Object otherInfoForApplication;
    /**
     * The application lifecycle dates mix String and Object types. The Object ones hold a String
     * when the JSON sends text and null when it sends null, and none of them is parsed here.
     */
    @SerializedName("applied_date")
    @Expose
    public String appliedDate;
    @SerializedName("approved_date")
    @Expose
    public Object approvedDate;
    @SerializedName("rejected_date")
    @Expose
    public Object rejectedDate;
    @SerializedName("consultation_date")
    @Expose
    public String consultationDate;
    @SerializedName("suspend_date")
    @Expose
    public Object suspendDate;
    @SerializedName("closed_date")
    @Expose
    public Object closedDate;
    @SerializedName("promo_code")
    @Expose
    public Object promoCode;
    @SerializedName("coupon_promo_id")
    @Expose
    public Object couponPromoId;
    /**
     * isFeatured is a String here, while UserJobModel binds the same key is_featured to Object, so
     * the two models read one JSON value into different Java types.
     */
    @SerializedName("is_featured")
    @Expose
    public String isFeatured;
    @SerializedName("wechat_id")
    @Expose
    public Object wechatId;
    @SerializedName("landing_page_id")
    @Expose
    public Object landingPageId;
    @SerializedName("last_display_language_id")
    @Expose
    public int lastDisplayLanguageId;
    @SerializedName("fb_liked")
    @Expose
    public String fbLiked;
    @SerializedName("preferred_date_days")
    @Expose
    public String preferredDateDays;
    @SerializedName("mobile_phone_number")
    @Expose
    public String mobilePhoneNumber;
    @SerializedName("mobile_international_code")
    @Expose
    public String mobileInternationalCode;
    /**
     * mobilePhoneIsVerified and mobilePhoneVerificationCodeSent are ints, unlike the String
     * *_is_verified flags above, so checks on them compare numbers.
     */
    @SerializedName("mobile_phone_is_verified")
    @Expose
    public int mobilePhoneIsVerified;
    @SerializedName("mobile_phone_verification_code_sent")
    @Expose
    public int mobilePhoneVerificationCodeSent;
    @SerializedName("mobile_phone_verification_code")
    @Expose
    public String mobilePhoneVerificationCode;
    @SerializedName("how_you_heard_about_us_id")
    @Expose
    public Object howYouHeardAboutUsId;
    @SerializedName("how_you_heard_about_us_other")
    @Expose
    public Object howYouHeardAboutUsOther;
    @SerializedName("current_district_id")
    @Expose
    public Object currentDistrictId;
    /**
     * currentCityId is an int while currentDistrictId and currentPostalCode are Object, so a
     * missing city reads as 0 but a missing district stays null.
     */
    @SerializedName("current_city_id")
    @Expose
    public int currentCityId;
    @SerializedName("current_postal_code")
    @Expose
    public Object currentPostalCode;
    /**
     * gpsLat and gpsLng are floats, which keep about seven significant digits. Near a longitude of
     * 113, the gap between representable values is 2^-17, about 0.0000076 degrees, so longer
     * coordinates from JSON are rounded on read.
     */
    @SerializedName("gps_lat")
    @Expose
    public float gpsLat;
    @SerializedName("gps_lng")
    @Expose
    public float gpsLng;
    @SerializedName("birth_city_id")
    @Expose
    public Object birthCityId;
    @SerializedName("birth_city_name")
    @Expose
    public Object birthCityName;
    @SerializedName("auto_renew")
    @Expose
    public String autoRenew;
    @SerializedName("external_intros")
    @Expose
    public String externalIntros;
    @SerializedName("ad_id")
    @Expose
    public String adId;
    /**
     * The want_*_importance weights are all Object. A numeric weight such as 3 arrives as the
     * Double 3.0 and a null stays null, so code that ranks by them must handle both Double and
     * null.
     */
    @SerializedName("want_body_type_importance")
    @Expose
    public Object wantBodyTypeImportance;
    @SerializedName("want_age_range_importance")
    @Expose
    public Object wantAgeRangeImportance;
    @SerializedName("want_industry_importance")
    @Expose
    public Object wantIndustryImportance;
    @SerializedName("want_career_stage_importance")
    @Expose
    public Object wantCareerStageImportance;
    @SerializedName("want_annual_income_importance")
    @Expose
    public Object wantAnnualIncomeImportance;
    @SerializedName("want_relationship_status_importance")
    @Expose
    public Object wantRelationshipStatusImportance;
    @SerializedName("want_child_status_importance")
    @Expose
    public Object wantChildStatusImportance;
    @SerializedName("want_child_plan_importance")
    @Expose
    public Object wantChildPlanImportance;
    @SerializedName("want_ethnicity_importance")
    @Expose
    public Object wantEthnicityImportance;
    @SerializedName("want_nationality_importance")
    @Expose
    public Object wantNationalityImportance;
    @SerializedName("want_religious_belief_importance")
    @Expose
    public Object wantReligiousBeliefImportance;
    @SerializedName("want_smoking_status_importance")
    @Expose
    public Object wantSmokingStatusImportance;
    @SerializedName("want_drinking_status_importance")
    @Expose
    public Object wantDrinkingStatusImportance;
    @SerializedName("want_exercise_frequency_importance")
    @Expose
    public Object wantExerciseFrequencyImportance;
    @SerializedName("want_company_importance")
    @Expose
    public Object wantCompanyImportance;
    @SerializedName("want_job_function_importance")
    @Expose
    public Object wantJobFunctionImportance;
    @SerializedName("want_school_importance")
    @Expose
    public Object wantSchoolImportance;
    @SerializedName("want_school_subject_importance")
    @Expose
    public Object wantSchoolSubjectImportance;
    @SerializedName("want_education_level_importance")
    @Expose
    public Object wantEducationLevelImportance;
    @SerializedName("want_residence_type_importance")
    @Expose
    public Object wantResidenceTypeImportance;
    @SerializedName("want_height_range_importance")
    @Expose
    public Object wantHeightRangeImportance;
    @SerializedName("want_looks_importance")
    @Expose
    public Object wantLooksImportance;
    @SerializedName("want_personality_importance")
    @Expose
    public Object wantPersonalityImportance;
    @SerializedName("want_common_interest_importance")
    @Expose
    public Object wantCommonInterestImportance;
    @SerializedName("want_looking_for_importance")
    @Expose
    public Object wantLookingForImportance;
    @SerializedName("want_skin_tone_importance")
    @Expose
    public Object wantSkinToneImportance;
    @SerializedName("want_hair_length_importance")
    @Expose
    public Object wantHairLengthImportance;
    @SerializedName("want_eye_color_importance")
    @Expose
    public Object wantEyeColorImportance;
    @SerializedName("want_hair_color_importance")
    @Expose
    public Object wantHairColorImportance;
    /**
     * Gson reads each importance weight on its own, so any subset of them may be null in one
     * instance.
     */
    @SerializedName("want_eyewear_importance")
    @Expose
    public Object wantEyewearImportance;
}
