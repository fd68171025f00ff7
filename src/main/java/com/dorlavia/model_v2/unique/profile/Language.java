package com.dorlavia.model_v2.unique.profile;

/**
 * One language the user speaks.
 */
public class Language {

    private String language;

    public String getLanguage() {
        return language;
    }
}
