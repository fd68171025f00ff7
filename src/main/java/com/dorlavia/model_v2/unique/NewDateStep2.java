/*
 * Holds three lists in which each entry pairs an int id with a display name, and only relationship
 * types add a ticket count. The class has getters only and nothing in it assigns a field, so every
 * value keeps its Java default (null lists, 0 ints) until it is set from outside.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

/**
 * Choices for a new date (new_date/step2): relationship types, who pays and wanted genders.
 */
public class NewDateStep2 {

    /**
     * Each list is null, not empty, while unset, so check for null before iterating.
     */
    private List<RelationshipTypesBean> relationship_types;
    private List<DatePayersBean> date_payers;
    private List<DateGenderBean> date_gender;

    public List<RelationshipTypesBean> getRelationship_types() {
        return relationship_types;
    }

    public List<DatePayersBean> getDate_payers() {
        return date_payers;
    }

    public List<DateGenderBean> getDate_gender() {
        return date_gender;
    }

    public static class RelationshipTypesBean {
        private int id;
        private String name;
        /**
         * Stays 0 if never set.
         */
        private int num_date_tix;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNum_date_tix() {
            return num_date_tix;
        }
    }

    public static class DatePayersBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class DateGenderBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
