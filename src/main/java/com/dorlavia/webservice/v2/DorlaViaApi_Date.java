/*
 * Declares the Retrofit endpoints for dates. These cover finding, applying to, following and
 * disliking dates, and listing applied, hosted and followed dates. They also cover creating,
 * editing and cancelling one's own dates, merchant listings and filters, match results, feedback
 * and invitations. DorlaViaAPIServiceV2 and DorlaViaAPIServiceV3 turn this interface into proxies,
 * and the relative paths resolve against the base URL of whichever service built the proxy. Each
 * method returns an unstarted Call whose body Gson reads into a BaseModelObj, typed where a
 * payload is expected. @FormUrlEncoded methods send their @Field values as a form body, @Query
 * values go on the URL, and the service interceptor then adds language, user id and API key.
 */
package com.dorlavia.webservice.v2;

import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.DateConfirm;
import com.dorlavia.model_v2.DateMatch;
import com.dorlavia.model_v2.DateTypeModel;
import com.dorlavia.model_v2.FollowDate;
import com.dorlavia.model_v2.LocationModel;
import com.dorlavia.model_v2.MerchantFilter;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.Priority;
import com.dorlavia.model_v2.unique.DateApplyModel;
import com.dorlavia.model_v2.unique.DateCreateSelect;
import com.dorlavia.model_v2.unique.DateFilterModel;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.model_v2.unique.NewDateStep2;
import com.dorlavia.model_v3.PeopleLike;

import java.util.List;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface DorlaViaApi_Date {
    /**
     * POST
     * apply date
     * @param date_id
     * @param num_date_tickets
     */
    @FormUrlEncoded
    @POST("dates/apply")
    Call<BaseModelObj<DateApplyModel>> applyDate(@Field("date_id") int date_id,
                                                 @Field("num_date_tickets") int num_date_tickets);

    /**
     * POST
     * dislike Date
     */
    @FormUrlEncoded
    @POST("dates/dislike")
    Call<BaseModelObj> dislike(@Field("date_id") int date_id);

    /**
     * POST
     * follow or unfollow date
     * @param date_id
     * @param act
     */
    @FormUrlEncoded
    @POST("dates/follow")
    Call<BaseModelObj> followDate(@Field("date_id") String date_id,
                                  @Field("act") String act);

    /**
     * POST
     * revert the last dislike
     */
    @POST("dates/revert_last_dislike")
    Call<BaseModelObj> undo_dislike();

    /**
     * GET
     * filter Data
     */
    @GET("dates/filter_params")
    Call<BaseModelObj<DateFilterModel>> filterDates();

    /**
     * GET
     * @param page
     * @param limit how many per page
     * @param sort_by_distance
     * @param filter
     * @param preferred_date_type_ids
     * @param want_relationship_type_ids
     * @param want_gender_ids
     */
    @GET("dates/find")
    Call<BaseModelObj<List<DateModel>>> findDates(@Query("page") int page,
                                                  @Query("limit") int limit,
                                                  @Query("sort_by_distance") int sort_by_distance,
                                                  @Query("filter") int filter,
                                                  @Query("preferred_date_type_ids") String preferred_date_type_ids,
                                                  @Query("want_relationship_type_ids") String want_relationship_type_ids,
                                                  @Query("want_gender_ids") String want_gender_ids);

    /**
     * GET
     */
    @GET("dates/find")
    Call<BaseModelObj<List<DateModel>>> findDates(@Query("page") int page,
                                                  @Query("limit") int limit,
                                                  @Query("sort_by_distance") int sort_by_distance,
                                                  @Query("filter") int filter);

    /**
     * GET
     */
    @GET("dates/find")
    Call<BaseModelObj<List<DateModel>>> findDatesWithFilter(@Query("page") int page,
                                                            @Query("limit") int limit,
                                                            @Query("sort_by_distance") int sort_by_distance,
                                                            @Query("preferred_date_type_ids") String preferred_date_type_ids,
                                                            @Query("want_relationship_type_ids") String want_relationship_type_ids,
                                                            @Query("want_gender_ids") String want_gender_ids,
                                                            @Query("filter") int filter);


    /**
     * GET
     * merchant filter data
     */
    @GET("merchants/filter_data")
    Call<BaseModelObj<MerchantFilter>> getMerchantFilter();

    /**
     * GET
     * date types
     */
    @GET("date_types")
    Call<BaseModelObj<List<DateTypeModel>>> getDateTypes();

    /**
     * GET
     * applied dates list before
     */
    @GET("my_dates/past_dates/my_applies")
    Call<BaseModelObj<List<HostDate>>> getApplyDatesPast(@Query("page") int page,
                                                   @Query("limit") int limit);

    /**
     * GET
     * applied dates list upcoming
     */
    @GET("my_dates/upcoming_dates/my_applies")
    Call<BaseModelObj<List<HostDate>>> getApplyDatesUpcoming(@Query("page") int page,
                                                             @Query("limit") int limit);


    /**
     * GET
     * hosted dates list upcoming
     */
    @GET("my_dates/upcoming_dates/my_hosts")
    Call<BaseModelObj<List<NormalDate>>> getHostDatesUpcoming(@Query("page") int page,
                                                              @Query("limit") int limit);

    /**
     * GET
     * hosted dates list upcoming
     */
    @GET("mydate/host_upcoming")
    Call<BaseModelObj<List<com.dorlavia.model_v2.HostDate>>> getHostDatesUpcomingV3(@Query("page") int page,
                                                       @Query("limit") int limit);


    /**
     * GET
     * hosted dates list before
     */
    @GET("mydate/host_past")
    Call<BaseModelObj<List<com.dorlavia.model_v2.HostDate>>> getHostDatesPast(@Query("page") int page,
                                                              @Query("limit") int limit);

    /**
     * GET
     * it will return the merchants
     *
     * @param sort_by
     * @param cuisine_ids
     * @param neighborhood_ids
     * @param budget_id
     * @param dateType
     * @param page          page
     * @param limit         how many per page
     * @return List<Merchant></>
     */
    @GET("merchants")
    Call<BaseModelObj<List<Merchant>>> getMerchants(@Query("sort_by") String sort_by,
                                                    @Query("cuisine_ids") String cuisine_ids,
                                                    @Query("neighborhood_ids") String neighborhood_ids,
                                                    @Query("budget_id") String budget_id,
                                                    @Query("date_type_id") int dateType, @Query("page") int page,
                                                    @Query("limit") int limit);


    /**
     * GET
     */
    @GET("my_dates")
    Call<BaseModelObj<DateModel>> viewDate(@Query("date_id") int date_id);

    /**
     * GET
     * follow dates list
     */
    @GET("my_follows/dates")
    Call<BaseModelObj<List<FollowDate>>> getFollowDates(@Query("page") int page,
                                                        @Query("limit") int limit);


    /**
     * GET
     * check the new date available time
     *
     * @param date_time
     */
    @GET("new_date/validate_date_time_for_new_date")
    Call<BaseModelObj> validate_time(@Query("date_time") String date_time);

    /**
     * GET
     */
    @GET("new_date/step2")
    Call<BaseModelObj<NewDateStep2>> getNewDateStep2();

    /**
     * GET
     */
    @GET("new_date/step3")
    Call<BaseModelObj<List<Priority>>> getPriorities();

    /**
     * GET
     */
    @GET("new_date/step2")
    Call<BaseModelObj<DateCreateSelect>> getSelectAttrs();

    /**
     * POST
     *
     * @param date_week
     * @param date_time
     * @param date_hour
     * @param date_type_id
     * @param date_type_text
     * @param date_relationship_id
     * @param date_dist_id
     * @param date_merchant_id
     * @param date_payer_id
     * @param date_gender_id
     * @param date_packge_id
     */
    @FormUrlEncoded
    @POST("datepost/save")
    Call<BaseModelObj<DateConfirm>> newDate(@Field("date_week") String date_week,
                                            @Field("date_time") String date_time,
                                            @Field("date_hour") String date_hour,
                                            @Field("date_type_id") String date_type_id,
                                            @Field("date_type_text") String date_type_text,
                                            @Field("date_relationship_id") String date_relationship_id,
                                            @Field("date_dist_id") String date_dist_id,
                                            @Field("date_merchant_id") String date_merchant_id,
                                            @Field("date_payer_id") String date_payer_id,
                                            @Field("date_gender_id") String date_gender_id,
                                            @Field("date_package_id") String date_packge_id);

    /**
     * POST
     */
    @FormUrlEncoded
    @POST("datepost/check_date_time")
    Call<BaseModelObj> checkTime(@Field("date_week") String date_week,
                                 @Field("date_time") String date_time,
                                 @Field("date_hour") String date_hour);

    /**
     * POST
     */
    @FormUrlEncoded
    @POST("my_dates")
    Call<BaseModelObj<DateApplyModel>> publishDate(@Field("date_time") String date_time,
                                                   @Field("date_type_id") int date_type_id,
                                                   @Field("relationship_type_id") int relationship_type_id,
                                                   @Field("date_payer_id") int date_payer_id,
                                                   @Field("gender_ids_str") int gender_ids_str,
                                                   @Field("date_package_id") int date_package_id,
                                                   @Field("merchant_id") int merchant_id);

    /**
     * POST create new date
     *
     * @param date_time
     * @param date_type_id
     * @param relationship_type_id
     * @param date_payer_id
     * @param genderIdsStr
     * @param merchant_id
     * @param date_package_id
     */
    @FormUrlEncoded
    @POST("my_dates")
    Call<BaseModelObj<DateConfirm>> postDate(@Field("date_time") String date_time,
                                             @Field("date_type_id") String date_type_id,
                                             @Field("relationship_type_id") String relationship_type_id,
                                             @Field("date_payer_id") String date_payer_id,
                                             @Field("gender_ids_str") String genderIdsStr,
                                             @Field("merchant_id") String merchant_id,
                                             @Field("date_package_id") String date_package_id);

    /**
     * PUT modify date
     *
     * @param date_id              date id
     * @param gender_ids
     * @param relationship_type_id
     */
    @FormUrlEncoded
    @PUT("my_dates")
    Call<BaseModelObj> editDates(@Field("date_id") String date_id,
                                 @Field("gender_ids") String gender_ids,
                                 @Field("relationship_type_id") String relationship_type_id);

    /**
     * PUT modify date
     */
    @PUT("my_dates")
    Call<BaseModelObj> modifyDate();
    /**
     * POST cancel my date
     *
     * @param date_id
     */
    @FormUrlEncoded
    @POST("my_dates/cancel_my_date")
    Call<BaseModelObj> cancelDate(@Field("date_id") String date_id);

    /**
     * GET
     * rating match result
     */
    @GET("my_dates/match_result")
    Call<BaseModelObj<DateMatch>> getDateMatch(@Query("date_id") int date_id,
                                               @Query("date_applicant_id") int date_applicant_id);

    /**
     * POST make some comments
     * @param date_id
     * @param rating
     * @param comment
     */
    @FormUrlEncoded
    @POST("my_dates/feedbacks")
    Call<BaseModelObj> comment(@Field("date_id") String date_id,
                               @Field("rating") String rating,
                               @Field("comment") String comment);

    /**
     * POST select applicants
     *
     * @param date_id
     * @param date_applicant_id
     */
    @FormUrlEncoded
    @POST("my_dates/applicants_select")
    Call<BaseModelObj> selectApplicant(@Field("date_id") String date_id,
                                       @Field("date_applicant_id") String date_applicant_id);

    /**
     * POST withdraw date
     */
    @FormUrlEncoded
    @POST("my_dates/cancel_my_applicant")
    Call<BaseModelObj> withDrawDate(@Field("date_id") String date_id);

    /**
     * POST  follow merchant
     *
     * @param merchant_id
     * @param act
     */
    @FormUrlEncoded
    @POST("merchants/follow")
    Call<BaseModelObj> followMerchant(@Field("merchant_id") String merchant_id,
                                      @Field("act") String act);

    /**
     * POST date invitation
     *
     * @param target_user_id
     */
    @FormUrlEncoded
    @POST("people/date_invitation")
    Call<BaseModelObj<PeopleLike>> dateInvite(@Field("target_user_id") String target_user_id);


    /**
     * POST super date invitation
     *
     * @param user_id
     * @param num_date_tickets
     */
    @FormUrlEncoded
    @POST("people/super_date")
    Call<BaseModelObj> superDate(@Field("user_id") int user_id,
                                 @Field("num_date_tickets") int num_date_tickets);

    /**
     * POST get locations
     *
     * @param latitude
     * @param longitude
     */
    @FormUrlEncoded
    @POST("areas/dists")
    Call<BaseModelObj<List<LocationModel>>> getLocations(@Field("latitude") String latitude, @Field("longitude") String longitude);

}
