package com.dorlavia.model_v2.unique;

/**
 * One gender: its id and its label, both kept as strings.
 */
public class GenderTypeModel {
    private String gender_id;
    private String gender;

    public String getGender_id() {
        return gender_id;
    }

    public void setGender_id(String gender_id) {
        this.gender_id = gender_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
