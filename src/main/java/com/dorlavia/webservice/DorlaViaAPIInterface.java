/*
 * Declares the DorlaVia server's endpoints for Retrofit, which generates an implementation whose
 * methods each return an unexecuted Call that the caller runs synchronously or enqueues. Relative
 * paths resolve against the Retrofit instance's base URL. Form-encoded methods send each @Field as
 * a body field, multipart methods send each @Part as a body part, @Path values fill the braces in
 * the path, and @Query values go into the query string. Each response body is converted into the
 * model type named in its Call.
 */
package com.dorlavia.webservice;

import com.dorlavia.model.UpgradeModel;
import com.dorlavia.model.retrofit.AnnualIncomeRangesResultRetModel;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model.retrofit.BodyTypesResultRetModel;
import com.dorlavia.model.retrofit.ChatItemsResultRetModel;
import com.dorlavia.model.retrofit.CompaniesResultRetModel;
import com.dorlavia.model.retrofit.CuisinesResultRetModel;
import com.dorlavia.model.retrofit.DateApplicantResultRetModel;
import com.dorlavia.model.retrofit.DateApplicantsResultRetModel;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model.retrofit.DateReviewResultRetModel;
import com.dorlavia.model.retrofit.DateReviewsResultRetModel;
import com.dorlavia.model.retrofit.DateTypesResultRetModel;
import com.dorlavia.model.retrofit.DatesResultRetModel;
import com.dorlavia.model.retrofit.DescriptiveWordsResultRetModel;
import com.dorlavia.model.retrofit.DisplayLanguagesResultRetModel;
import com.dorlavia.model.retrofit.DrinkingStatusesResultRetModel;
import com.dorlavia.model.retrofit.EducationLevelsResultRetModel;
import com.dorlavia.model.retrofit.EthnicitiesResultRetModel;
import com.dorlavia.model.retrofit.ExerciseFrequenciesResultRetModel;
import com.dorlavia.model.retrofit.GendersResultRetModel;
import com.dorlavia.model.retrofit.InterestsResultRetModel;
import com.dorlavia.model.retrofit.InviteFriendsResultRetModel;
import com.dorlavia.model.retrofit.MerchantResultRetModel;
import com.dorlavia.model.retrofit.MerchantsResultRetModel;
import com.dorlavia.model.retrofit.NeighborhoodsResultRetModel;
import com.dorlavia.model.retrofit.NewDateStep2ResultRetModel;
import com.dorlavia.model.retrofit.NewDateStep3ResultRetModel;
import com.dorlavia.model.retrofit.RelationshipStatusesResultRetModel;
import com.dorlavia.model.retrofit.RelationshipTypesResultRetModel;
import com.dorlavia.model.retrofit.ReligiousBeliefsResultRetModel;
import com.dorlavia.model.retrofit.ResidenceTypesResultRetModel;
import com.dorlavia.model.retrofit.SchoolsResultRetModel;
import com.dorlavia.model.retrofit.SmokingStatusesResultRetModel;
import com.dorlavia.model.retrofit.SpokenLanguagesResultRetModel;
import com.dorlavia.model.retrofit.SuperDateResultRetModel;
import com.dorlavia.model.retrofit.UserChatResultRetModel;
import com.dorlavia.model.retrofit.UserChatsResultRetModel;
import com.dorlavia.model.retrofit.UserDecisionResultRetModel;
import com.dorlavia.model.retrofit.UserOrderResultRetModel;
import com.dorlavia.model.retrofit.UserPhotosResultRetModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.model.retrofit.UsersResultRetModel;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * REST APIs of the DorlaVia API server.
 */
public interface DorlaViaAPIInterface {

    /**
     * Signs in or registers through a Facebook identity. gender_id is a primitive int, so a value
     * is sent on every call, while the text fields carry whatever strings the caller passes.
     */
    @FormUrlEncoded
    @POST("facebook_sign_in")
    Call<UserResultRetModel> facebookSignIn (
            @Field("facebook_id") String facebookId,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("gender_id") int genderId,
            @Field("mobile_international_code") String mobileInternationalCode,
            @Field("mobile_phone_number") String mobilePhoneNumber,
            @Field("user_photo_url") String userPhotoUrl,
            @Field("birth_date") String birthDate,
            @Field("email_address") String emailAddress) ;

    /**
     * Sends the international code and the local number as separate fields, the same split used by
     * every phone-keyed endpoint in this interface.
     */
    @FormUrlEncoded
    @POST("sign_in")
    Call<UserResultRetModel> signIn (
            @Field("mobile_international_code") String countryCode ,
            @Field("mobile_phone_number") String phoneNumber ,
            @Field("password") String password) ;

    /**
     * The absolute URL overrides the base URL, so this request goes to the public Google geocoding
     * service instead of the DorlaVia server. latlng is one comma-joined string such as
     * "22.3,114.1", and the reply comes back as a raw body the caller must parse.
     */
    @GET("http://maps.googleapis.com/maps/api/geocode/json")
    Call<ResponseBody> getAddressesFromLocation (@Query("latlng") String latlng) ;

    /**
     * The photo part name carries a filename so it is sent as a file upload.
     */
    @Multipart
    @POST("sign_up")
    Call<UserResultRetModel> signUp (
            @Part(value="mobile_international_code") String countryCode ,
            @Part(value="mobile_phone_number") String phoneNumber ,
            @Part(value="password") String password,
            @Part(value="file\"; filename=\"photo.png") RequestBody file,
            @Part(value="email_address") String emailAddress,
            @Part(value="first_name") String firstName,
            @Part(value="last_name") String lastName,
            @Part(value="gender_id") int genderId) ;

    /**
     * Carries only the phone fields. validateVerificationCode later sends the same two fields plus
     * the code that was received.
     */
    @FormUrlEncoded
    @POST("request_verification_code")
    Call<BaseResultRetModel> requestVerificationCode (
            @Field("mobile_international_code") String countryCode ,
            @Field("mobile_phone_number") String phoneNumber) ;

    /**
     * Takes the same two phone fields as requestVerificationCode but uses a different path, and
     * the reply is only the base result model.
     */
    @FormUrlEncoded
    @POST("reset_password")
    Call<BaseResultRetModel> resetPassword (
            @Field("mobile_international_code") String countryCode ,
            @Field("mobile_phone_number") String phoneNumber) ;

    /**
     * Pairs the code with the phone number it was requested for, so all three fields are needed
     * for one check.
     */
    @FormUrlEncoded
    @POST("validate_verification_code")
    Call<BaseResultRetModel> validateVerificationCode (
            @Field("mobile_international_code") String countryCode ,
            @Field("mobile_phone_number") String phoneNumber,
            @Field("verification_code") String verificationCode);

    /**
     * Posts to the same path as updateMyDeviceToken but sends only device_token_android, and
     * returns the raw body without conversion.
     */
    @FormUrlEncoded
    @POST("update_my_device_token")
    Call<ResponseBody> registerJPush (@Field("device_token_android") String deviceToken) ;

    /**
     * The coordinates are floats, which hold about seven significant decimal digits. For example,
     * 114.1769 keeps its digits, while further decimals are rounded away before sending.
     */
    @FormUrlEncoded
    @POST("update_my_location")
    Call<UserResultRetModel> updateMyLocation (@Field("latitude") float latitude,
                                               @Field("longitude") float longitude) ;

    /**
     * Paged with offset and limit query values. If offset counts items, offset 20 with limit 10
     * asks for the third page of ten. sort_by_distance is passed as an int flag, not a boolean.
     */
    @GET("people/find")
    Call<UsersResultRetModel> findPeople (@Query("offset") int offset,
                                          @Query("limit") int limit,
                                          @Query("sort_by_distance") int isSortByDistance) ;

    /**
     * Reads the same path that updateFindPeopleFilterParams writes. The filter values come back
     * inside the user result model.
     */
    @GET("people/filter_params")
    Call<UserResultRetModel> getFindPeopleFilterParams () ;

    /**
     * Retrofit sends one bracketed field per list element, so [1, 2] becomes want_gender_ids[]=1
     * and want_gender_ids[]=2, and an empty list sends no field of that name. The age bounds are
     * plain ints and are sent on every call.
     */
    @FormUrlEncoded
    @POST("people/filter_params")
    Call<UserResultRetModel> updateFindPeopleFilterParams (@Field("want_gender_ids[]") List<Integer> wantGenderIds,
                                                          @Field("want_age_range_lower") int wantAgeRangeLower,
                                                          @Field("want_age_range_upper") int wantAgeRangeUpper,
                                                          @Field("want_ethnicity_ids[]") List<Integer> wantEthnicityIds) ;

    /**
     * The user id fills the path segment, so the id selects the profile rather than any query
     * value.
     */
    @GET("people/{user_id}/profile")
    Call<UserResultRetModel> getProfile (@Path("user_id") int userId) ;

    /**
     * Returns only the interests shared with the user whose id is in the path.
     */
    @GET("people/{user_id}/common_interests")
    Call<InterestsResultRetModel> getCommonInterests (@Path("user_id") int userId) ;

    /**
     * Unlike the date endpoints, which take int path ids, the date id here is a String form field.
     */
    @FormUrlEncoded
    @POST("people/{user_id}/invite")
    Call<DateResultRetModel> inviteUser (@Path("user_id") int userId,
                                         @Field("date_id") String dateId) ;

    /**
     * Uses the same offset, limit and sort flag paging as findPeople, but the items are dates.
     */
    @GET("dates/find")
    Call<DatesResultRetModel> findDates (@Query("offset") int offset,
                                         @Query("limit") int limit,
                                         @Query("sort_by_distance") int isSortByDistance) ;

    /**
     * Like the people filter, the date filter values are read back through the user result model.
     */
    @GET("dates/filter_params")
    Call<UserResultRetModel> getFindDatesFilterParams () ;

    /**
     * Each of the four lists expands into repeated bracketed fields, and any empty list
     * contributes no field of that name.
     */
    @FormUrlEncoded
    @POST("dates/filter_params")
    Call<UserResultRetModel> updateFindDatesFilterParams (@Field("preferred_date_type_ids[]") List<Integer> preferredDateTypeIds,
                                                         @Field("want_relationship_type_ids[]") List<Integer> wantRelationshipTypeIds,
                                                         @Field("want_gender_ids[]") List<Integer> wantGenderIds,
                                                         @Field("want_age_range_lower") int wantAgeRangeLower,
                                                         @Field("want_age_range_upper") int wantAgeRangeUpper,
                                                         @Field("want_ethnicity_ids[]") List<Integer> wantEthnicityIds) ;

    /**
     * The ticket count is sent as an int form field alongside the date id in the path.
     */
    @FormUrlEncoded
    @POST("dates/{date_id}/apply")
    Call<DateResultRetModel> applyToDate (@Path("date_id") int dateId,
                                          @Field("num_date_tickets") int numDateTickets) ;

    /**
     * The action lies in the path alone; only the date id is passed.
     */
    @POST("dates/{date_id}/follow")
    Call<BaseResultRetModel> followDate (@Path("date_id") int dateId) ;

    @POST("dates/{date_id}/unfollow")
    Call<BaseResultRetModel> unfollowDate (@Path("date_id") int dateId) ;

    /**
     * Returns the signed-in user's own profile, with no id argument, unlike getProfile.
     */
    @GET("my_profile")
    Call<UserResultRetModel> getMyProfile () ;

    @GET("my_profile/photos")
    Call<UserPhotosResultRetModel> getMyProfilePhotos () ;

    /**
     * Multipart body in which each map entry becomes one part named by its key, so the caller sets
     * the part name of each uploaded photo. The photo id list travels as one JSON string part.
     */
    @Multipart
    @POST("my_profile/photos")
    Call<UserPhotosResultRetModel> updateMyProfilePhotos (@Part(value="user_photo_ids_json") String userPhotoIdsJson,
                                                          @Part(value="primary_user_photo_id") int primaryUserPhotoId,
                                                          @PartMap() Map<String, RequestBody> file);

    @GET("my_profile/basics")
    Call<UserResultRetModel> getMyProfileBasics() ;

    /**
     * Schools and jobs each go as a single JSON string field. Language, education level and
     * descriptive word ids are lists that expand into repeated bracketed fields. Every int field
     * is always sent.
     */
    @FormUrlEncoded
    @POST("my_profile/basics")
    Call<UserResultRetModel> updateMyProfileBasics (@Field("first_name") String firstName,
                                  @Field("last_name") String lastName,
                                  @Field("current_city_id") int cityId,
                                  @Field("birth_date") String birthDate,
                                  @Field("gender_id") int genderId,
                                  @Field("ethnicity_id") int ethnicityId,
                                  @Field("height") int height,
                                  @Field("religious_belief_id") int religiousBeliefId,
                                  @Field("relationship_status_id") int relationshipStatusId,
                                  @Field("body_type_id") int bodyTypeId,
                                  @Field("spoken_language_ids[]") List<Integer> spokenLanguagesIds,
                                  @Field("education_level_ids[]") List<Integer> educationLevelIds,
                                  @Field("user_schools_json") String userSchoolsJson,
                                  @Field("user_jobs_json") String userJobsJson,
                                  @Field("annual_income_range_id") int annualIncomeRangeId,
                                  @Field("residence_type_id") int residenceTypeId,
                                  @Field("smoking_status_id") int smokingStatusId,
                                  @Field("drinking_status_id") int drinkingStatusId,
                                  @Field("exercise_frequency_id") int exerciseFrequencyId,
                                  @Field("descriptive_word_ids[]") List<Integer> descriptiveWordsIds) ;

    /**
     * Reads the same path that updateMyProfilePreferences writes.
     */
    @GET("my_profile/preferences")
    Call<UserResultRetModel> getMyProfilePreferences() ;

    /**
     * Ranges are sent as lower and upper int pairs for age and height. Each id list expands into
     * repeated bracketed fields, so an empty list omits that criterion's field entirely.
     */
    @FormUrlEncoded
    @POST("my_profile/preferences")
    Call<UserResultRetModel> updateMyProfilePreferences (@Field("want_gender_ids[]") List<Integer> wantGenderIds,
                                                         @Field("want_age_range_lower") int wantAgeRangeLower,
                                                         @Field("want_age_range_upper") int wantAgeRangeUpper,
                                                         @Field("want_ethnicity_ids[]") List<Integer> wantEthnicityIds,
                                                         @Field("want_height_range_lower") int wantHeightRangeLower,
                                                         @Field("want_height_range_upper") int wantHeightRangeUpper,
                                                         @Field("want_religious_belief_ids[]") List<Integer> wantReligiousBeliefIds,
                                                         @Field("want_relationship_status_ids[]") List<Integer> wantRelationshipStatusIds,
                                                         @Field("want_body_type_ids[]") List<Integer> wantBodyTypeIds,
                                                         @Field("want_education_level_ids[]") List<Integer> wantEducationLevelIds,
                                                         @Field("want_descriptive_word_ids[]") List<Integer> wantDescriptiveWordIds) ;

    /**
     * The push notification choices are sent as four separate int fields named want_pn_*, next to
     * the account status and display language ids.
     */
    @FormUrlEncoded
    @POST("settings")
    Call<UserResultRetModel> updateSettings (@Field("account_status_id") int accountStatusId,
                                             @Field("mobile_international_code") String mobileInternationalCode,
                                             @Field("mobile_phone_number") String mobilePhoneNumber,
                                             @Field("email_address") String emailAddress,
                                             @Field("want_pn_date_invite") int wantPNDateInvite,
                                             @Field("want_pn_new_applicant") int wantPNNewApplicant,
                                             @Field("want_pn_chat_message") int wantPNChatMessage,
                                             @Field("want_pn_date_cancellation") int wantPNDateCancellation,
                                             @Field("display_language_id") int displayLanguageId) ;

    /**
     * Sends both token fields in one request to the same path that registerJPush uses.
     */
    @FormUrlEncoded
    @POST("update_my_device_token")
    Call<UserResultRetModel> updateMyDeviceToken (@Field("device_token") String deviceToken,
                                                  @Field("device_token_android") String deviceTokenAndroid) ;

    /**
     * Spends the given number of date tickets on the user in the path; the reply type is specific
     * to this call.
     */
    @FormUrlEncoded
    @POST("people/{user_id}/super_date")
    Call<SuperDateResultRetModel> superDate (@Path("user_id") int userId,
                                             @Field("num_date_tickets") int numDateTickets) ;

    @POST("people/{user_id}/follow")
    Call<BaseResultRetModel> followUser (@Path("user_id") int userId) ;

    @POST("people/{user_id}/unfollow")
    Call<BaseResultRetModel> unfollowUser (@Path("user_id") int userId) ;

    /**
     * Unlike follow and unfollow, which return the base model, this returns a decision result.
     */
    @POST("people/{user_id}/dislike")
    Call<UserDecisionResultRetModel> dislikeUser (@Path("user_id") int userId) ;

    /**
     * The paging values travel as form fields in the POST body, not as query values as in
     * findPeople.
     */
    @FormUrlEncoded
    @POST("people/revert_last_dislike")
    Call<UserResultRetModel> revertLastDislikeUser (@Field("offset") int offset,
                                                    @Field("limit") int limit,
                                                    @Field("sort_by_distance") int isSortByDistance) ;

    @GET("chats")
    Call<ChatItemsResultRetModel> getChatItems () ;

    /**
     * Reads the message history with one user; sendChatMessage posts to the same path.
     */
    @GET("chats/{user_id}/messages")
    Call<UserChatsResultRetModel> getChatMessages (@Path("user_id") int userId) ;

    /**
     * The message text is one form field, and the reply is converted into a single chat result.
     */
    @FormUrlEncoded
    @POST("chats/{user_id}/messages")
    Call<UserChatResultRetModel> sendChatMessage (@Path("user_id") int userId,
                                                  @Field("message") String message) ;

    /**
     * Takes no arguments, so the server has to identify the session from the request itself.
     */
    @POST("sign_out")
    Call<BaseResultRetModel> signOut () ;

    @GET("my_follows/people")
    Call<UsersResultRetModel> getMyFollowingPeople () ;

    @GET("my_follows/merchants")
    Call<MerchantsResultRetModel> getMyFollowingMerchants () ;

    @GET("my_follows/dates")
    Call<DatesResultRetModel> getMyFollowingDates () ;

    @GET("my_visitors")
    Call<UsersResultRetModel> getMyVisitors () ;

    /**
     * Every my_dates list call is paged with offset and limit query values, the same way as
     * findDates.
     */
    @GET("my_dates/past_dates/my_applies")
    Call<DatesResultRetModel> getMyAppliedPastDates (@Query("offset") int offset,
                                                     @Query("limit") int limit) ;

    @GET("my_dates/{date_id}/applicants")
    Call<DateApplicantsResultRetModel> getMyDateApplicants (@Path("date_id") int dateId) ;

    /**
     * Returns the updated date, whereas cancelMyApplicant on a similar path returns only the base
     * model.
     */
    @POST("my_dates/{date_id}/cancel_my_date")
    Call<DateResultRetModel> cancelMyDate (@Path("date_id") int dateId) ;

    @GET("my_dates/upcoming_dates/my_applies")
    Call<DatesResultRetModel> getMyAppliedUpcomingDates (@Query("offset") int offset,
                                                         @Query("limit") int limit) ;

    @POST("my_dates/{date_id}/cancel_my_applicant")
    Call<BaseResultRetModel> cancelMyApplicant (@Path("date_id") int dateId) ;

    /**
     * Same paging as the other my_dates lists; only the path selects hosted upcoming dates.
     */
    @GET("my_dates/upcoming_dates/my_hosts")
    Call<DatesResultRetModel> getMyHostedUpcomingDates (@Query("offset") int offset,
                                                        @Query("limit") int limit) ;

    @GET("my_dates/past_dates/my_hosts")
    Call<DatesResultRetModel> getMyHostedPastDates (@Query("offset") int offset,
                                                    @Query("limit") int limit) ;

    @GET("settings")
    Call<UserResultRetModel> getSettings () ;

    /**
     * Sends only the code and returns the user model.
     */
    @FormUrlEncoded
    @POST("validate_promotion_code")
    Call<UserResultRetModel> validatePromotionCode (@Field("promotion_code") String promotionCode) ;

    /**
     * The amount is a float, so amounts like 19.99 are carried at single precision. The membership
     * option ids expand into repeated bracketed fields.
     */
    @FormUrlEncoded
    @POST("upgrade_account")
    Call<UserOrderResultRetModel> upgradeAccount (@Field("order_membership_option_ids[]") List<Integer> orderMembershipOptionIds,
                                                  @Field("order_currency_id") int orderCurrencyId,
                                                  @Field("order_amount") float orderAmount,
                                                  @Field("order_membership_duration_months") int orderMembershipDurationMonths) ;

    /**
     * The ticket count is sent under the field name order_num_date_tix.
     */
    @FormUrlEncoded
    @POST("date_tickets/purchase")
    Call<UserOrderResultRetModel> purchaseDateTickets (@Field("order_currency_id") int orderCurrencyId,
                                                       @Field("order_amount") float orderAmount,
                                                       @Field("order_num_date_tix") int orderNumDorlaVia) ;

    /**
     * Sends the count as num_date_tix, a different name from the num_date_tickets field used by
     * applyToDate and superDate.
     */
    @FormUrlEncoded
    @POST("date_tickets/add")
    Call<UserResultRetModel> addDateTickets (@Field("num_date_tix") int numDateTickets) ;

    /**
     * Gender ids go as one string field, gender_ids_str, while updateDate sends them as an int
     * array. All other ids are primitive ints and are always present.
     */
    @FormUrlEncoded
    @POST("my_dates")
    Call<DateResultRetModel> postDate (@Field("date_time") String dateTime,
                                       @Field("date_type_id") int dateTypeId,
                                       @Field("relationship_type_id") int relationshipTypeId,
                                       @Field("date_payer_id") int datePayerId,
                                       @Field("gender_ids_str") String genderIds,
                                       @Field("merchant_id") int merchantId,
                                       @Field("date_package_id") int datePackageId) ;

    /**
     * A PUT with a form body. The int array expands into repeated gender_ids[] fields, and the
     * value sent as distance comes from the spaceId parameter.
     */
    @FormUrlEncoded
    @PUT("my_dates/{date_id}")
    Call<DateResultRetModel> updateDate (@Path("date_id") int dateId,
                                         @Field("gender_ids[]") int[] genderIds,
                                         @Field("age_range_lower") int ageRangeLower,
                                         @Field("age_range_upper") int ageRangeUpper,
                                         @Field("distance") int spaceId) ;

    /**
     * The cancellationReason argument is sent under the field name refund_reason.
     */
    @FormUrlEncoded
    @POST("my_dates/{date_id}/refund")
    Call<DateResultRetModel> refundDate (@Path("date_id") int dateId,
                                         @Field("refund_reason") String cancellationReason) ;

    /**
     * Fetches one date by the id in the path.
     */
    @GET("my_dates/{date_id}")
    Call<DateResultRetModel> getDate (@Path("date_id") int dateId) ;

    @GET("display_languages")
    Call<DisplayLanguagesResultRetModel> getDisplayLanguages() ;

    @GET("genders")
    Call<GendersResultRetModel> getGenders() ;

    @GET("ethnicities")
    Call<EthnicitiesResultRetModel> getEthnicities() ;

    @GET("religious_beliefs")
    Call<ReligiousBeliefsResultRetModel> getReligiousBeliefs() ;

    @GET("relationship_statuses")
    Call<RelationshipStatusesResultRetModel> getRelationshipStatuses() ;

    @GET("body_types")
    Call<BodyTypesResultRetModel> getBodyTypes() ;

    /**
     * The income ranges depend on the country_id query value, unlike the neighbouring lookup
     * lists, which take no argument.
     */
    @GET("annual_income_ranges")
    Call<AnnualIncomeRangesResultRetModel> getAnnualIncomeRanges (@Query("country_id") int countryId) ;

    @GET("spoken_languages")
    Call<SpokenLanguagesResultRetModel> getSpokenLanguages() ;

    @GET("education_levels")
    Call<EducationLevelsResultRetModel> getEducationLevels() ;

    @GET("companies")
    Call<CompaniesResultRetModel> getCompanies() ;

    @GET("schools")
    Call<SchoolsResultRetModel> getSchools() ;

    @GET("residence_types")
    Call<ResidenceTypesResultRetModel> getResidenceTypes() ;

    @GET("smoking_statuses")
    Call<SmokingStatusesResultRetModel> getSmokingStatuses() ;

    @GET("drinking_statuses")
    Call<DrinkingStatusesResultRetModel> getDrinkingStatuses() ;

    @GET("exercise_frequencies")
    Call<ExerciseFrequenciesResultRetModel> getExerciseFrequencies() ;

    @GET("descriptive_words")
    Call<DescriptiveWordsResultRetModel> getDescriptiveWords() ;

    @GET("relationship_types")
    Call<RelationshipTypesResultRetModel> getRelationshipTypes() ;

    /**
     * Lookup list without arguments; its ids are the ones passed as date_type_id to postDate and
     * getMerchants.
     */
    @GET("date_types")
    Call<DateTypesResultRetModel> getDateTypes () ;

    /**
     * The cuisine and neighborhood lists repeat as bracketed query parameters. budget_id and
     * date_type_id are ints and so are always sent, while sort_by is passed as given.
     */
    @GET("merchants")
    Call<MerchantsResultRetModel> getMerchants (@Query("budget_id") int budgetId,
                                                @Query("sort_by") String sortBy,
                                                @Query("cuisine_ids[]") List<Integer> cuisineIds,
                                                @Query("neighborhood_ids[]") List<Integer> neighborhoodIds,
                                                @Query("date_type_id") int dateTypeId) ;

    /**
     * Fetches one merchant by the id in the path; follow and unfollow use the same id segment.
     */
    @GET("merchants/{merchant_id}")
    Call<MerchantResultRetModel> getMerchant (@Path("merchant_id") int merchantId) ;

    @POST("merchants/{merchant_id}/follow")
    Call<BaseResultRetModel> followMerchant (@Path("merchant_id") int merchantId) ;

    @POST("merchants/{merchant_id}/unfollow")
    Call<BaseResultRetModel> unfollowMerchant (@Path("merchant_id") int merchantId) ;

    /**
     * Reads the reviews of a date; rateDate posts to the same path.
     */
    @GET("my_dates/{date_id}/feedbacks")
    Call<DateReviewsResultRetModel> getDateRates (@Path("date_id") int dateId) ;

    /**
     * The rating is an int and the comment is free text, both sent as form fields.
     */
    @FormUrlEncoded
    @POST("my_dates/{date_id}/feedbacks")
    Call<DateReviewResultRetModel> rateDate (@Path("date_id") int dateId,
                                  @Field("rating") int rating,
                                  @Field("comment") String comment) ;

    /**
     * Step 2 and step 3 of creating a date each have their own GET and reply model.
     */
    @GET("new_date/step2")
    Call<NewDateStep2ResultRetModel> getNewDateStep2 () ;

    @GET("new_date/step3")
    Call<NewDateStep3ResultRetModel> getNewDateStep3 () ;

    /**
     * The date time is checked through a query value before a new date is posted.
     */
    @GET("new_date/validate_date_time_for_new_date")
    Call<BaseResultRetModel> validateDateTimeForNewDate (@Query("date_time") String dateTime) ;

    /**
     * The neighborhoods depend on the city_id query value; their ids feed the neighborhood filter
     * of getMerchants.
     */
    @GET("neighborhoods")
    Call<NeighborhoodsResultRetModel> getNeighborhoods (@Query("city_id") int cityId) ;

    @GET("cuisines")
    Call<CuisinesResultRetModel> getCuisines () ;

    /**
     * Sends only the email address.
     */
    @FormUrlEncoded
    @POST("request_email_verification_code")
    Call<BaseResultRetModel> requestEmailVerificationCode (@Field("email_address") String emailAddress) ;

    /**
     * Both ids fill path segments, so the applicant is chosen within the date named first in the
     * path.
     */
    @POST("my_dates/{date_id}/applicants/{date_applicant_id}/select")
    Call<DateApplicantResultRetModel> selectApplicant (@Path("date_id") int dateId,
                                                       @Path("date_applicant_id") int applicantId) ;

    /**
     * The three lists are sent as separate repeated fields, so first names, last names and phone
     * numbers are matched to each other only by their position.
     */
    @FormUrlEncoded
    @POST("invite_friends")
    Call<InviteFriendsResultRetModel> inviteFriends (@Field("my_name") String myName,
                                                     @Field("first_names[]") List<String> firstNames,
                                                     @Field("last_names[]") List<String> lastNames,
                                                     @Field("phone_numbers[]") List<String> phoneNumbers) ;

    /**
     * The Facebook id is a query value here but a form field in facebookSignIn.
     */
    @GET("check_facebook_id")
    Call<BaseResultRetModel> checkFacebookId (@Query("facebook_id") String facebookId) ;

    /**
     * The reply converts straight into UpgradeModel instead of a *ResultRetModel wrapper. is_cn is
     * sent as an int flag together with the version and device strings.
     */
    @GET("check_version")
    Call<UpgradeModel> upgrade (@Query("current_version") String currentVersion,
                        @Query("device") String device,
                        @Query("is_cn") int isCn) ;

}
