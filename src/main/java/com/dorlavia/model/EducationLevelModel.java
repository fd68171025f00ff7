/*
 * Gson-mapped record pairing an education level int id with its description text.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EducationLevelModel {
	
	@Expose
	@SerializedName("education_level_id")
	public int educationLevelId;
	
	@Expose
	@SerializedName("description")
	public String description;

}
