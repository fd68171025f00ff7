package com.dorlavia.model_v2;

/**
 * One entry of the v2 date_types list.
 */
public class DateTypeModel {

    private String date_type_id;
    private String description;

    public String getDate_type_id() {
        return date_type_id;
    }

    public String getDescription() {
        return description;
    }
}
