/*
 * Holds one district's id and name: the two-argument constructor sets both, and the empty one
 * leaves them at 0 and null.
 */
package com.dorlavia.model_v2;

/**
 * A district near the user (areas/dists).
 */
public class LocationModel {

    private int id;
    private String name;

    public LocationModel() {
    }

    public LocationModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
