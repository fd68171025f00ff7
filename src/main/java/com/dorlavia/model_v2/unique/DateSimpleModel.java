/*
 * Lightweight date record of eight String fields with getters and setters. It differs from
 * DateModel by keeping the ids and is_refunded as raw text and merchant as a plain String rather
 * than a Merchant object.
 */
package com.dorlavia.model_v2.unique;

import android.text.TextUtils;

public class DateSimpleModel {

    private String date_id;
    private String requested_user_id;
    private String date_time;
    private String merchant_id;
    private String date_type_id;
    /**
     * Raw text with no parsing here, so getIs_refunded in this class can never throw.
     */
    private String is_refunded;
    private String date_type;
    private String merchant;

    public String getDate_id() {
        return date_id;
    }

    public void setDate_id(String date_id) {
        this.date_id = date_id;
    }

    public String getRequested_user_id() {
        return requested_user_id;
    }

    public void setRequested_user_id(String requested_user_id) {
        this.requested_user_id = requested_user_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDate_type_id() {
        return date_type_id;
    }

    public void setDate_type_id(String date_type_id) {
        this.date_type_id = date_type_id;
    }

    public String getIs_refunded() {
        return is_refunded;
    }

    public void setIs_refunded(String is_refunded) {
        this.is_refunded = is_refunded;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getMerchant() {
        // TextUtils.isEmpty is true for null and "", so both read back as "" and callers never get
        // null; any other text, even a lone space, is returned unchanged.
        return TextUtils.isEmpty(merchant)?"":merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }
}
