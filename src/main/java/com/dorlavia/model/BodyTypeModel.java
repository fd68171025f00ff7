/*
 * Gson-mapped record for a body type: int id, description, String view order and int display
 * language id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BodyTypeModel {
	/**
	 * An int, so Gson fails to parse a JSON value here that is not a number.
	 */
	@Expose
	@SerializedName("body_type_id")
	public int bodyTypeId;
	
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
