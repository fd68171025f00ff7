/*
 * Mutable bean for the fields of a date being published, with no logic beyond getters and setters.
 * Every field except refund_reason and date_max_distance is a String; those two are typed Object.
 * Each getter returns exactly what was last set, or null if nothing was, with no parsing, defaults
 * or cross-field checks. Values such as date_id, status and is_refunded stay as text here, while
 * DateModel returns some of the same names as int, so moving values between the two needs explicit
 * conversion.
 */
package com.dorlavia.model_v2.unique;

public class DatePublishModel {
    private String date_id;
    private String requested_user_id;
    private String session_id;
    private String post_time;
    private String date_time;
    private String completed_step;
    private String date_event_id;
    private String merchant_id;
    private String max_people;
    private String num_date_tickets;
    /**
     * Text here, whereas DateModel keeps status as an int; nothing converts between the two.
     */
    private String status;
    /**
     * Typed Object, so any value can be stored; a reader must check the runtime type before
     * casting, or a ClassCastException follows.
     */
    private Object refund_reason;
    private String cancel_date_time;
    private String date_type_id;
    private String date_relationship_type_id;
    private String date_payer_id;
    /**
     * One String for the whole value, kept exactly as given; no splitting or validation happens in
     * this class.
     */
    private String date_gender_ids;
    /**
     * Stored independently of age_range_lower and age_range_upper; setting one never updates the
     * others, so the three can disagree.
     */
    private String date_age_range;
    /**
     * Text with no numeric check; nothing enforces that it stays at or below age_range_upper.
     */
    private String age_range_lower;
    private String age_range_upper;
    /**
     * One String for the whole value, returned exactly as it was set.
     */
    private String date_ethnicity_ids;
    /**
     * Typed Object like refund_reason; whatever was set comes back unchanged, and a reader must
     * test its type before casting.
     */
    private Object date_max_distance;
    private String date_package_id;
    /**
     * Text, not a number; nothing checks that it parses or how it relates to max_people.
     */
    private String max_applicants;
    private String is_featured;
    /**
     * Raw text here; DateModel.getIs_refunded parses its own copy of this name with
     * Integer.valueOf, but this class never parses it.
     */
    private String is_refunded;

    public String getDate_id() {
        return date_id;
    }

    public void setDate_id(String date_id) {
        this.date_id = date_id;
    }

    public String getRequested_user_id() {
        return requested_user_id;
    }

    public void setRequested_user_id(String requested_user_id) {
        this.requested_user_id = requested_user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getRefund_reason() {
        // Returns the stored reference itself, so a mutable object set here can be changed through
        // what this returns.
        return refund_reason;
    }

    public void setRefund_reason(Object refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getCancel_date_time() {
        return cancel_date_time;
    }

    public void setCancel_date_time(String cancel_date_time) {
        this.cancel_date_time = cancel_date_time;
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

    public String getDate_age_range() {
        return date_age_range;
    }

    public void setDate_age_range(String date_age_range) {
        this.date_age_range = date_age_range;
    }

    public String getAge_range_lower() {
        return age_range_lower;
    }

    public void setAge_range_lower(String age_range_lower) {
        this.age_range_lower = age_range_lower;
    }

    public String getAge_range_upper() {
        return age_range_upper;
    }

    public void setAge_range_upper(String age_range_upper) {
        this.age_range_upper = age_range_upper;
    }

    public String getDate_ethnicity_ids() {
        return date_ethnicity_ids;
    }

    public void setDate_ethnicity_ids(String date_ethnicity_ids) {
        this.date_ethnicity_ids = date_ethnicity_ids;
    }

    public Object getDate_max_distance() {
        return date_max_distance;
    }

    public void setDate_max_distance(Object date_max_distance) {
        this.date_max_distance = date_max_distance;
    }

    public String getDate_package_id() {
        return date_package_id;
    }

    public void setDate_package_id(String date_package_id) {
        this.date_package_id = date_package_id;
    }

    public String getMax_applicants() {
        return max_applicants;
    }

    public void setMax_applicants(String max_applicants) {
        this.max_applicants = max_applicants;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    public String getIs_refunded() {
        return is_refunded;
    }

    public void setIs_refunded(String is_refunded) {
        this.is_refunded = is_refunded;
    }
}
