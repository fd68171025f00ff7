/*
 * Mirrors one education record as nested objects: the school's name and the year's name each sit
 * in their own small bean, so reading one takes two steps, as in getSchool().getName(), and either
 * bean can be null.
 */
package com.dorlavia.model_v2.unique;

/**
 * One entry of a Facebook user's "education" list.
 */
public class SchoolFB {

    private String type;
    private SchoolBean school;
    private YearBean year;

    public String getType() {
        return type;
    }

    public SchoolBean getSchool() {
        return school;
    }

    public YearBean getYear() {
        return year;
    }

    public static class SchoolBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class YearBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
