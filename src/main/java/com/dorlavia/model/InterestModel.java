/*
 * Gson-mapped record for an interest, linked to its category by interestCategoryId; every field,
 * including the ids, is kept as a String.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestModel {
	
	@Expose
	@SerializedName("interest_id")
	public String interestId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("interest_category_id")
	public String interestCategoryId;
	
	@Expose
	@SerializedName("display_language_id")
	public String displayLanguageId;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;

}
