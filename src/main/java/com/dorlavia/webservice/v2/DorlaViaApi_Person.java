/*
 * Declares the account, profile, people, chat, settings and purchase endpoints of a web service as
 * a Retrofit interface, from which Retrofit builds an implementation whose methods each return an
 * unsent Call. A request goes out only when the caller runs execute or enqueue on that Call, and
 * each reply is decoded into a BaseModelObj whose type argument, where given, names the payload
 * class. Paths are relative, so they resolve against the base URL of the Retrofit instance that
 * builds the implementation. Many paths are shared by several methods that differ only by HTTP
 * verb, reply type or the form fields they send, so those fields are what tell the actions apart.
 */
package com.dorlavia.webservice.v2;

import com.dorlavia.model.DateTypeModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.SmokingStatusModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.Deal;
import com.dorlavia.model_v2.Goods;
import com.dorlavia.model_v2.IncomeRange;
import com.dorlavia.model_v2.RYBean;
import com.dorlavia.model_v2.SettingInfo;
import com.dorlavia.model_v2.SettingInfoV2;
import com.dorlavia.model_v2.unique.Applicant;
import com.dorlavia.model_v2.unique.ChatDetailModel;
import com.dorlavia.model_v2.unique.ChatsListModel;
import com.dorlavia.model_v2.unique.CodeBody;
import com.dorlavia.model_v2.unique.FBCheck;
import com.dorlavia.model_v2.unique.JPushModel;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.model_v2.unique.MerchantProfileModel;
import com.dorlavia.model_v2.unique.ProfileModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.model_v2.unique.profile.Basic;
import com.dorlavia.model_v2.unique.profile.MyProfile;
import com.dorlavia.model_v2.unique.profile.Photo;
import com.dorlavia.model_v3.PeopleLike;
import com.dorlavia.model_v3.PeopleMatch;
import com.squareup.okhttp.RequestBody;

import java.util.List;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

/**
 * Holds no state; each parameter maps one to one onto a query, form or multipart name, so renaming
 * a Java parameter changes nothing on the wire while editing an annotation string changes the
 * request itself.
 */
public interface DorlaViaApi_Person {
    /**
     * Add, edit and delete of a job all POST to my_profile/jobs; this one sends neither
     * user_company_id nor del_user_jobs_id, which is what sets it apart from editJob and
     * deleteJob. Years go as strings, so the caller formats them.
     */
    @FormUrlEncoded
    @POST("my_profile/jobs")
    Call<BaseModelObj> addJob(@Field("company_name") String companyName, @Field("job_title") String jobTitle, @Field("job_city_name") String jobCityName, @Field("years_worked_start") String yearsWorkedStart, @Field("years_worked_end") String yearsWorkedEnd);

    /**
     * Shares my_profile/schools with editSchool and deleteSchool; unlike the job form it carries
     * only an end year.
     */
    @FormUrlEncoded
    @POST("my_profile/schools")
    Call<BaseModelObj> addSchool(@Field("school_name") String schoolName, @Field("degree_name") String degreeName, @Field("years_attended_end") String yearsAttendedEnd);

    /**
     * Both values travel in the form body rather than the URL, and the reply carries a LoginModel
     * like the sign-in calls.
     */
    @FormUrlEncoded
    @POST("check_api_key")
    Call<BaseModelObj<LoginModel>> checkApikey(@Field("user_id") String userId, @Field("api_key") String apiKey);

    /**
     * A GET, so the id is placed in the query string of the request URL.
     */
    @GET("check_facebook_id")
    Call<BaseModelObj<FBCheck>> checkFBId(@Query("facebook_id") String facebookId);

    /**
     * Sends only the delete key, so the body holds a single field.
     */
    @FormUrlEncoded
    @POST("my_profile/jobs")
    Call<BaseModelObj> deleteJob(@Field("del_user_jobs_id") String userJobsId);

    @FormUrlEncoded
    @POST("my_profile/schools")
    Call<BaseModelObj> deleteSchool(@Field("del_user_school_id") String userSchoolId);

    /**
     * Same fields as addJob plus user_company_id, which picks the existing entry to change.
     */
    @FormUrlEncoded
    @POST("my_profile/jobs")
    Call<BaseModelObj> editJob(@Field("company_name") String companyName, @Field("job_title") String jobTitle, @Field("user_company_id") String userCompanyId, @Field("job_city_name") String jobCityName, @Field("years_worked_start") String yearsWorkedStart, @Field("years_worked_end") String yearsWorkedEnd);

    /**
     * Same fields as addSchool plus user_school_id for the entry being changed.
     */
    @FormUrlEncoded
    @POST("my_profile/schools")
    Call<BaseModelObj> editSchool(@Field("school_name") String schoolName, @Field("degree_name") String degreeName, @Field("user_school_id") String userSchoolId, @Field("years_attended_end") String yearsAttendedEnd);

    /**
     * The Connection: close header asks for the connection to be dropped after the reply, and only
     * this two-argument overload sends it. Page and limit are primitive ints, so both are always
     * present, e.g. page=1&limit=20.
     */
    @Headers({"Connection:close"})
    @GET("people/find")
    Call<BaseModelObj<List<UserModel>>> findPeople(@Query("page") int page, @Query("limit") int limit);

    @GET("people/find")
    Call<BaseModelObj<List<UserModel>>> findPeople(@Query("page") int page, @Query("limit") int limit, @Query("sort_by_distance") int sortByDistance);

    /**
     * Same path as findPeople but adds user_id to the query.
     */
    @GET("people/find")
    Call<BaseModelObj<List<UserModel>>> findPeopleV3(@Query("page") int page, @Query("limit") int limit, @Query("user_id") int userId);

    @FormUrlEncoded
    @POST("people/follow")
    Call<BaseModelObj> followPeople(@Field("user_id") String userId, @Field("act") String act);

    /**
     * Paged list of applicants for one date, selected by date_id.
     */
    @GET("my_dates/applicants")
    Call<BaseModelObj<List<Applicant>>> getApplicants(@Query("page") int page, @Query("limit") int limit, @Query("date_id") int dateId);

    /**
     * Shares chats/messages with sendMsg; the HTTP verb decides whether messages are read or
     * posted.
     */
    @GET("chats/messages")
    Call<BaseModelObj<ChatDetailModel>> getChatDetail(@Query("user_id") int userId);

    @GET("chats")
    Call<BaseModelObj<ChatsListModel>> getChatList(@Query("page") int page, @Query("limit") int limit);

    @GET("date_types")
    Call<BaseModelObj<List<DateTypeModel>>> getDatetypes();

    /**
     * The ethnicity list is decoded with GenderModel, the same element type that getGenders uses.
     */
    @GET("ethnicities")
    Call<BaseModelObj<List<GenderModel>>> getEthnicities();

    @GET("my_follows/people")
    Call<BaseModelObj<List<UserModel>>> getFollowers(@Query("page") int page, @Query("limit") int limit);

    @GET("genders")
    Call<BaseModelObj<List<GenderModel>>> getGenders();

    @GET("goods_cn")
    Call<BaseModelObj<List<Goods>>> getGoods(@Query("type") int type);

    /**
     * The country id is passed as a string, unlike the int ids used by most other queries.
     */
    @GET("annual_income_ranges")
    Call<BaseModelObj<List<IncomeRange>>> getIncomRanges(@Query("country_id") String countryId);

    @GET("merchant")
    Call<BaseModelObj<MerchantProfileModel>> getMerchantProfile(@Query("merchant_id") int merchantId);

    @GET("my_follows/merchants")
    Call<BaseModelObj<List<Merchant>>> getMerchants(@Query("page") int page, @Query("limit") int limit);

    /**
     * ck is sent as a query value; getProfileBasicRefresh adds the same key to my_profile/basics
     * while getProfileBasic sends none, so those two build different URLs for one resource.
     */
    @GET("my_profile")
    Call<BaseModelObj<MyProfile>> getMyProfile(@Query("ck") int ck);

    @GET("people/profile")
    Call<BaseModelObj<ProfileModel>> getPersonProfile(@Query("user_id") int userId);

    @GET("my_profile/basics")
    Call<BaseModelObj<Basic>> getProfileBasic();

    @GET("my_profile/basics")
    Call<BaseModelObj<Basic>> getProfileBasicRefresh(@Query("ck") int ck);

    @GET("my_profile/photos")
    Call<BaseModelObj<List<Photo>>> getProfilePhoto();

    @GET("rongcloud/get_token")
    Call<BaseModelObj<RYBean>> getRYToken(@Query("user_id") int userId);

    @GET("relationship_types")
    Call<BaseModelObj<List<RelationshipTypeModel>>> getRelationships();

    /**
     * getSettings and getSettingsV2 issue an identical GET to settings and differ only in the
     * class the reply is decoded into; saveSetting and saveSettingV2 likewise share one POST path.
     */
    @GET("settings")
    Call<BaseModelObj<SettingInfo>> getSettings();

    @GET("settings")
    Call<BaseModelObj<SettingInfoV2>> getSettingsV2();

    @GET("smoking_statuses")
    Call<BaseModelObj<List<SmokingStatusModel>>> getSmokes();

    @GET("my_visitors")
    Call<BaseModelObj<List<UserModel>>> getVisitors(@Query("page") int page, @Query("limit") int limit);

    /**
     * Both ids are ints sent as form fields.
     */
    @FormUrlEncoded
    @POST("people/invite")
    Call<BaseModelObj> invite(@Field("user_id") int userId, @Field("date_id") int dateId);

    /**
     * Two overloads POST to facebook_sign_in; this shorter one leaves out media_source, latitude
     * and longitude.
     */
    @FormUrlEncoded
    @POST("facebook_sign_in")
    Call<BaseModelObj<LoginModel>> loginFB(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("gender_id") String genderId, @Field("user_photo_url") String userPhotoUrl, @Field("birth_date") String birthDate, @Field("email_address") String emailAddress, @Field("facebook_id") String facebookId);

    @FormUrlEncoded
    @POST("facebook_sign_in")
    Call<BaseModelObj<LoginModel>> loginFB(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("gender_id") String genderId, @Field("user_photo_url") String userPhotoUrl, @Field("birth_date") String birthDate, @Field("email_address") String emailAddress, @Field("media_source") String mediaSource, @Field("facebook_id") String facebookId, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Same path and fields as signIn but declared in another parameter order; Retrofit writes form
     * fields in parameter order, so the two bodies list them differently.
     */
    @FormUrlEncoded
    @POST("sign_in")
    Call<BaseModelObj<LoginModel>> loginPhone(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("password") String password);

    /**
     * POSTs to sign_out with no form fields, while signOut reaches the same path with a GET.
     */
    @POST("sign_out")
    Call<BaseModelObj> logout();

    /**
     * The path is spelled order_crate_cn and has to match the server route exactly; the reply
     * carries a Deal.
     */
    @FormUrlEncoded
    @POST("order_crate_cn")
    Call<BaseModelObj<Deal>> makeDeal(@Field("goods_id") String goodsId);

    /**
     * With peopleLickV3 and peopleRevertV3 this forms the like, dislike and undo trio; only the
     * like call decodes a payload, PeopleLike.
     */
    @FormUrlEncoded
    @POST("people/dislike")
    Call<BaseModelObj> peopleDislickV3(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("people/like")
    Call<BaseModelObj<PeopleLike>> peopleLickV3(@Field("user_id") int userId);

    /**
     * The target id is a query value on a GET, so it appears in the URL.
     */
    @GET("people/match")
    Call<BaseModelObj<PeopleMatch>> peopleMatchV3(@Query("target_user_id") int targetUserId);

    /**
     * Posts with no fields, so it carries no id of its own.
     */
    @POST("people/revert_last_dislike")
    Call<BaseModelObj> peopleRevertV3();

    @FormUrlEncoded
    @POST("user/report_user")
    Call<BaseModelObj> reportUser(@Field("user_id") int userId, @Field("reason") String reason);

    /**
     * Sends check_phone and user_id as ints, while the sendCode overloads send check_phone as a
     * string or not at all; all three hit request_verification_code.
     */
    @FormUrlEncoded
    @POST("request_verification_code")
    Call<BaseModelObj<CodeBody>> requestCode(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("check_phone") int checkPhone, @Field("user_id") int userId);

    /**
     * The two overloads use different paths: reset_password takes only the phone pair, while
     * reset_passwd also carries the new password and the verification code.
     */
    @FormUrlEncoded
    @POST("reset_password")
    Call<BaseModelObj> resetPwd(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber);

    @FormUrlEncoded
    @POST("reset_passwd")
    Call<BaseModelObj> resetPwd(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("passwd") String password, @Field("verification_code") String verificationCode);

    /**
     * Every attribute is sent as a string; the plural ids fields take several ids packed into one
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("my_profile/basics")
    Call<BaseModelObj> saveBasic(@Field("ethnicity_id") String ethnicityId, @Field("height") String height, @Field("religious_belief_id") String religiousBeliefId, @Field("relationship_status_id") String relationshipStatusId, @Field("body_type_id") String bodyTypeId, @Field("education_level_ids") String educationLevelIds, @Field("annual_income_range_id") String annualIncomeRangeId, @Field("smoking_status_id") String smokingStatusId, @Field("drinking_status_id") String drinkingStatusId, @Field("exercise_frequency_id") String exerciseFrequencyId, @Field("descriptive_word_ids") String descriptiveWordIds);

    /**
     * The whole school list goes as one JSON string in a single field named json, serialised by
     * the caller; saveWorkFB does the same for jobs.
     */
    @FormUrlEncoded
    @POST("my_profile/schools_json")
    Call<BaseModelObj> saveSchoolFB(@Field("json") String json);

    @FormUrlEncoded
    @POST("settings")
    Call<BaseModelObj> saveSetting(@Field("account_status_id") String accountStatusId, @Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("email_address") String emailAddress, @Field("want_pn_date_invite") String wantPnDateInvite, @Field("want_pn_new_applicant") String wantPnNewApplicant, @Field("want_pn_chat_message") String wantPnChatMessage, @Field("want_pn_date_cancellation") String wantPnDateCancellation, @Field("display_language_id") String displayLanguageId);

    /**
     * Uses pn_ field names where saveSetting uses want_pn_, so the two forms are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("settings")
    Call<BaseModelObj> saveSettingV2(@Field("delete_user_availability_id") String deleteUserAvailabilityId, @Field("date_gender_id") String dateGenderId, @Field("age_range_lower") String ageRangeLower, @Field("age_range_upper") String ageRangeUpper, @Field("search_distance") String searchDistance, @Field("pn_date_invite") String pnDateInvite, @Field("pn_new_applicant") String pnNewApplicant, @Field("pn_chat_message") String pnChatMessage, @Field("display_language_id") String displayLanguageId, @Field("pn_date_cancellation") String pnDateCancellation);

    @FormUrlEncoded
    @POST("my_profile/jobs_json")
    Call<BaseModelObj> saveWorkFB(@Field("json") String json);

    @FormUrlEncoded
    @POST("request_verification_code")
    Call<BaseModelObj<CodeBody>> sendCode(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber);

    @FormUrlEncoded
    @POST("request_verification_code")
    Call<BaseModelObj<CodeBody>> sendCode(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("check_phone") String checkPhone);

    /**
     * The reply to a posted message is decoded as a JPushModel.
     */
    @FormUrlEncoded
    @POST("chats/messages")
    Call<BaseModelObj<JPushModel>> sendMsg(@Field("user_id") int userId, @Field("message") String message);

    @FormUrlEncoded
    @POST("user/shield_user")
    Call<BaseModelObj> shieldUser(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("sign_in")
    Call<BaseModelObj<LoginModel>> signIn(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("password") String password, @Field("latitude") String latitude, @Field("longitude") String longitude);

    @GET("sign_out")
    Call<BaseModelObj> signOut();

    /**
     * The part name embeds quotes so the Content-Disposition header reads name="file";
     * filename="photo.png", which makes the photo arrive as a file part; the other parts are plain
     * text and gender_id is an int.
     */
    @Multipart
    @POST("sign_up")
    Call<BaseModelObj<LoginModel>> signUp(@Part("mobile_international_code") String internationalCode, @Part("mobile_phone_number") String phoneNumber, @Part("verification_code") String verificationCode, @Part("password") String password, @Part("file\"; filename=\"photo.png\"") RequestBody photo, @Part("email_address") String emailAddress, @Part("first_name") String firstName, @Part("media_source") String mediaSource, @Part("latitude") String latitude, @Part("longitude") String longitude, @Part("last_name") String lastName, @Part("birth_date") String birthDate, @Part("gender_id") int genderId);

    /**
     * Identical to the overload above plus a promoter_id part.
     */
    @Multipart
    @POST("sign_up")
    Call<BaseModelObj<LoginModel>> signUp(@Part("mobile_international_code") String internationalCode, @Part("mobile_phone_number") String phoneNumber, @Part("verification_code") String verificationCode, @Part("password") String password, @Part("file\"; filename=\"photo.png\"") RequestBody photo, @Part("email_address") String emailAddress, @Part("first_name") String firstName, @Part("media_source") String mediaSource, @Part("latitude") String latitude, @Part("longitude") String longitude, @Part("last_name") String lastName, @Part("birth_date") String birthDate, @Part("promoter_id") String promoterId, @Part("gender_id") int genderId);

    /**
     * Sends the current location as strings together with device_token_android in one form.
     */
    @FormUrlEncoded
    @POST("update_my_info")
    Call<BaseModelObj> updateInfo(@Field("latitude") String latitude, @Field("longitude") String longitude, @Field("device_token_android") String deviceToken);

    /**
     * Carries check_phone and user_id as strings, unlike requestCode, which sends them as ints.
     */
    @FormUrlEncoded
    @POST("validate_verification_code")
    Call<BaseModelObj<CodeBody>> verifyCode(@Field("mobile_international_code") String internationalCode, @Field("mobile_phone_number") String phoneNumber, @Field("check_phone") String checkPhone, @Field("user_id") String userId, @Field("verification_code") String verificationCode);
}
