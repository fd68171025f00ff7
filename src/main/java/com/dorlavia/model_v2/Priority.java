/*
 * Holds one date package choice read-only: its id and name, the tickets it costs, and its profile
 * match count, all read straight from the answer.
 */
package com.dorlavia.model_v2;

/**
 * One date package of new_date/step3 (bronze, silver, gold, platinum).
 */
public class Priority {

    private int date_package_id;
    private String name;
    /**
     * How many date tickets choosing this package uses.
     */
    private int use_tickets;
    private int profile_matches_count;

    public int getDate_package_id() {
        return date_package_id;
    }

    public String getName() {
        return name;
    }

    public int getUse_tickets() {
        return use_tickets;
    }

    public int getProfile_matches_count() {
        return profile_matches_count;
    }
}
