/*
 * Holds one applicant to a date together with that applicant's profile: ids, ticket count, chosen
 * flag, status, time applied, name, birth date, age, premium flag, photo, and counts of shared
 * interests and friends. Several ids are stored as strings but read back as ints by parsing them
 * in the getter. The photo getter falls back to a bundled default image when no photo is set.
 */
package com.dorlavia.model_v2.unique;

import android.text.TextUtils;

import com.dorlavia.R;

public class Applicant {
    private String date_applicant_id;
    private String date_id;
    private String applicant_user_id;
    /**
     * Unlike the id fields, this string is returned unparsed, so it may hold any text.
     */
    private String num_date_tickets;
    private String is_chosen;
    private String status;
    private String applied_time;
    private String user_id;
    private String gender_id;
    private String first_name;
    private String birth_date;
    /**
     * Stored as given; the class does not compute it from birth_date, so the two can disagree.
     */
    private int age;
    private int is_premium_member;
    private String photo;
    private int common_interests;
    private int mutual_friends;

    /**
     * Integer.valueOf parses the string and the result is unboxed to int. A null, empty or
     * non-digit value throws NumberFormatException, so the field must hold digits before this is
     * called. getDate_id, getIs_chosen, getUser_id and getGender_id work the same way.
     */
    public int getDate_applicant_id() {
        return Integer.valueOf(date_applicant_id);
    }

    public void setDate_applicant_id(String date_applicant_id) {
        this.date_applicant_id = date_applicant_id;
    }

    public int getDate_id() {
        return Integer.valueOf(date_id);
    }

    public void setDate_id(String date_id) {
        this.date_id = date_id;
    }

    public String getApplicant_user_id() {
        return applicant_user_id;
    }

    public void setApplicant_user_id(String applicant_user_id) {
        this.applicant_user_id = applicant_user_id;
    }

    public String getNum_date_tickets() {
        return num_date_tickets;
    }

    public void setNum_date_tickets(String num_date_tickets) {
        this.num_date_tickets = num_date_tickets;
    }

    /**
     * Parsed like the ids, so a non-numeric flag value such as "true" throws rather than mapping
     * to 0 or 1.
     */
    public int getIs_chosen() {
        return Integer.valueOf(is_chosen);
    }

    public void setIs_chosen(String is_chosen) {
        this.is_chosen = is_chosen;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplied_time() {
        return applied_time;
    }

    public void setApplied_time(String applied_time) {
        this.applied_time = applied_time;
    }

    public int getUser_id() {
        return Integer.valueOf(user_id);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public int getIs_premium_member() {
        return is_premium_member;
    }

    public void setIs_premium_member(int is_premium_member) {
        this.is_premium_member = is_premium_member;
    }

    /**
     * For a null or empty photo, returns the int resource id of the default user image written as
     * decimal text. Otherwise it returns the stored string. Callers get either the set value or
     * digits naming a drawable, and must tell the two apart.
     */
    public String getPhoto() {
        return TextUtils.isEmpty(photo) ? "" + R.drawable.img_user_photo_default : photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getCommon_interests() {
        return common_interests;
    }

    public void setCommon_interests(int common_interests) {
        this.common_interests = common_interests;
    }

    public int getMutual_friends() {
        return mutual_friends;
    }

    public void setMutual_friends(int mutual_friends) {
        this.mutual_friends = mutual_friends;
    }
}
