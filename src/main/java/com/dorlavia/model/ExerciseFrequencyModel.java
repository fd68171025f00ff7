/*
 * Gson-mapped record pairing an exercise frequency int id with its description text.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseFrequencyModel {
	
	@Expose
	@SerializedName("exercise_frequency_id")
	public int exerciseFrequencyId;
	
	@Expose
	@SerializedName("description")
	public String description;

}
