/*
 * Gson-mapped record for a cuisine category, holding its int id, description and display language
 * id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CuisineCategoryModel {
	
	@Expose
	@SerializedName("cuisine_category_id")
	public int cuisineCategoryId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;

}
