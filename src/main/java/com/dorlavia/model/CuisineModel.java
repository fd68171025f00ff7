/*
 * Gson-mapped record for a cuisine, with its id, description and display language id, linked to a
 * cuisine category by cuisineCategoryId.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CuisineModel {
	
	@Expose
	@SerializedName("cuisine_id")
	public int cuisineId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("cuisine_category_id")
	public int cuisineCategoryId;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;

}
