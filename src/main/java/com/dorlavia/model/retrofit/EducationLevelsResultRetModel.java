/*
 * Response body whose "data" array becomes educationLevels, an empty list when absent, next to the
 * inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.EducationLevelModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EducationLevelsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<EducationLevelModel> educationLevels = new ArrayList<>();
}
