/*
 * Holds the same two Strings as EthnicityModel, ethnicity and ethnicity_id, declared in the
 * opposite order, with plain getters and setters and no checks.
 */
package com.dorlavia.model_v2.unique;

public class EthnicityTypeModel {

    private String ethnicity;
    private String ethnicity_id;

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getEthnicity_id() {
        return ethnicity_id;
    }

    public void setEthnicity_id(String ethnicity_id) {
        this.ethnicity_id = ethnicity_id;
    }
}
