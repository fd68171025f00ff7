/*
 * Decodes a response whose "data" array becomes the list of RelationshipStatusModel options, with
 * the inherited BaseResultRetModel fields kept alongside.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.RelationshipStatusModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RelationshipStatusesResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<RelationshipStatusModel> relationshipStatuses;

    /**
     * Gson keeps this empty list when "data" is absent, but an explicit JSON null replaces it with
     * null.
     */
    public RelationshipStatusesResultRetModel() {
        relationshipStatuses = new ArrayList<>();
    }
}
