/*
 * Decodes a response whose "data" array becomes a list of ReligiousBeliefModel entries, alongside
 * the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.ReligiousBeliefModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReligiousBeliefsResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<ReligiousBeliefModel> religiousBeliefs;

    /**
     * Initialising here keeps the list non-null when the response lacks "data".
     */
    public ReligiousBeliefsResultRetModel() {
        this.religiousBeliefs = new ArrayList<>();
    }
}
