/*
 * Decodes a response whose "data" array is read into a list of SmokingStatusModel options, next to
 * the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.SmokingStatusModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SmokingStatusesResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<SmokingStatusModel> smokingStatuses;

    /**
     * Pre-filling means a response without "data" gives an empty list rather than null.
     */
    public SmokingStatusesResultRetModel() {
        smokingStatuses = new ArrayList<>();
    }
}
