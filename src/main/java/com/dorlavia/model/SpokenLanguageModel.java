/*
 * Gson-mapped record for a spoken language: int id and description, with a
 * spoken_language_level_id held as an int.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpokenLanguageModel {
	@Expose
	@SerializedName("spoken_language_id")
	public int spokenLanguageId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("spoken_language_level_id")
	public int spokenLanguageLevelId;
	
}
