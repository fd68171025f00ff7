/*
 * Decodes a response whose "data" object is read as one UserChatModel, alongside the inherited
 * BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.UserChatModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserChatResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public UserChatModel userChat;

    /**
     * A blank chat object stands in when "data" is absent, so userChat is not null then.
     */
    public UserChatResultRetModel() {
        this.userChat = new UserChatModel();
    }
}
