/*
 * Plain pair of ethnicity_id and ethnicity Strings with getters and setters; both stay null until
 * set, and nothing validates or parses them.
 */
package com.dorlavia.model_v2.unique;

public class EthnicityModel {
    private String ethnicity_id;
    private String ethnicity;

    public String getEthnicity_id() {
        return ethnicity_id;
    }

    public void setEthnicity_id(String ethnicity_id) {
        this.ethnicity_id = ethnicity_id;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }
}
