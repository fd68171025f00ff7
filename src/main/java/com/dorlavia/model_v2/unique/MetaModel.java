/*
 * Gathers counters and settings for one user into one object: numeric counts, an api_key string, a
 * completeness percent, a page flag and three preference strings. Every member is a plain getter
 * and setter pair except unread_messages_count. That field is stored as a String but read back as
 * an int. So code writing it passes text, code reading it receives a number, and empty text is
 * mapped to zero. The int fields read 0 until set.
 */
package com.dorlavia.model_v2.unique;

import android.text.TextUtils;

/**
 * 登录用户主页信息
 */
public class MetaModel {

    private String api_key;
    private int    find_dates_count;
    private int    find_dates_count_by_distance;
    private int    find_people_count;
    private int    find_people_count_by_distance;
    private String unread_messages_count;
    private int    my_upcoming_dates_count;
    private int    my_follows_dates_count;
    private int    my_follows_people_count;
    private int    my_follows_merchants_count;
    private int    my_visitors_count;
    /**
     * Stored as given; nothing here clamps the value to the 0–100 range.
     */
    private int    profile_completeness_percent;
    /**
     * An int flag with no boolean accessor, so callers test the number themselves.
     */
    private int    show_new_date_page;
    /**
     * The three prefered*Ids fields are single Strings, not lists. This class does no splitting or
     * parsing of them.
     */
    private String preferedRelationshipIds;
    private String preferedDateIds;
    private String preferedGenderIds;

    public String getPreferedRelationshipIds() {
        return preferedRelationshipIds;
    }

    public void setPreferedRelationshipIds(String preferedRelationshipIds) {
        this.preferedRelationshipIds = preferedRelationshipIds;
    }

    public String getPreferedDateIds() {
        return preferedDateIds;
    }

    public void setPreferedDateIds(String preferedDateIds) {
        this.preferedDateIds = preferedDateIds;
    }

    public String getPreferedGenderIds() {
        return preferedGenderIds;
    }

    public void setPreferedGenderIds(String preferedGenderIds) {
        this.preferedGenderIds = preferedGenderIds;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public int getFind_dates_count() {
        return find_dates_count;
    }

    public void setFind_dates_count(int find_dates_count) {
        this.find_dates_count = find_dates_count;
    }

    public int getFind_dates_count_by_distance() {
        return find_dates_count_by_distance;
    }

    public void setFind_dates_count_by_distance(int find_dates_count_by_distance) {
        this.find_dates_count_by_distance = find_dates_count_by_distance;
    }

    public int getFind_people_count() {
        return find_people_count;
    }

    public void setFind_people_count(int find_people_count) {
        this.find_people_count = find_people_count;
    }

    public int getFind_people_count_by_distance() {
        return find_people_count_by_distance;
    }

    public void setFind_people_count_by_distance(int find_people_count_by_distance) {
        this.find_people_count_by_distance = find_people_count_by_distance;
    }

    /**
     * Converts on each read. Null or "" gives 0 through TextUtils.isEmpty, and "7" gives 7. Text
     * such as " 7", "abc" or a value above Integer.MAX_VALUE throws NumberFormatException, so any
     * non-empty value must be a plain integer.
     */
    public int getUnread_messages_count() {
        return TextUtils.isEmpty(unread_messages_count) ? 0 : Integer.valueOf(unread_messages_count);
    }

    /**
     * Accepts any String without checking it. A bad value is only detected when
     * getUnread_messages_count parses it.
     */
    public void setUnread_messages_count(String unread_messages_count) {
        this.unread_messages_count = unread_messages_count;
    }

    public int getMy_upcoming_dates_count() {
        return my_upcoming_dates_count;
    }

    public void setMy_upcoming_dates_count(int my_upcoming_dates_count) {
        this.my_upcoming_dates_count = my_upcoming_dates_count;
    }

    public int getMy_follows_dates_count() {
        return my_follows_dates_count;
    }

    public void setMy_follows_dates_count(int my_follows_dates_count) {
        this.my_follows_dates_count = my_follows_dates_count;
    }

    public int getMy_follows_people_count() {
        return my_follows_people_count;
    }

    public void setMy_follows_people_count(int my_follows_people_count) {
        this.my_follows_people_count = my_follows_people_count;
    }

    public int getMy_follows_merchants_count() {
        return my_follows_merchants_count;
    }

    public void setMy_follows_merchants_count(int my_follows_merchants_count) {
        this.my_follows_merchants_count = my_follows_merchants_count;
    }

    public int getMy_visitors_count() {
        return my_visitors_count;
    }

    public void setMy_visitors_count(int my_visitors_count) {
        this.my_visitors_count = my_visitors_count;
    }

    public int getProfile_completeness_percent() {
        return profile_completeness_percent;
    }

    public void setProfile_completeness_percent(int profile_completeness_percent) {
        this.profile_completeness_percent = profile_completeness_percent;
    }

    public int getShow_new_date_page() {
        return show_new_date_page;
    }

    public void setShow_new_date_page(int show_new_date_page) {
        this.show_new_date_page = show_new_date_page;
    }
}
