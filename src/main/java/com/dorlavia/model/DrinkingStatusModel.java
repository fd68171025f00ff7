/*
 * Gson-mapped record pairing a drinking status int id with its description.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrinkingStatusModel {
	
	@Expose
	@SerializedName("drinking_status_id")
	public int drinkingStatusId;
	
	@Expose
	@SerializedName("description")
	public String description;

}
