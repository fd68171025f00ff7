/*
 * Decodes a response listing UserChatModel entries from "data" together with an "included" block
 * of related records shared across those chats.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.UserChatModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserChatsResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<UserChatModel> userChats;

    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

    /**
     * Both fields start filled, so a response missing either key still gives an empty list and a
     * blank included block rather than null.
     */
    public UserChatsResultRetModel() {
        this.userChats = new ArrayList<>();
        this.included = new CommonIncludedRetModel();
    }

}
