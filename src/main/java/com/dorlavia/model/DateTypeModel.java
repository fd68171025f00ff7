/*
 * Gson-mapped record for a date type: int ids, plus active flag, description and two view fields
 * as strings.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTypeModel {

	@Expose
	@SerializedName("date_type_id")
	public int dateTypeId;
	
	@Expose
	@SerializedName("is_active")
	public String isActive;
	
	@Expose
	@SerializedName("description")
	public String description;

	/**
	 * Read from the view_other key, separate from view_order below.
	 */
	@Expose
	@SerializedName("view_other")
	public String viewOther;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
}
