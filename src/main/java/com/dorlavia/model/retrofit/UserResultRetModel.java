/*
 * Decodes a response whose "data" object becomes one UserResModel, with an "included" block of
 * related records and the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public UserResModel user;
    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

    /**
     * Both fields start filled, so missing keys give a blank user and an empty included block
     * rather than null.
     */
    public UserResultRetModel() {
        this.user = new UserResModel();
        this.included = new CommonIncludedRetModel();
    }
}
