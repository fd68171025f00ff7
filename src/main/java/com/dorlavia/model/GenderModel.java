/*
 * Gson-mapped record for a gender option: int id, description, String view order and int display
 * language id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenderModel {
	@Expose
	@SerializedName("gender_id")
	public int genderId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
	
}
