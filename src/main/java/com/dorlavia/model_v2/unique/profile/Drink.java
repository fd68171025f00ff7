/*
 * Both fields are plain strings with getters and setters. Nothing checks them, and the id is never
 * parsed as a number here, so an unset field reads as null.
 */
package com.dorlavia.model_v2.unique.profile;

/**
 * The user's drinking status: its id and its label.
 */
public class Drink {

    private String drinking_status_id;
    private String description;

    public String getDrinking_status_id() {
        return drinking_status_id;
    }

    public void setDrinking_status_id(String drinking_status_id) {
        this.drinking_status_id = drinking_status_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
