/*
 * Decodes a response whose "data" object becomes a single UserDecisionModel, plus the inherited
 * BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.UserDecisionModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDecisionResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public UserDecisionModel userDecision;

    /**
     * The blank default keeps userDecision non-null when the JSON has no "data" key.
     */
    public UserDecisionResultRetModel() {
        this.userDecision = new UserDecisionModel();
    }
}
