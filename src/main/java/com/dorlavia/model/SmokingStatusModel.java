/*
 * Gson-mapped record pairing a smoking status int id with its description.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmokingStatusModel {
	@Expose
	@SerializedName("smoking_status_id")
	public int smokingStatusId;
	
	@Expose
	@SerializedName("description")
	public String description;

}
