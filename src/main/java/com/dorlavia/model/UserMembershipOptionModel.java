/*
 * Gson binding for one membership option of a user; all four keys are held as text, and
 * expiry_date is never parsed into a date here.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMembershipOptionModel {
    @SerializedName("user_membership_option_id")
    @Expose
    public String userMembershipOptionId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("membership_option_id")
    @Expose
    public String membershipOptionId;
    @SerializedName("expiry_date")
    @Expose
    public String expiryDate;

}
