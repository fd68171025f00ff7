/*
 * Decodes a response whose "data" array is read into a list of RelationshipTypeModel entries,
 * alongside the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.RelationshipTypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RelationshipTypesResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<RelationshipTypeModel> relationshipTypes;

    /**
     * The empty default means a missing "data" key yields an empty list, not null.
     */
    public RelationshipTypesResultRetModel() {
        relationshipTypes = new ArrayList<>();
    }
}
