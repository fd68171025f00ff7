/*
 * Decodes a response pairing a single SuperDateModel from "data" with an "included" block of
 * related records.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.SuperDateModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no constructor, both fields stay null whenever the JSON omits their keys, so readers should
 * null-check them.
 */
public class SuperDateResultRetModel extends BaseResultRetModel {

    @Expose
    @SerializedName("data")
    public SuperDateModel superDate;
    @Expose
    @SerializedName("included")
    public CommonIncludedRetModel included;

}
