/*
 * Gson binding for one school entry of a user, holding attendance years, degree details and a
 * verification email address, code and diploma photo.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSchoolModel {
    @SerializedName("user_school_id")
    @Expose
    public int userSchoolId;
    @SerializedName("user_id")
    @Expose
    public int userId;
    @SerializedName("school_id")
    @Expose
    public int schoolId;
    /**
     * The attendance years are ints, so an unknown end year reads as 0, and nothing here checks
     * the start year against the end year.
     */
    @SerializedName("years_attended_start")
    @Expose
    public int yearsAttendedStart;
    @SerializedName("years_attended_end")
    @Expose
    public int yearsAttendedEnd;
    /**
     * isDegreeCompleted is a boolean: Gson accepts JSON true or false, and an absent key leaves it
     * false.
     */
    @SerializedName("is_degree_completed")
    @Expose
    public boolean isDegreeCompleted;
    @SerializedName("degree_name")
    @Expose
    public String degreeName;
    /**
     * educationLevelId, educationType and isVerified are Object, so a JSON number in any of them
     * arrives as a Double, not an Integer.
     */
    @SerializedName("education_level_id")
    @Expose
    public Object educationLevelId;
    @SerializedName("education_type")
    @Expose
    public Object educationType;
    @SerializedName("is_verified")
    @Expose
    public Object isVerified;
    @SerializedName("school_email_address")
    @Expose
    public String schoolEmailAddress;
    @SerializedName("verification_code")
    @Expose
    public String verificationCode;
    @SerializedName("school_name")
    @Expose
    public String schoolName;
    @SerializedName("photo_diploma")
    @Expose
    public String photoDiploma;

}
