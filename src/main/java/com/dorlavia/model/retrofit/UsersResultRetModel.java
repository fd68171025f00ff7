/*
 * Decodes a response listing UserResModel entries from "data" together with one "included" block
 * of related records shared across those users.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsersResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<UserResModel> users;
    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

    /**
     * The empty list and blank included block survive when the JSON omits either key, so callers
     * can iterate without null checks.
     */
    public UsersResultRetModel() {
        this.users = new ArrayList<>();
        this.included = new CommonIncludedRetModel();
    }
}
