/*
 * Decodes a response that carries only an "included" block of related records, plus the inherited
 * BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewDateStep2ResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

    /**
     * Pre-filling keeps included non-null when the JSON omits the key.
     */
    public NewDateStep2ResultRetModel() {
        this.included = new CommonIncludedRetModel();
    }
}
