/*
 * Gson-mapped record for an ethnicity: int id, description, display language id, String view order
 * and an int ethnicity_parent_id value.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EthnicityModel {
	
	@Expose
	@SerializedName("ethnicity_id")
	public int ethnicityId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
	@Expose
	@SerializedName("ethnicity_parent_id")
	public int ethnicityParentId;

}
