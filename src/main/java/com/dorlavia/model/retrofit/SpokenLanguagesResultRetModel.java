/*
 * Decodes a response whose "data" array becomes a list of SpokenLanguageModel entries, alongside
 * the inherited BaseResultRetModel fields.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.SpokenLanguageModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpokenLanguagesResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<SpokenLanguageModel> spokenLanguages;

    /**
     * The empty default keeps spokenLanguages non-null when "data" is missing from the JSON.
     */
    public SpokenLanguagesResultRetModel() {
        spokenLanguages = new ArrayList<>();
    }
}
