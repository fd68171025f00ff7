/*
 * Gson binding for one order record of a user, in which the amount, currency and ticket count all
 * come through as text.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserOrderModel {
    @SerializedName("user_order_id")
    @Expose
    public String userOrderId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    /**
     * orderAmount is a String, so a JSON 99.90 stays exactly "99.90", and any sum needs an
     * explicit decimal parse.
     */
    @SerializedName("order_amount")
    @Expose
    public String orderAmount;
    @SerializedName("order_currency_id")
    @Expose
    public String orderCurrencyId;
    @SerializedName("order_num_date_tix")
    @Expose
    public String orderNumDorlaVia;
    @SerializedName("order_membership_duration_months")
    @Expose
    public Object orderMembershipDurationMonths;
    @SerializedName("order_membership_options")
    @Expose
    public Object orderMembershipOptions;
    @SerializedName("order_time")
    @Expose
    public String orderTime;
    /**
     * The paid_by_* payer details are Object, holding a String when the JSON sends text and null
     * when the key is absent.
     */
    @SerializedName("paid_by_email")
    @Expose
    public Object paidByEmail;
    @SerializedName("paid_by_phone")
    @Expose
    public Object paidByPhone;
    @SerializedName("paid_by_name")
    @Expose
    public Object paidByName;

}
