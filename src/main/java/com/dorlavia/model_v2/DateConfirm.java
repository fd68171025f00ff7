/*
 * Pairs the stored record of a date with its confirmation summary, as two static nested beans
 * reached through plain getters and setters. Field and accessor names keep snake_case spelling,
 * for example getDate_payer_id. No bean here checks, converts or copies anything: each setter
 * stores its argument and each getter returns the field, null when never set. Ids, counts, flags
 * and times are Strings, so callers parse them before doing arithmetic or comparisons. The
 * exceptions are total_cost, an int, and session_id, an untyped Object.
 */
package com.dorlavia.model_v2;

public class DateConfirm {

    /**
     * Record of the date; stays null until setDate is called or the object is bound.
     */
    private DateBean date;
    /**
     * The confirmation summary is held apart from date. date_payer_id and date_time appear in both
     * beans, and nothing here keeps the two copies in step.
     */
    private DateConfirmationBean date_confirmation;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public DateConfirmationBean getDate_confirmation() {
        return date_confirmation;
    }

    /**
     * Replaces the whole confirmation bean; none of the old bean's values carry over.
     */
    public void setDate_confirmation(DateConfirmationBean date_confirmation) {
        this.date_confirmation = date_confirmation;
    }

    /**
     * Static nested class, so it can be built on its own without a DateConfirm instance. Most
     * fields are text, while the matching DateBean holds ids for the same concepts, such as
     * date_type beside date_type_id.
     */
    public static class DateConfirmationBean {

        private String relationship_type;
        /**
         * Ticket counts are Strings here even though total_cost is an int. A value such as "3"
         * needs Integer.parseInt before it can be added to or compared with the cost.
         */
        private String relationship_type_tickets;
        private String date_package;
        private String date_package_tickets;
        /**
         * Primitive int, so it reads 0 when never set rather than null. It is the only numeric
         * field in this bean.
         */
        private int total_cost;
        private String date_type;
        /**
         * The payer id and the date_payer text are separate fields, and setting one leaves the
         * other unchanged. gender_ids and date_gender below pair up the same way.
         */
        private String date_payer_id;
        private String date_payer;
        /**
         * gender_ids holds whatever single string it was given; nothing here splits several ids
         * out of it.
         */
        private String gender_ids;
        private String date_gender;
        private String merchant_name;
        private String merchant_photo_url;
        /**
         * date_time is stored as given; no parsing or time zone handling happens in this bean.
         */
        private String date_time;

        public String getRelationship_type() {
            return relationship_type;
        }

        public void setRelationship_type(String relationship_type) {
            this.relationship_type = relationship_type;
        }

        public String getRelationship_type_tickets() {
            return relationship_type_tickets;
        }

        public void setRelationship_type_tickets(String relationship_type_tickets) {
            this.relationship_type_tickets = relationship_type_tickets;
        }

        public String getDate_package() {
            return date_package;
        }

        public void setDate_package(String date_package) {
            this.date_package = date_package;
        }

        public String getDate_package_tickets() {
            return date_package_tickets;
        }

        public void setDate_package_tickets(String date_package_tickets) {
            this.date_package_tickets = date_package_tickets;
        }

        /**
         * Returns the stored int directly. It is not derived from the ticket strings, so a change
         * to those fields does not change this value.
         */
        public int getTotal_cost() {
            return total_cost;
        }

        public void setTotal_cost(int total_cost) {
            this.total_cost = total_cost;
        }

        public String getDate_type() {
            return date_type;
        }

        public void setDate_type(String date_type) {
            this.date_type = date_type;
        }

        public String getDate_payer_id() {
            return date_payer_id;
        }

        public void setDate_payer_id(String date_payer_id) {
            this.date_payer_id = date_payer_id;
        }

        public String getDate_payer() {
            return date_payer;
        }

        public void setDate_payer(String date_payer) {
            this.date_payer = date_payer;
        }

        public String getGender_ids() {
            return gender_ids;
        }

        public void setGender_ids(String gender_ids) {
            this.gender_ids = gender_ids;
        }

        public String getDate_gender() {
            return date_gender;
        }

        public void setDate_gender(String date_gender) {
            this.date_gender = date_gender;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getMerchant_photo_url() {
            return merchant_photo_url;
        }

        public void setMerchant_photo_url(String merchant_photo_url) {
            this.merchant_photo_url = merchant_photo_url;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }
    }

    /**
     * The full record of a date, with every field a String except session_id. It is a different
     * class from DateMatch.DateBean despite the same simple name, so code using both must qualify
     * them by their outer classes.
     */
    public static class DateBean {

        /**
         * Ids for the date and its location levels are Strings. Compare them with equals, because
         * == on Strings compares references, not text.
         */
        private String date_id;
        private String country_id;
        private String province_id;
        private String city_id;
        private String neighborhood_id;
        private String date_event_id;
        private String merchant_id;
        private String date_relationship_type_id;
        private String date_type_id;
        /**
         * status is free text here; HostDate keeps a date status as an int instead.
         */
        private String status;
        /**
         * The age range text and its lower and upper bounds are stored separately, and nothing
         * keeps them consistent. Compared as Strings, "9" sorts after "10", so parse the bounds to
         * numbers before comparing them.
         */
        private String date_age_range;
        private String age_range_lower;
        private String age_range_upper;
        /**
         * max_people and max_applicants are numeric-looking Strings; parse them before any limit
         * check.
         */
        private String max_people;
        private String date_payer_id;
        /**
         * Gender and ethnicity id fields are single Strings, so any list inside them is split by
         * the caller.
         */
        private String date_gender_ids;
        private String date_ethnicity_ids;
        private String date_max_distance;
        private String date_package_id;
        private String requested_user_id;
        /**
         * Declared as Object, so it can hold a value of any runtime type, or null. Check the type
         * with instanceof before casting.
         */
        private Object session_id;
        private String date_time;
        /**
         * num_date_tickets is a String, while DateConfirmationBean's ticket fields are Strings
         * too. total_cost remains the only int of the two beans apart from session_id.
         */
        private String num_date_tickets;
        private String completed_step;
        /**
         * post_time, refund_time and cancel_date_time are kept as raw text with no parsing.
         */
        private String post_time;
        /**
         * Flag-like fields such as is_featured, is_refunded and is_reward stay Strings. Test them
         * with equals or parse them rather than using ==.
         */
        private String is_featured;
        private String max_applicants;
        private String refund_time;
        private String refund_reason;
        private String cancel_date_time;
        private String is_refunded;
        private String is_reward;
        /**
         * views_count is a String here but an int in FollowDate and HostDate, so values moved
         * between these models need conversion.
         */
        private String views_count;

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

        /**
         * Returns the stored Object unchanged, so the caller decides how to interpret its type.
         */
        public Object getSession_id() {
            return session_id;
        }

        public void setSession_id(Object session_id) {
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

        public String getNum_date_tickets() {
            return num_date_tickets;
        }

        public void setNum_date_tickets(String num_date_tickets) {
            this.num_date_tickets = num_date_tickets;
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

        public String getIs_featured() {
            return is_featured;
        }

        public void setIs_featured(String is_featured) {
            this.is_featured = is_featured;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }

        public String getRefund_reason() {
            return refund_reason;
        }

        public void setRefund_reason(String refund_reason) {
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

        public String getDate_max_distance() {
            return date_max_distance;
        }

        public void setDate_max_distance(String date_max_distance) {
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

        public String getIs_refunded() {
            return is_refunded;
        }

        public void setIs_refunded(String is_refunded) {
            this.is_refunded = is_refunded;
        }

        public String getIs_reward() {
            return is_reward;
        }

        public void setIs_reward(String is_reward) {
            this.is_reward = is_reward;
        }

        public String getCountry_id() {
            return country_id;
        }

        public void setCountry_id(String country_id) {
            this.country_id = country_id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getNeighborhood_id() {
            return neighborhood_id;
        }

        public void setNeighborhood_id(String neighborhood_id) {
            this.neighborhood_id = neighborhood_id;
        }

        public String getViews_count() {
            return views_count;
        }

        public void setViews_count(String views_count) {
            this.views_count = views_count;
        }
    }
}
