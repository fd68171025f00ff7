/*
 * Holds one job entry of a user as Gson reads it from JSON or writes it back. Each field is bound
 * by name to the snake_case key in its SerializedName and marked Expose, so it is still included
 * when Gson is set to require Expose. The class has no logic: a missing or null key leaves 0 in
 * the int fields and null in the rest.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserJobModel {
    @SerializedName("user_company_id")
    @Expose
    public int userCompanyId;
    @SerializedName("user_id")
    @Expose
    public int userId;
    @SerializedName("company_id")
    @Expose
    public int companyId;
    @SerializedName("job_title")
    @Expose
    public String jobTitle;
    @SerializedName("job_function_id")
    @Expose
    public String jobFunctionId;
    @SerializedName("industry_id")
    @Expose
    public String industryId;
    /**
     * isFeatured is typed Object, so Gson stores whatever JSON type arrives: a number becomes a
     * Double and text becomes a String.
     */
    @SerializedName("is_featured")
    @Expose
    public Object isFeatured;
    @SerializedName("show_company_name")
    @Expose
    public String showCompanyName;
    @SerializedName("is_verified")
    @Expose
    public Object isVerified;
    @SerializedName("company_email_address")
    @Expose
    public String companyEmailAddress;
    @SerializedName("verification_code")
    @Expose
    public Object verificationCode;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("years_worked_start")
    @Expose
    public int yearsWorkedStart;
    @SerializedName("years_worked_end")
    @Expose
    public int yearsWorkedEnd;
    @SerializedName("photo_business_card")
    @Expose
    public String photoBusinessCard;
    @SerializedName("job_city_id")
    @Expose
    public String jobCityId;
    @SerializedName("job_city_name")
    @Expose
    public String jobCityName;

}
