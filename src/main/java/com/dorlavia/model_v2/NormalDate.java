/*
 * Holds one hosted date read-only. Apart from the nested requested user's photo, every value is a
 * flat field from the answer, and callers turn the string ones into numbers or flags themselves.
 */
package com.dorlavia.model_v2;

/**
 * One of my hosted upcoming dates (my_dates/upcoming_dates/my_hosts). Ids, status and counts
 * other than applied_count are kept as strings; callers parse them.
 */
public class NormalDate {

    private String date_id;
    private String status;
    private String is_refunded;
    private String date_time;
    private String date_type;
    private String merchant;
    private String views_count;
    /**
     * The only count kept as an int; views_count stays a string.
     */
    private int applied_count;
    /**
     * Only the requested user's photo is kept from that object; the value is null when the answer
     * has no requested_user.
     */
    private RequestedUserBean requested_user;

    public String getDate_id() {
        return date_id;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_refunded() {
        return is_refunded;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getDate_type() {
        return date_type;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getViews_count() {
        return views_count;
    }

    public int getApplied_count() {
        return applied_count;
    }

    public RequestedUserBean getRequested_user() {
        return requested_user;
    }

    public static class RequestedUserBean {

        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
