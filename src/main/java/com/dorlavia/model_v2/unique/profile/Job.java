/*
 * Describes one job entry with its company, title, city and years worked, each stored as set
 * without checks. Both year getters replace a null or empty value with "0", while the other
 * getters return the stored value, null included.
 */
package com.dorlavia.model_v2.unique.profile;

import android.text.TextUtils;

public class Job {


    private String user_company_id;

    /**
     * Typed Object, unlike user_company_id, so any value may be stored and readers must check its
     * type before use.
     */
    private Object company_id;

    private String company_name;

    /**
     * A String, not a flag; nothing here interprets its value or links it to company_name.
     */
    private String show_company_name;

    private String job_title;

    private String job_city_name;

    private String years_worked_start;

    private String years_worked_end;


    public String getYears_worked_start() {
        // TextUtils.isEmpty covers both null and "", so an unset start year reads as "0"; for
        // example, null gives "0", while a stored "5" comes back unchanged. The stored field is
        // left as is.
        return TextUtils.isEmpty(years_worked_start) ? "0" : years_worked_start;
    }

    public void setYears_worked_start(String years_worked_start) {
        this.years_worked_start = years_worked_start;
    }

    public Job() {
        super();
    }

    /**
     * @return The user_company_id
     */
    public String getUser_company_id() {
        return user_company_id;
    }

    /**
     * @param user_company_id The user_company_id
     */
    public void setUser_company_id(String user_company_id) {
        this.user_company_id = user_company_id;
    }

    /**
     * @return The company_id
     */
    public Object getCompany_id() {
        return company_id;
    }

    /**
     * @param company_id The company_id
     */
    public void setCompany_id(Object company_id) {
        this.company_id = company_id;
    }

    /**
     * @return The company_name
     */
    public String getCompany_name() {
        return company_name;
    }

    /**
     * @param company_name The company_name
     */
    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * @return The show_company_name
     */
    public String getShow_company_name() {
        return show_company_name;
    }

    /**
     * @param show_company_name The show_company_name
     */
    public void setShow_company_name(String show_company_name) {
        this.show_company_name = show_company_name;
    }

    /**
     * @return The job_title
     */
    public String getJob_title() {
        return job_title;
    }

    /**
     * @param job_title The job_title
     */
    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    /**
     * @return The job_city_name
     */
    public String getJob_city_name() {
        return job_city_name;
    }

    /**
     * @param job_city_name The job_city_name
     */
    public void setJob_city_name(String job_city_name) {
        this.job_city_name = job_city_name;
    }


    /**
     * @return The years_worked_end
     */
    public String getYears_worked_end() {
        // Same rule as the start year: null or "" yields "0", so through this getter an unset end
        // year cannot be told apart from one stored as "0".
        return TextUtils.isEmpty(years_worked_end) ? "0" : years_worked_end;
    }

    /**
     * @param years_worked_end The years_worked_end
     */
    public void setYears_worked_end(String years_worked_end) {
        this.years_worked_end = years_worked_end;
    }


}
