/*
 * Groups one user's profile into a top-level object with a nested UserBean for personal attributes
 * and a nested MetaBean for two flags. It also holds free-text fields and four string lists.
 * Reading goes from getUser() or getMeta() to the nested getters, and both return null until set,
 * so check them before chaining. Most values are returned exactly as set; only UserBean's user_id
 * and gender_id are parsed into ints on each read. The lists are held and returned by reference,
 * not copied.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class ProfileModel {

    private UserBean user;
    private String intro;
    private String annual_income_level;
    private MetaBean meta;
    /**
     * Each photo here is a plain String, unlike the id-and-url entries in MerchantProfileModel.
     */
    private List<String> photos;
    /**
     * education, career and personality are flat String lists with no structure imposed here. Each
     * stays null until its setter runs.
     */
    private List<String> education;
    private List<String> career;
    private List<String> personality;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAnnual_income_level() {
        return annual_income_level;
    }

    public void setAnnual_income_level(String annual_income_level) {
        this.annual_income_level = annual_income_level;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getCareer() {
        return career;
    }

    public void setCareer(List<String> career) {
        this.career = career;
    }

    public List<String> getPersonality() {
        return personality;
    }

    public void setPersonality(List<String> personality) {
        this.personality = personality;
    }

    /**
     * Most *_id fields stay Strings, while user_id and gender_id are converted when read. Numeric
     * fields such as age, common_interests and away_in_km are primitives that default to 0.
     */
    public static class UserBean {

        private String user_id;
        private String gender_id;
        private String first_name;
        private String last_name;
        private String birth_date;
        private String last_active_time;
        private String relationship_status_id;
        private String religious_belief_id;
        private String child_status_id;
        private String child_plan_id;
        private String smoking_status_id;
        private String drinking_status_id;
        private String exercise_frequency_id;
        private String annual_income_range_id;
        private String body_type_id;
        private String ethnicity_id;
        private String mobile_phone_number;
        private String mobile_international_code;
        private String current_city_id;
        /**
         * height is a String, so its unit and format are whatever the setter was given; nothing
         * converts it.
         */
        private String height;
        /**
         * Unlike MerchantProfileModel, these coordinates are returned as Strings without parsing,
         * so reading them never throws.
         */
        private String gps_lat;
        private String gps_lng;
        /**
         * age is stored apart from birth_date and neither is derived from the other here, so the
         * two can disagree if set independently.
         */
        private int    age;
        private int is_premium_member;
        private String gender;
        private int    common_interests;
        private int    common_friends;
        /**
         * A float here, whereas MerchantProfileModel keeps a field of the same name as a String.
         */
        private float  away_in_km;
        private int    is_follow;

        /**
         * Parses on every call, e.g. "42" returns 42 after the Integer result is unboxed.
         * Integer.valueOf throws NumberFormatException on null, "", "4.2" or a value above
         * Integer.MAX_VALUE. So user_id must hold an integer string before this is read.
         */
        public int getUser_id() {
            return Integer.valueOf(user_id);
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Same parsing as getUser_id with no empty check: "2" gives 2, and an unset gender_id
         * throws NumberFormatException. The separate gender String is not consulted.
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

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getBirth_date() {
            return birth_date;
        }

        public void setBirth_date(String birth_date) {
            this.birth_date = birth_date;
        }

        public String getLast_active_time() {
            return last_active_time;
        }

        public void setLast_active_time(String last_active_time) {
            this.last_active_time = last_active_time;
        }

        public String getRelationship_status_id() {
            return relationship_status_id;
        }

        public void setRelationship_status_id(String relationship_status_id) {
            this.relationship_status_id = relationship_status_id;
        }

        public String getReligious_belief_id() {
            return religious_belief_id;
        }

        public void setReligious_belief_id(String religious_belief_id) {
            this.religious_belief_id = religious_belief_id;
        }

        public String getChild_status_id() {
            return child_status_id;
        }

        public void setChild_status_id(String child_status_id) {
            this.child_status_id = child_status_id;
        }

        public String getChild_plan_id() {
            return child_plan_id;
        }

        public void setChild_plan_id(String child_plan_id) {
            this.child_plan_id = child_plan_id;
        }

        public String getSmoking_status_id() {
            return smoking_status_id;
        }

        public void setSmoking_status_id(String smoking_status_id) {
            this.smoking_status_id = smoking_status_id;
        }

        public String getDrinking_status_id() {
            return drinking_status_id;
        }

        public void setDrinking_status_id(String drinking_status_id) {
            this.drinking_status_id = drinking_status_id;
        }

        public String getExercise_frequency_id() {
            return exercise_frequency_id;
        }

        public void setExercise_frequency_id(String exercise_frequency_id) {
            this.exercise_frequency_id = exercise_frequency_id;
        }

        public String getAnnual_income_range_id() {
            return annual_income_range_id;
        }

        public void setAnnual_income_range_id(String annual_income_range_id) {
            this.annual_income_range_id = annual_income_range_id;
        }

        public String getBody_type_id() {
            return body_type_id;
        }

        public void setBody_type_id(String body_type_id) {
            this.body_type_id = body_type_id;
        }

        public String getEthnicity_id() {
            return ethnicity_id;
        }

        public void setEthnicity_id(String ethnicity_id) {
            this.ethnicity_id = ethnicity_id;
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

        public String getCurrent_city_id() {
            return current_city_id;
        }

        public void setCurrent_city_id(String current_city_id) {
            this.current_city_id = current_city_id;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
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

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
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

        public float getAway_in_km() {
            return away_in_km;
        }

        public void setAway_in_km(float away_in_km) {
            this.away_in_km = away_in_km;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }

    /**
     * can_chat and can_call are int flags that read 0 until set. The class attaches no meaning to
     * their values.
     */
    public static class MetaBean {

        private int can_chat;
        private int can_call;

        public int getCan_chat() {
            return can_chat;
        }

        public void setCan_chat(int can_chat) {
            this.can_chat = can_chat;
        }

        public int getCan_call() {
            return can_call;
        }

        public void setCan_call(int can_call) {
            this.can_call = can_call;
        }
    }
}
