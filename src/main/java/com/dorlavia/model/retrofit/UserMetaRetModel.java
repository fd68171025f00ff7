/*
 * Decodes per-user status and summary figures: a status flag with detail text, an API key, time
 * stamps, distance, dating and follow counts, premium state and unread messages. Unlike the result
 * wrappers, it extends nothing and has no constructor, so any key the JSON omits leaves int and
 * float fields at 0, booleans false and strings null.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMetaRetModel {

    /**
     * status and detail travel together; detail is a free-text string and stays null when absent.
     */
    @Expose
    @SerializedName("status")
    public boolean status;
    @Expose
    @SerializedName("detail")
    public String detail;
    @Expose
    @SerializedName("api_key")
    public String apiKey;

    /**
     * Time values are kept as the raw strings the JSON sends; nothing here parses them, so any
     * format handling falls to the code that reads them.
     */
    @Expose
    @SerializedName("follow_time")
    public String followTime;
    @Expose
    @SerializedName("visit_time")
    public String visitTime;
    /**
     * Whole-number percentage taken as sent; nothing here limits it to 0 through 100.
     */
    @Expose
    @SerializedName("profile_completeness_percent")
    public int profileCompletenessPercent;

    /**
     * Stored as a float, so fractional distances such as 2.5 are kept.
     */
    @Expose
    @SerializedName("away_in_km")
    public float awayInKm;
    @Expose
    @SerializedName("count_applied_to_user_dates")
    public int countAppliedToUserDates;
    @Expose
    @SerializedName("count_applied_to_my_dates")
    public int countAppliedToMyDates;
    @Expose
    @SerializedName("chosen_for_my_date")
    public boolean chosenForMyDate;
    @Expose
    @SerializedName("chosen_for_user_date")
    public boolean chosenForUserDate;
    @Expose
    @SerializedName("last_date_time")
    public String lastDateTime;

    /**
     * These counts are plain ints, so a missing key cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("my_visitors_count")
    public int myVisitorsCount;
    @Expose
    @SerializedName("find_dates_count")
    public int findDatesCount;
    @Expose
    @SerializedName("find_dates_count_by_distance")
    public int findDatesCountByDistance;
    @Expose
    @SerializedName("find_people_count")
    public int findPeopleCount;
    @Expose
    @SerializedName("find_people_count_by_distance")
    public int findPeopleCountByDistance;

    @Expose
    @SerializedName("my_upcoming_dates_count")
    public int myUpcomingDatesCount;
    @Expose
    @SerializedName("my_follows_dates_count")
    public int myFollowsDatesCount;
    @Expose
    @SerializedName("my_follows_people_count")
    public int myFollowsPeopleCount;
    @Expose
    @SerializedName("my_follows_merchants_count")
    public int myFollowsMerchantsCount;
    /**
     * false both when the user is not premium and when the key is missing.
     */
    @Expose
    @SerializedName("is_premium_member")
    public boolean isPremiumMember;

    @Expose
    @SerializedName("last_upgrade_date")
    public String lastUpgradeDate;
    @Expose
    @SerializedName("unread_messages_count")
    public int unreadMessagesCount;

}
