/*
 * Response body whose "data" array becomes exerciseFrequencies, an empty list when absent, next to
 * the inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.ExerciseFrequencyModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFrequenciesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<ExerciseFrequencyModel> exerciseFrequencies = new ArrayList<>();
}
