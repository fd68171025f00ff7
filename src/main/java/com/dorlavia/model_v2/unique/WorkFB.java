/*
 * Mirrors one work record: description and start date are plain strings, while employer and
 * location are nested beans that each hold only a name, read as getEmployer().getName().
 */
package com.dorlavia.model_v2.unique;

/**
 * One entry of a Facebook user's "work" list.
 */
public class WorkFB {

    private String description;
    /**
     * Kept as the raw string; nothing here parses it into a date.
     */
    private String start_date;
    private EmployerBean employer;
    private LocationBean location;

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public EmployerBean getEmployer() {
        return employer;
    }

    public LocationBean getLocation() {
        return location;
    }

    public static class EmployerBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class LocationBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
