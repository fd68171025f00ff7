/*
 * Holds a user's account settings: id, date ticket count, phone number, display language, account
 * status, push-notification choices, premium flag, email, and terms and privacy text. The class
 * only stores and returns values, with no parsing, defaults or checks, so each getter returns
 * exactly what its setter last received, or null.
 */
package com.dorlavia.model_v2;

public class SettingInfo {
    private String user_id;
    /**
     * Kept as text; nothing here converts it to a number, so callers that need arithmetic must
     * parse it themselves and handle null or non-digit values.
     */
    private String num_date_tix;
    /**
     * The local number and its international code are separate fields, and the class never joins
     * them, so building a full dialable number is left to the caller.
     */
    private String mobile_phone_number;
    private String mobile_international_code;
    /**
     * Independent of display_language below: setting one does not update the other, so the two can
     * disagree if only one is assigned.
     */
    private String last_display_language_id;
    private String account_status_id;
    /**
     * This and the three want_pn flags after it are strings rather than booleans, so the stored
     * text is returned unchanged and its meaning is decided by whoever reads it.
     */
    private String want_pn_chat_message;
    private String want_pn_date_invite;
    private String want_pn_new_applicant;
    private String want_pn_date_cancellation;
    /**
     * The only primitive field, so it reads 0 until set rather than null, and an unset value
     * cannot be told apart from an explicit 0.
     */
    private int is_premium_member;
    private String email;
    private String display_language;
    /**
     * Terms and privacy are plain strings stored and returned as given, with no loading or
     * formatting in this class.
     */
    private String terms;
    private String privacy;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNum_date_tix() {
        return num_date_tix;
    }

    public void setNum_date_tix(String num_date_tix) {
        this.num_date_tix = num_date_tix;
    }

    public String getMobile_phone_number() {
        return mobile_phone_number;
    }

    public void setMobile_phone_number(String mobile_phone_number) {
        this.mobile_phone_number = mobile_phone_number;
    }

    public String getMobile_international_code() {
        return mobile_international_code;
    }

    public void setMobile_international_code(String mobile_international_code) {
        this.mobile_international_code = mobile_international_code;
    }

    public String getLast_display_language_id() {
        return last_display_language_id;
    }

    public void setLast_display_language_id(String last_display_language_id) {
        this.last_display_language_id = last_display_language_id;
    }

    public String getAccount_status_id() {
        return account_status_id;
    }

    public void setAccount_status_id(String account_status_id) {
        this.account_status_id = account_status_id;
    }

    public String getWant_pn_chat_message() {
        return want_pn_chat_message;
    }

    public void setWant_pn_chat_message(String want_pn_chat_message) {
        this.want_pn_chat_message = want_pn_chat_message;
    }

    public String getWant_pn_date_invite() {
        return want_pn_date_invite;
    }

    public void setWant_pn_date_invite(String want_pn_date_invite) {
        this.want_pn_date_invite = want_pn_date_invite;
    }

    public String getWant_pn_new_applicant() {
        return want_pn_new_applicant;
    }

    public void setWant_pn_new_applicant(String want_pn_new_applicant) {
        this.want_pn_new_applicant = want_pn_new_applicant;
    }

    public String getWant_pn_date_cancellation() {
        return want_pn_date_cancellation;
    }

    public void setWant_pn_date_cancellation(String want_pn_date_cancellation) {
        this.want_pn_date_cancellation = want_pn_date_cancellation;
    }

    public int getIs_premium_member() {
        return is_premium_member;
    }

    public void setIs_premium_member(int is_premium_member) {
        this.is_premium_member = is_premium_member;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplay_language() {
        return display_language;
    }

    public void setDisplay_language(String display_language) {
        this.display_language = display_language;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
