/*
 * Mutable model of a single date listing, holding ids, flags, counts and two nested objects: the
 * requesting UserModel and a Merchant. Several values are stored as String but returned as int.
 * getDate_id, getRequested_user_id and getIs_refunded parse their field on every call, so a bad
 * string fails only when it is read, not when it is set. getMerchant builds an empty Merchant on
 * demand, while requested_user and meta stay null until set. HostDate.getDateModel fills a partial
 * instance of this class.
 */
package com.dorlavia.model_v2.unique;

import android.text.TextUtils;

public class DateModel {
    /**
     * Kept as text and parsed on each getDate_id call; setDate_id stores whatever it gets without
     * checking it.
     */
    private String date_id;
    /**
     * Separate from date_status below; no code here ties the two together, so each must be set on
     * its own.
     */
    private int status;
    /**
     * Text that getIs_refunded turns into an int, so it must hold a decimal integer before that
     * getter is called.
     */
    private String is_refunded;
    private String date_type;
    private String date_type_id;
    /**
     * Not linked to the merchant object: setMerchant_id leaves merchant untouched, and setMerchant
     * leaves this id as it was.
     */
    private String merchant_id;
    private String max_people;
    private String num_date_tickets;
    private String date_relationship_type_id;
    private String date_payer_id;
    private String date_payer;
    private String date_gender_ids;
    private String date_gender;
    private String is_featured;
    /**
     * Text parsed by getRequested_user_id; it is independent of requested_user, which is set
     * separately.
     */
    private String requested_user_id;
    private UserModel requested_user;
    private int views_count;
    private String date_time;
    private String completed_step;
    private String date_event_id;
    private String relationship_type;
    private DateMeta meta;
    private int is_followed;
    private int is_applied;
    /**
     * Read by both getAppli_count and getApplied_count, which therefore always return the same
     * value.
     */
    private int applied_count;
    private int is_reviewed;
    private int is_chosen;
    private int date_status;
    /**
     * Null until setMerchant runs or getMerchant first fills it with an empty Merchant.
     */
    private Merchant merchant;

    public int getDate_status() {
        return date_status;
    }

    public void setDate_status(int date_status) {
        this.date_status = date_status;
    }

    public int getIs_chosen() {
        return is_chosen;
    }

    public void setIs_chosen(int is_chosen) {
        this.is_chosen = is_chosen;
    }
    public int getIs_reviewed() {
        return is_reviewed;
    }

    public void setIs_reviewed(int is_reviewed) {
        this.is_reviewed = is_reviewed;
    }

    public int getStatus() {
        return status;
    }

    public int getAppli_count() {
        return applied_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_follow) {
        this.is_followed = is_follow;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getApplied_count() {
        return applied_count;
    }

    public void setApplied_count(int applied_count) {
        this.applied_count = applied_count;
    }

    public DateMeta getMeta() {
        return meta;
    }

    public void setMeta(DateMeta meta) {
        this.meta = meta;
    }

    public int getDate_id() {
        // TextUtils.isEmpty is true for null and for "", so both give 0, and "42" gives 42 through
        // Integer.valueOf and unboxing. Text that is not a plain decimal int, such as "4a", " 42"
        // or "2147483648", makes Integer.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(date_id)?0:Integer.valueOf(date_id);
    }

    public void setDate_id(String date_id) {
        this.date_id = date_id;
    }

    public int getRequested_user_id() {
        // Unlike getDate_id there is no empty check. A null or empty requested_user_id, or any
        // non-integer text, makes Integer.valueOf throw NumberFormatException, so the field must
        // hold a decimal int first.
        return Integer.valueOf(requested_user_id);
    }

    public void setRequested_user_id(String requested_user_id) {
        this.requested_user_id = requested_user_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getCompleted_step() {
        return completed_step;
    }

    public void setCompleted_step(String completed_step) {
        this.completed_step = completed_step;
    }

    public String getDate_event_id() {
        return date_event_id;
    }

    public void setDate_event_id(String date_event_id) {
        this.date_event_id = date_event_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMax_people() {
        return max_people;
    }

    public void setMax_people(String max_people) {
        this.max_people = max_people;
    }

    public String getNum_date_tickets() {
        return num_date_tickets;
    }

    public void setNum_date_tickets(String num_date_tickets) {
        this.num_date_tickets = num_date_tickets;
    }

    public String getDate_type_id() {
        return date_type_id;
    }

    public void setDate_type_id(String date_type_id) {
        this.date_type_id = date_type_id;
    }

    public String getDate_relationship_type_id() {
        return date_relationship_type_id;
    }

    public void setDate_relationship_type_id(String date_relationship_type_id) {
        this.date_relationship_type_id = date_relationship_type_id;
    }

    public String getDate_payer_id() {
        return date_payer_id;
    }

    public void setDate_payer_id(String date_payer_id) {
        this.date_payer_id = date_payer_id;
    }

    public String getDate_gender_ids() {
        return date_gender_ids;
    }

    public void setDate_gender_ids(String date_gender_ids) {
        this.date_gender_ids = date_gender_ids;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    public int getIs_refunded() {
        // Same rule as getRequested_user_id: "1" gives 1 and "0" gives 0, while null, "" or other
        // non-integer text throws NumberFormatException.
        return Integer.valueOf(is_refunded);
    }

    public void setIs_refunded(String is_refunded) {
        this.is_refunded = is_refunded;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getDate_gender() {
        return date_gender;
    }

    public void setDate_gender(String date_gender) {
        this.date_gender = date_gender;
    }

    public String getRelationship_type() {
        return relationship_type;
    }

    public void setRelationship_type(String relationship_type) {
        this.relationship_type = relationship_type;
    }

    public String getDate_payer() {
        return date_payer;
    }

    public void setDate_payer(String date_payer) {
        this.date_payer = date_payer;
    }

    /**
     * Creates an empty Merchant on first use, so this never returns null and callers may
     * chain on it. After setMerchant(null), the next call makes a fresh empty one and keeps that
     * instance.
     */
    public Merchant getMerchant() {
        if (merchant==null){
            merchant = new Merchant();
        }
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public int getIs_applied() {
        return is_applied;
    }

    public void setIs_applied(int is_applied) {
        this.is_applied = is_applied;
    }

    public UserModel getRequested_user() {
        // Returns null until setRequested_user runs; unlike getMerchant, nothing is created here.
        return requested_user;
    }

    public void setRequested_user(UserModel requested_user) {
        this.requested_user = requested_user;
    }


}
