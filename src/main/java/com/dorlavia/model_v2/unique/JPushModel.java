/*
 * Plain holder for an int pn and a String pn_msg with getters and setters; pn reads 0 and pn_msg
 * reads null until set.
 */
package com.dorlavia.model_v2.unique;

public class JPushModel {
    private int pn;
    private String pn_msg;

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public String getPn_msg() {
        return pn_msg;
    }

    public void setPn_msg(String pn_msg) {
        this.pn_msg = pn_msg;
    }
}
