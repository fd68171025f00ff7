/*
 * Decodes a response whose "data" array is read as a list of DatePackageModel entries, next to the
 * inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.DatePackageModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewDateStep3ResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<DatePackageModel> datePackages;

    /**
     * An empty default list lets callers iterate without a null check when "data" is missing.
     */
    public NewDateStep3ResultRetModel() {
        this.datePackages = new ArrayList<>();
    }
}
