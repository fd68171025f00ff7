/*
 * Holds one school record as five Strings and can build itself from a SchoolFB through the static
 * toSchoolApp mapper.
 */
package com.dorlavia.model_v2.unique;

public class SchoolApp {

    private String user_school_id;
    private String school_name;
    private String degree_name;
    private String years_attended_start;
    private String years_attended_end;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getYears_attended_start() {
        return years_attended_start;
    }

    public void setYears_attended_start(String years_attended_start) {
        this.years_attended_start = years_attended_start;
    }

    public String getUser_school_id() {
        return user_school_id;
    }

    public void setUser_school_id(String user_school_id) {
        this.user_school_id = user_school_id;
    }


    public String getDegree_name() {
        return degree_name;
    }

    public void setDegree_name(String degree_name) {
        this.degree_name = degree_name;
    }

    public String getYears_attended_end() {
        return years_attended_end;
    }

    public void setYears_attended_end(String years_attended_end) {
        this.years_attended_end = years_attended_end;
    }


    /**
     * Copies getType into degree_name, the school's name into school_name and the year's name into
     * years_attended_start. user_school_id and years_attended_end stay null. A null argument
     * yields an empty SchoolApp rather than null. If getSchool() or getYear() returns null, the
     * chained getName() call throws NullPointerException.
     */
    public static SchoolApp toSchoolApp(SchoolFB schoolFB) {
        SchoolApp schoolApp = new SchoolApp();
        if (schoolFB != null) {
            schoolApp.setDegree_name(schoolFB.getType());
            schoolApp.setSchool_name(schoolFB.getSchool().getName());
            schoolApp.setYears_attended_start(schoolFB.getYear().getName());
        }
        return schoolApp;
    }
}
