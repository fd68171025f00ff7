/*
 * Each field is a plain string with a getter and setter. Nothing validates them, and the id is
 * never turned into a number here.
 */
package com.dorlavia.model_v2.unique.profile;

/**
 * The user's smoking status: its id and its label.
 */
public class Smoke {

    private String smoking_status_id;
    private String description;

    public String getSmoking_status_id() {
        return smoking_status_id;
    }

    public void setSmoking_status_id(String smoking_status_id) {
        this.smoking_status_id = smoking_status_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
