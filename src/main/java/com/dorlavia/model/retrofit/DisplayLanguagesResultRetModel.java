/*
 * Response body whose "data" array becomes displayLanguages, an empty list when absent, next to
 * the inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.DisplayLanguageModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DisplayLanguagesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<DisplayLanguageModel> displayLanguages = new ArrayList<>();
}
