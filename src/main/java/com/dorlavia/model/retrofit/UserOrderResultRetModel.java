package com.dorlavia.model.retrofit;

import com.dorlavia.model.UserOrderModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserOrderResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public UserOrderModel userOrder;
    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

    /**
     * Both fields start non-null, so a response missing "data" or "included" still gives objects
     * callers can read.
     */
    public UserOrderResultRetModel() {
        this.userOrder = new UserOrderModel();
        this.included = new CommonIncludedRetModel();
    }
}
