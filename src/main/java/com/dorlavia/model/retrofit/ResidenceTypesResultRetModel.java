/*
 * Decodes a response whose "data" array is read into a list of ResidenceTypeModel entries,
 * alongside the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.ResidenceTypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResidenceTypesResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<ResidenceTypeModel> residenceTypes;

    /**
     * An absent "data" key leaves this empty list in place instead of null.
     */
    public ResidenceTypesResultRetModel() {
        residenceTypes = new ArrayList<>();
    }
}
