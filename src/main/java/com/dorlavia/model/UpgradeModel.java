/*
 * Holds the check_version answer read-only: no field has a setter, and everything hangs off data.
 */
package com.dorlavia.model;

/**
 * Answer of check_version. status 1 means a newer version is out; is_forced_upgrade "1" means it
 * must be installed.
 */
public class UpgradeModel {

    /**
     * Null when the answer had no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        /**
         * A string, not a boolean, so compare it with "1" to test for a forced upgrade.
         */
        private String is_forced_upgrade;
        private String alert_title;
        private String alert_cont;
        private String down_url;

        public int getStatus() {
            return status;
        }

        public String getIs_forced_upgrade() {
            return is_forced_upgrade;
        }

        public String getAlert_title() {
            return alert_title;
        }

        public String getAlert_cont() {
            return alert_cont;
        }

        public String getDown_url() {
            return down_url;
        }
    }
}
