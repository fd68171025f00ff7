/*
 * Holds the two strings pn and pn_msg, stored and returned as given.
 */
package com.dorlavia.model_v2.unique;

public class DateApplyModel {
    private String pn;
    private String pn_msg;

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getPn_msg() {
        return pn_msg;
    }

    public void setPn_msg(String pn_msg) {
        this.pn_msg = pn_msg;
    }
}
