/*
 * Holds one user record: profile fields, counters, location, client-side decision state and an
 * api_key. It also has helpers that convert stored text to numbers or booleans. Several getters
 * return a different type or value than was set. user_id, gender_id and num_date_tix are parsed
 * into ints, is_premium_member is read both raw and as a boolean, and photo falls back to a
 * drawable resource id. Only getUser_id guards against empty text; the other parsers throw on null
 * or non-numeric values.
 */
package com.dorlavia.model_v2.unique;

import android.text.TextUtils;

import com.dorlavia.R;

public class UserModel {

    private String first_name;
    private String last_name;
    private String birth_date;
    private int    age;
    private int    mobile_phone_is_verified;
    private int    is_follow;
    private String photo;

    private int    common_interests;
    private int    common_friends;

    // APP端自定义的头像的url字段。
    private String photo_url;

    private String user_id;
    private String gender_id;

    private String api_key;
    private int is_premium_member;

    private String gps_lat;
    private String gps_lng;

    /**
     * A float that defaults to 0, so an unset distance reads the same as a distance of zero.
     */
    private float  away_in_km;


    //关注的时间
    private String follow_time;
    //浏览的时间
    private String visit_time;

    private String last_display_language_id;

    public String getLast_display_language_id() {
        return last_display_language_id;
    }

    public void setLast_display_language_id(String last_display_language_id) {
        this.last_display_language_id = last_display_language_id;
    }

    public void setIs_premium_member(int is_premium_member) {
        this.is_premium_member = is_premium_member;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public float getAway_in_km() {
        return away_in_km;
    }

    public void setAway_in_km(float away_in_km) {
        this.away_in_km = away_in_km;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }


    private String remark;
    private String num_date_tix;


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Parses on each read with no empty check: "3" gives 3, while null, "" or "3.0" throws
     * NumberFormatException. So num_date_tix must hold an integer string before this is called.
     */
    public int getNum_date_tix() {
        return Integer.valueOf(num_date_tix);
    }

    public void setNum_date_tix(String num_date_tix) {
        this.num_date_tix = num_date_tix;
    }

    public int getCommon_interests() {
        return common_interests;
    }

    public void setCommon_interests(int common_interests) {
        this.common_interests = common_interests;
    }

    public int getCommon_friends() {
        return common_friends;
    }

    public void setCommon_friends(int common_friends) {
        this.common_friends = common_friends;
    }


    /**
     * Returned as set with no default, unlike getPhoto, so it may be null.
     */
    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    /**
     * True only when the stored int is exactly 1; 0, 2 or any other value gives false.
     * getIs_premium_member returns the raw number instead.
     */
    public boolean is_premium_member() {
        return is_premium_member == 1;
    }


    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * TextUtils.isEmpty maps null and "" to 0. Otherwise Integer.valueOf parses the text, so "57"
     * gives 57, while "57a" or a value above Integer.MAX_VALUE throws NumberFormatException.
     */
    public int getUser_id() {
        return TextUtils.isEmpty(user_id) ? 0 : Integer.valueOf(user_id);
    }

    /**
     * Returns the raw text, null included, without the 0 substitution made by getUser_id.
     */
    public String getUser_idStr() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Unlike getUser_id there is no empty check, so an unset gender_id throws
     * NumberFormatException instead of returning 0. "1" gives 1.
     */
    public int getGender_id() {
        return Integer.valueOf(gender_id);
    }

    public void setGender_id(String gender_id) {
        this.gender_id = gender_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getMobile_phone_is_verified() {
        return mobile_phone_is_verified;
    }

    public void setMobile_phone_is_verified(int mobile_phone_is_verified) {
        this.mobile_phone_is_verified = mobile_phone_is_verified;
    }

    public int getIs_premium_member() {
        return is_premium_member;
    }

    // Falls back to a built-in drawable resource id when no photo is set
    public String getPhoto() {
        // With null or "" the result is the resource id written as decimal digits, so it is never
        // null or empty. A caller must tell a stored photo apart from that number.
        return TextUtils.isEmpty(photo) ? "" + R.drawable.img_user_photo_default : photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    // people/find: 1 liked, 2 date-invited
    private int decision;
    // set on the client only, never sent or stored
    private transient boolean needDecision;

    /**
     * Reads 0 until setDecision runs, which is neither of the two meanings noted above.
     */
    public int getDecision() {
        return decision;
    }

    public void setDecision(int decision) {
        this.decision = decision;
    }

    /**
     * needDecision is transient, so Java serialization skips it and a deserialized copy holds
     * false.
     */
    public boolean isNeedDecision() {
        return needDecision;
    }

    public void setNeedDecision(boolean needDecision) {
        this.needDecision = needDecision;
    }
}
