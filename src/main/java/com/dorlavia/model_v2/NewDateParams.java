/*
 * Holds the choices for a new date (hour, week, time, type, relationship, distance, gender, payer,
 * package and merchant) as strings. Every getter returns the matching static field of
 * TransferParamsUtil, not this object's own field. So whatever reads through the getters sees the
 * one set of values shared by all instances. The setters store only into this object's fields, and
 * no method in the class reads those fields back.
 */
package com.dorlavia.model_v2;

import com.dorlavia.util.TransferParamsUtil;

public class NewDateParams {
    /**
     * Written only by setDate_hour; getDate_hour reads TransferParamsUtil.date_hour instead. The
     * same split applies to every field below.
     */
    private String date_hour;
    private String date_week;
    private String date_time;
    private String date_type_id;
    private String date_type_text;
    private String date_relationship_id;
    private String date_dist_id;
    private String date_gender_id;
    private String date_payer_id;
    private String package_id;
    private String merchant_id;

    /**
     * The result does not depend on this instance: it is whatever was last assigned to
     * TransferParamsUtil.date_week, and it is null if nothing was assigned.
     */
    public String getDate_week() {
        return TransferParamsUtil.date_week;
    }

    /**
     * Changes only this object's field, so a following getDate_week call does not return the value
     * passed here.
     */
    public void setDate_week(String date_week) {
        this.date_week = date_week;
    }

    public String getDate_time() {
        return TransferParamsUtil.date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_hour() {
        return TransferParamsUtil.date_hour;
    }

    public void setDate_hour(String date_hour) {
        this.date_hour = date_hour;
    }

    public String getDate_type_id() {
        return TransferParamsUtil.date_type_id;
    }

    public void setDate_type_id(String date_type_id) {
        this.date_type_id = date_type_id;
    }

    public String getDate_type_text() {
        return TransferParamsUtil.date_type_text;
    }

    public void setDate_type_text(String date_type_text) {
        this.date_type_text = date_type_text;
    }

    public String getDate_relationship_id() {
        return TransferParamsUtil.date_relationship_id;
    }

    public void setDate_relationship_id(String date_relationship_id) {
        this.date_relationship_id = date_relationship_id;
    }

    public String getDate_dist_id() {
        return TransferParamsUtil.date_dist_id;
    }

    public void setDate_dist_id(String date_dist_id) {
        this.date_dist_id = date_dist_id;
    }

    public String getMerchant_id() {
        return TransferParamsUtil.merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDate_payer_id() {
        return TransferParamsUtil.date_payer_id;
    }

    public void setDate_payer_id(String date_payer_id) {
        this.date_payer_id = date_payer_id;
    }

    public String getDate_gender_id() {
        return TransferParamsUtil.date_gender_id;
    }

    public void setDate_gender_id(String date_gender_id) {
        this.date_gender_id = date_gender_id;
    }

    public String getPackage_id() {
        return TransferParamsUtil.package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }
}
