/*
 * Mutable model of a hosted date, holding ids, flags, counts, the requesting UserModel and a
 * nested ChosenUserBean. getDate_id and getIs_refunded parse their String fields with
 * Integer.valueOf on every call and throw NumberFormatException on null, empty or non-integer
 * text. The other getters return their fields as stored. getDateModel copies a subset of the
 * fields into a new DateModel.
 */
package com.dorlavia.model_v2.unique;

public class HostDate {

    private int is_applied;
    private int is_chosen;
    private int is_reviewed;
    private ChosenUserBean chosen_user;
    private String date_id;
    private String requested_user_id;
    private int status;
    private String is_refunded;
    private int applied_count;
    private int views_count;
    private String date_type;
    private String date_type_id;
    private String merchant_id;
    private String date_time;
    /**
     * Plain String, unlike DateModel's Merchant object, and getDateModel does not carry it over.
     */
    private String merchant;
    private String follow_time;
    private UserModel requested_user;

    public int getIs_reviewed() {
        return is_reviewed;
    }

    public void setIs_reviewed(int is_reviewed) {
        this.is_reviewed = is_reviewed;
    }

    public int getIs_chosen() {
        return is_chosen;
    }

    public void setIs_chosen(int is_chosen) {
        this.is_chosen = is_chosen;
    }

    public int getIs_applied() {
        return is_applied;
    }

    public void setIs_applied(int is_applied) {
        this.is_applied = is_applied;
    }

    public int getDate_id() {
        // No empty check, unlike DateModel.getDate_id: "7" gives 7, but null or "" throws
        // NumberFormatException. A DateModel built by getDateModel from the same "" reads 0
        // instead.
        return Integer.valueOf(date_id);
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

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDate_type_id() {
        return date_type_id;
    }

    public void setDate_type_id(String date_type_id) {
        this.date_type_id = date_type_id;
    }

    public int getIs_refunded() {
        // "1" gives 1, while null, "" or non-integer text throws NumberFormatException. The same
        // string passed on by getDateModel makes DateModel.getIs_refunded throw as well.
        return Integer.valueOf(is_refunded);
    }

    public void setIs_refunded(String is_refunded) {
        this.is_refunded = is_refunded;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApplied_count() {
        return applied_count;
    }

    public void setApplied_count(int applied_count) {
        this.applied_count = applied_count;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public UserModel getRequested_user() {
        return requested_user;
    }

    public void setRequested_user(UserModel requested_user) {
        this.requested_user = requested_user;
    }

    public ChosenUserBean getChosen_user() {
        // Null until setChosen_user runs; nothing creates a default bean.
        return chosen_user;
    }

    public void setChosen_user(ChosenUserBean chosen_user) {
        this.chosen_user = chosen_user;
    }

    /**
     * Builds a partial DateModel by copying only the id, status, refund flag, type, type id,
     * requester, views and merchant id. Everything else keeps its defaults: counts and flags are
     * 0, meta is null, and getMerchant hands out a new empty Merchant. applied_count,
     * is_applied, is_chosen and chosen_user are not carried over. requested_user is the same
     * object, so changes through either model show in both. date_id and is_refunded are passed as
     * raw strings, so an empty id reads back as 0 from the result.
     */
    public DateModel getDateModel(){
        DateModel dateModel = new DateModel();
        // Passes the raw string without calling this.getDate_id, so building the copy never
        // throws, even when the id is empty or non-numeric.
        dateModel.setDate_id(this.date_id);
        dateModel.setStatus(this.status);
        // Also passed as raw text, so any parse failure is deferred to the result's
        // getIs_refunded.
        dateModel.setIs_refunded(this.is_refunded);
        dateModel.setDate_type(this.date_type);
        dateModel.setDate_type_id(this.date_type_id);
        dateModel.setRequested_user(this.requested_user);
        dateModel.setViews_count(this.views_count);
        // Only the id reaches the result. Its getMerchant() yields an empty Merchant whose
        // getMerchant_id() throws NumberFormatException on the null id, so the copy's merchant id
        // is readable only through DateModel.getMerchant_id(), which returns this string.
        dateModel.setMerchant_id(this.merchant_id);
        // date_time, follow_time and the merchant string are also left out, so the result's
        // getDate_time() returns null.
        return dateModel;
    }

    /**
     * Type of chosen_user: five Strings with plain accessors. It is static, so it needs no
     * enclosing HostDate instance and holds no reference to one.
     */
    public static class ChosenUserBean {

        private String user_id;
        private String first_name;
        private String gender_id;
        /**
         * Kept apart from mobile_phone_number; nothing here joins or formats the two.
         */
        private String mobile_international_code;
        private String mobile_phone_number;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getGender_id() {
            return gender_id;
        }

        public void setGender_id(String gender_id) {
            this.gender_id = gender_id;
        }

        public String getMobile_international_code() {
            return mobile_international_code;
        }

        public void setMobile_international_code(String mobile_international_code) {
            this.mobile_international_code = mobile_international_code;
        }

        public String getMobile_phone_number() {
            return mobile_phone_number;
        }

        public void setMobile_phone_number(String mobile_phone_number) {
            this.mobile_phone_number = mobile_phone_number;
        }
    }
}
