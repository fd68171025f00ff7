/*
 * Gson-mapped record for an interest category, keeping both its id and description as strings.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestCategoryModel {
	
	@Expose
	@SerializedName("interest_category_id")
	public String interestCategoryId;
	
	@Expose
	@SerializedName("description")
	public String description;

}
