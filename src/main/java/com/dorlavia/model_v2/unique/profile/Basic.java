/*
 * Holds one user's profile as mutable fields. Most fields have a plain getter and setter that
 * store and return the reference unchanged, with no copies or checks. Simple values sit beside
 * nested objects for preferences, city, schools, jobs, languages, and smoking, drinking and
 * exercise status. Three getters differ: getCurrent_city creates and keeps an empty City when none
 * is set, getHeight substitutes "0" for a missing height, and getExercise_frequency_id substitutes
 * an empty string for null. Several attributes appear both as a text field and as an _id field,
 * and nothing here keeps the two of a pair consistent.
 */
package com.dorlavia.model_v2.unique.profile;

import android.text.TextUtils;

import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model_v2.IncomeRange;
import com.dorlavia.model_v2.unique.SchoolApp;

import java.util.List;

public class Basic {
    private String user_id;
    private String gender;
    private String first_name;
    private String last_name;
    private int age;
    /**
     * Stays null until setAnnual_income_options runs; the setter keeps the caller's list itself,
     * so later changes to that list show through the getter.
     */
    private List<IncomeRange> annual_income_options;
    /**
     * Kept as an int rather than a boolean, so any integer can be stored; a new Basic holds 0
     * until the setter runs.
     */
    private int is_premium_member;
    private String annual_income_range;
    private String height;
    private String relationship_status;
    private String body_type;
    private String current_city_id;
    private String current_district_id;
    private String last_active_time;
    /**
     * Set independently of gender; setting one never updates the other, so callers must set both
     * when either changes.
     */
    private String gender_id;
    private String ethnicity;
    private String religious_belief;
    private String annual_income_range_id;
    private String body_type_id;
    private String ethnicity_id;
    private String relationship_status_id;
    private String religious_belief_id;
    private String education_levels;
    private String account_status_id;
    private String last_display_language_id;
    /**
     * Typed Object, so the setter accepts any value, and callers of getResidence_type must check
     * and cast it themselves.
     */
    private Object residence_type;
    private String drinking_status_id;
    private String smoking_status_id;
    private String exercise_frequency_id;
    private String birth_date;
    private String education_levels_id;

    private List<DescriptiveWordModel> descriptive_words;
    private Preferences preferences;
    /**
     * Object form of the smoking status, held apart from smoking_status_id; the same split holds
     * for drinking and exercise, and no method here derives one form from the other.
     */
    private Smoke smoking_status;
    private Drink drinking_status;
    private Exercise exercise_frequency;

    /**
     * Sets no fields, so every reference starts null and age and is_premium_member start at 0
     * until their setters run; getCurrent_city is the only getter here that fills in a null field.
     */
    public Basic() {
        super();
    }

    public List<IncomeRange> getAnnual_income_options() {
        return annual_income_options;
    }

    public void setAnnual_income_options(List<IncomeRange> annual_income_options) {
        this.annual_income_options = annual_income_options;
    }

    public String getEducation_levels_id() {
        return education_levels_id;
    }

    public void setEducation_levels_id(String education_levels_id) {
        this.education_levels_id = education_levels_id;
    }

    /**
     * Declared among the methods, but like the other fields it is null until setSpoken_languages
     * runs; its getter sits at the end of the class.
     */
    private List<Language> spoken_languages;

    public void setSpoken_languages(List<Language> spoken_languages) {
        this.spoken_languages = spoken_languages;
    }

    private City current_city;
    private List<SchoolApp> user_schools;
    private List<Job> user_jobs;

    public City getCurrent_city() {
        // Creates an empty City on first access and stores it, so callers never get null and
        // repeated calls return the same instance; edits made through the returned reference
        // persist in this Basic.
        if(current_city==null){
            current_city=new City();
        }
        return current_city;
    }

    public void setCurrent_city(City current_city) {
        // Accepts null; a later getCurrent_city call then replaces it with a fresh empty City.
        this.current_city = current_city;
    }

    public List<SchoolApp> getUser_schools() {
        return user_schools;
    }

    public void setUser_schools(List<SchoolApp> user_schools) {
        this.user_schools = user_schools;
    }

    public List<Job> getUser_jobs() {
        return user_jobs;
    }

    public void setUser_jobs(List<Job> user_jobs) {
        this.user_jobs = user_jobs;
    }


    public Smoke getSmoking_status() {
        // Returns null until setSmoking_status runs; unlike getCurrent_city, no default object is
        // created here.
        return smoking_status;
    }

    public void setSmoking_status(Smoke smoking_status) {
        this.smoking_status = smoking_status;
    }

    public Drink getDrinking_status() {
        return drinking_status;
    }

    public void setDrinking_status(Drink drinking_status) {
        this.drinking_status = drinking_status;
    }

    public Exercise getExercise_frequency() {
        return exercise_frequency;
    }

    public void setExercise_frequency(Exercise exercise_frequency) {
        this.exercise_frequency = exercise_frequency;
    }

    public List<DescriptiveWordModel> getDescriptive_words() {
        return descriptive_words;
    }

    public void setDescriptive_words(List<DescriptiveWordModel> descriptive_words) {
        this.descriptive_words = descriptive_words;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGender_id() {
        return gender_id;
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

    public String getCurrent_city_id() {
        return current_city_id;
    }

    public void setCurrent_city_id(String current_city_id) {
        this.current_city_id = current_city_id;
    }

    public String getCurrent_district_id() {
        return current_district_id;
    }

    public void setCurrent_district_id(String current_district_id) {
        this.current_district_id = current_district_id;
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


    public String getEthnicity_id() {
        return ethnicity_id;
    }

    public void setEthnicity_id(String ethnicity_id) {
        this.ethnicity_id = ethnicity_id;
    }

    public String getHeight() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both map to "0"; for
        // example, null or "" gives "0", while "170" is returned as is. The field itself is not
        // changed.
        return TextUtils.isEmpty(height) ? "0" : height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBody_type_id() {
        return body_type_id;
    }

    public void setBody_type_id(String body_type_id) {
        this.body_type_id = body_type_id;
    }

    public String getReligious_belief_id() {
        return religious_belief_id;
    }

    public void setReligious_belief_id(String religious_belief_id) {
        this.religious_belief_id = religious_belief_id;
    }


    public String getRelationship_status_id() {
        return relationship_status_id;
    }

    public void setRelationship_status_id(String relationship_status_id) {
        this.relationship_status_id = relationship_status_id;
    }

    public String getAnnual_income_range_id() {
        return annual_income_range_id;
    }

    public void setAnnual_income_range_id(String annual_income_range_id) {
        this.annual_income_range_id = annual_income_range_id;
    }

    public Object getResidence_type() {
        return residence_type;
    }

    public void setResidence_type(Object residence_type) {
        this.residence_type = residence_type;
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
        // Only null is replaced here, by an empty string; unlike getHeight, an empty stored value
        // is returned unchanged, so null and "" both come back as "".
        return exercise_frequency_id == null ? "" : exercise_frequency_id;
    }

    public void setExercise_frequency_id(String exercise_frequency_id) {
        this.exercise_frequency_id = exercise_frequency_id;
    }

    public int getAge() {
        // Primitive int, so an unset age reads as 0, not as missing.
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

    public String getAnnual_income_range() {
        // Text form of the income range, stored apart from annual_income_range_id and the
        // annual_income_options list; no method here checks that the range appears among the
        // options.
        return annual_income_range;
    }

    public void setAnnual_income_range(String annual_income_range) {
        this.annual_income_range = annual_income_range;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getReligious_belief() {
        return religious_belief;
    }

    public void setReligious_belief(String religious_belief) {
        this.religious_belief = religious_belief;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getEducation_levels() {
        return education_levels;
    }

    public void setEducation_levels(String education_levels) {
        this.education_levels = education_levels;
    }

    public List<Language> getSpoken_languages() {
        // Returns the stored list itself, or null if setSpoken_languages was never called.
        return spoken_languages;
    }
}
