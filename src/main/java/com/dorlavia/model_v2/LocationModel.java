package com.dorlavia.model_v2;

/**
 * A district near the user (areas/dists).
 */
public class LocationModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
