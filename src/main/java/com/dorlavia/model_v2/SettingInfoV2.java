/*
 * Holds the settings answer, with nested beans for the date filter, the notification switches and
 * the availabilities. Several numeric ids have two getters, one returning the raw int and one
 * returning a display name. Setters exist only for the values the settings screens change: the
 * language, the filter fields and the notification switches. deleteAvaila is never read from the
 * answer, and only carries an edit on the client side.
 */
package com.dorlavia.model_v2;

import java.util.List;

/**
 * Account settings of the api3 "settings" call: date filter, notification switches, display
 * language and the user's posted availabilities.
 */
public class SettingInfoV2 {

    /**
     * Kept as the raw int. getDisplay_language_id maps it to a display name, and
     * getDisplay_language_idint returns the number itself for requests.
     */
    private int display_language_id;
    /**
     * The ticket count is kept as a string, as received.
     */
    private String num_date_tix;
    private String privacy;
    private String terms;
    private DateFilterBean date_filter;
    private NotificationSettingsBean notification_settings;
    /**
     * Null when the answer had no availability list.
     */
    private List<AvailabilityBean> availability;
    /**
     * Client side only: the availability id to delete with the next save, or "" / null.
     */
    private transient String deleteAvaila;

    /**
     * The language's name for display: 1 English, 2 Traditional, 3 Simplified Chinese; "" for any
     * other id.
     */
    public String getDisplay_language_id() {
        // For example, 3 returns "简体中文", while 0 or 4 returns "", so an unknown id shows as blank
        // instead of failing.
        switch (display_language_id) {
            case 1:
                return "English";
            case 2:
                return "繁體中文";
            case 3:
                return "简体中文";
            default:
                return "";
        }
    }

    public int getDisplay_language_idint() {
        return display_language_id;
    }

    public void setDisplay_language_id(int display_language_id) {
        this.display_language_id = display_language_id;
    }

    public String getNum_date_tix() {
        return num_date_tix;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getTerms() {
        return terms;
    }

    public DateFilterBean getDate_filter() {
        return date_filter;
    }

    public NotificationSettingsBean getNotification_settings() {
        return notification_settings;
    }

    public List<AvailabilityBean> getAvailability() {
        return availability;
    }

    public String getDeleteAvaila() {
        return deleteAvaila;
    }

    public void setDeleteAvaila(String deleteAvaila) {
        this.deleteAvaila = deleteAvaila;
    }

    public static class DateFilterBean {
        /**
         * Gender id: 1 male, 2 female, 3 both.
         */
        private int gender;
        /**
         * These two are the bounds of the age range; nothing in this class checks that the lower
         * one is below the upper one.
         */
        private int age_range_lower;
        private int age_range_upper;
        /**
         * Held as a plain int; this class stores no unit or limit for the distance.
         */
        private int max_date_distance;

        /**
         * The gender's name for display; "" for an unknown id. getGenderId gives the id.
         */
        public String getGender() {
            // For example, 2 returns "Female". getGender gives only the name, so code that sends
            // the value back must use getGenderId.
            switch (gender) {
                case 1:
                    return "Male";
                case 2:
                    return "Female";
                case 3:
                    return "Both";
                default:
                    return "";
            }
        }

        public int getGenderId() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge_range_lower() {
            return age_range_lower;
        }

        public void setAge_range_lower(int age_range_lower) {
            this.age_range_lower = age_range_lower;
        }

        public int getAge_range_upper() {
            return age_range_upper;
        }

        public void setAge_range_upper(int age_range_upper) {
            this.age_range_upper = age_range_upper;
        }

        public int getMax_date_distance() {
            return max_date_distance;
        }

        public void setMax_date_distance(int max_date_distance) {
            this.max_date_distance = max_date_distance;
        }
    }

    /**
     * Each switch is a plain int that this class only stores and returns, with no check on its
     * value.
     */
    public static class NotificationSettingsBean {
        private int pn_date_invite;
        private int pn_new_applicant;
        private int pn_chat_message;
        private int pn_date_cancellation;

        public int getPn_date_invite() {
            return pn_date_invite;
        }

        public void setPn_date_invite(int pn_date_invite) {
            this.pn_date_invite = pn_date_invite;
        }

        public int getPn_new_applicant() {
            return pn_new_applicant;
        }

        public void setPn_new_applicant(int pn_new_applicant) {
            this.pn_new_applicant = pn_new_applicant;
        }

        public int getPn_chat_message() {
            return pn_chat_message;
        }

        public void setPn_chat_message(int pn_chat_message) {
            this.pn_chat_message = pn_chat_message;
        }

        public int getPn_date_cancellation() {
            return pn_date_cancellation;
        }

        public void setPn_date_cancellation(int pn_date_cancellation) {
            this.pn_date_cancellation = pn_date_cancellation;
        }
    }

    /**
     * One posted availability, read-only; its id is the value to put in deleteAvaila to remove it
     * with the next save.
     */
    public static class AvailabilityBean {
        private String id;
        private String title;
        private String relationship;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getRelationship() {
            return relationship;
        }
    }
}
