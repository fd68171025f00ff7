/*
 * Plain pair of a date type id and its text, both Strings that stay null until their setters run,
 * with no parsing or checks.
 */
package com.dorlavia.model_v2.unique;

public class DateTypeModel {

    private String date_type_id;
    private String date_type;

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
}
