/*
 * Gson-mapped record for a neighborhood, tying its int id and description to a city id and display
 * language id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NeighborhoodModel {
	
	@Expose
	@SerializedName("neighborhood_id")
	public int neighborhoodId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("city_id")
	public int cityId;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
	

}
