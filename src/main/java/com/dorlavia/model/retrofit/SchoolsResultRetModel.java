/*
 * Decodes a response whose "data" array becomes a list of SchoolModel entries, plus the inherited
 * BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.SchoolModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolsResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<SchoolModel> schools;

    /**
     * The default empty list survives when the JSON has no "data" key.
     */
    public SchoolsResultRetModel() {
        this.schools = new ArrayList<>();
    }
}
