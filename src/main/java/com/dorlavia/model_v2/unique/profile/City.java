package com.dorlavia.model_v2.unique.profile;

/**
 * The user's current city; only its name is shown.
 */
public class City {

    private String description;

    public String getDescription() {
        return description;
    }
}
