/*
 * Gson-mapped display language record: int id, description, language code and view order.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayLanguageModel {
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("language_code")
	public String languageCode;
	
	/**
	 * Int here, while most other models keep viewOrder as a String.
	 */
	@Expose
	@SerializedName("view_order")
	public int viewOrder;
	
	

}
