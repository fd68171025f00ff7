/*
 * Gson-mapped record for a child status: int id, description, String view order and int display
 * language id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildStatusModel {
	
	@Expose
	@SerializedName("child_status_id")
	public int childStatusId;
	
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
