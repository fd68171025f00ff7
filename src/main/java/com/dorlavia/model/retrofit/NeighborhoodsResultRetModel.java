/*
 * Decodes a response whose "data" array becomes a list of NeighborhoodModel entries, alongside the
 * inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.NeighborhoodModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NeighborhoodsResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<NeighborhoodModel> neighborhoods;

    /**
     * Starting with an empty list means a response without "data" leaves neighborhoods empty
     * rather than null.
     */
    public NeighborhoodsResultRetModel() {
        neighborhoods = new ArrayList<>();
    }
}
