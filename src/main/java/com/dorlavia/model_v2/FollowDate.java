/*
 * Describes one followed date along with the user who requested it, as flat fields plus a nested
 * requester bean. Most values are Strings, while views_count, appli_count, age and the two member
 * flags are ints that default to 0. getGender_id is the one accessor that converts: it parses the
 * stored String into an int on every call.
 */
package com.dorlavia.model_v2;

public class FollowDate {

    private String date_id;
    private String requested_user_id;
    private String date_time;
    private String completed_step;
    private String merchant_id;
    private String status;
    private String date_type_id;
    private String date_type;
    /**
     * merchant is a plain String here, unlike the MerchantBean object in DateMatch.
     */
    private String merchant;
    /**
     * Counts are primitive ints, so an unset value reads 0, not null.
     */
    private int views_count;
    private int appli_count;
    /**
     * May be null until set; getRequested_user does not create one.
     */
    private RequestedUserBean requested_user;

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

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_type_id() {
        return date_type_id;
    }

    public void setDate_type_id(String date_type_id) {
        this.date_type_id = date_type_id;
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

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getAppli_count() {
        return appli_count;
    }

    public void setAppli_count(int appli_count) {
        this.appli_count = appli_count;
    }

    public RequestedUserBean getRequested_user() {
        return requested_user;
    }

    public void setRequested_user(RequestedUserBean requested_user) {
        this.requested_user = requested_user;
    }

    public static class RequestedUserBean {

        private String user_id;
        /**
         * Stored as a String but returned as an int by its getter, so the getter and setter use
         * different types.
         */
        private String gender_id;
        private String first_name;
        /**
         * birth_date and age are set independently, and age is not computed from birth_date.
         */
        private String birth_date;
        private int age;
        /**
         * is_premium_member and is_applied are primitive ints, so they read 0 when never set.
         */
        private int is_premium_member;
        private int is_applied;
        private String photo;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Parses gender_id with Integer.valueOf and unboxes the result, so "2" returns 2. A null
         * or non-numeric string throws NumberFormatException, so set a numeric id before reading
         * it.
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

        public int getIs_premium_member() {
            return is_premium_member;
        }

        public void setIs_premium_member(int is_premium_member) {
            this.is_premium_member = is_premium_member;
        }

        public int getIs_applied() {
            return is_applied;
        }

        public void setIs_applied(int is_applied) {
            this.is_applied = is_applied;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
