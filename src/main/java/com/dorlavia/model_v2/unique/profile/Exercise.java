/*
 * Both fields are plain strings with getters and setters. Neither is checked or parsed, so the id
 * stays text and an unset field reads as null.
 */
package com.dorlavia.model_v2.unique.profile;

/**
 * The user's exercise frequency: its id and its label.
 */
public class Exercise {

    private String exercise_frequency_id;
    private String description;

    public String getExercise_frequency_id() {
        return exercise_frequency_id;
    }

    public void setExercise_frequency_id(String exercise_frequency_id) {
        this.exercise_frequency_id = exercise_frequency_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
