/*
 * Holds one job record as six Strings and can build itself from a WorkFB through the static
 * toWorkApp mapper.
 */
package com.dorlavia.model_v2.unique;

public class WorkApp {

    private String user_company_id;
    private String company_name;
    private String job_title;
    private String years_worked_end;
    private String years_worked_start;
    private String job_city_name;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getUser_company_id() {
        return user_company_id;
    }

    public void setUser_company_id(String user_company_id) {
        this.user_company_id = user_company_id;
    }

    public String getYears_worked_end() {
        return years_worked_end;
    }

    public void setYears_worked_end(String years_worked_end) {
        this.years_worked_end = years_worked_end;
    }

    public String getYears_worked_start() {
        return years_worked_start;
    }

    public void setYears_worked_start(String years_worked_start) {
        this.years_worked_start = years_worked_start;
    }

    public String getJob_city_name() {
        return job_city_name;
    }

    public void setJob_city_name(String job_city_name) {
        this.job_city_name = job_city_name;
    }


    /**
     * Copies the employer's name into company_name, getDescription into job_title, the location's
     * name into job_city_name and getStart_date into years_worked_start. user_company_id and
     * years_worked_end stay null. A null argument yields an empty WorkApp, never null. If
     * getEmployer() or getLocation() returns null, the chained getName() throws
     * NullPointerException.
     */
    public static WorkApp toWorkApp(WorkFB workFB) {
        WorkApp workApp = new WorkApp();
        if (workFB != null) {
            workApp.setCompany_name(workFB.getEmployer().getName());
            workApp.setJob_title(workFB.getDescription());
            workApp.setJob_city_name(workFB.getLocation().getName());
            workApp.setYears_worked_start(workFB.getStart_date());
        }
        return workApp;
    }
}
