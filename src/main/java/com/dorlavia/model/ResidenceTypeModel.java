/*
 * Gson-mapped record for a residence type, holding its int id, description and display language
 * id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResidenceTypeModel {
	@Expose
	@SerializedName("residence_type_id")
	public int residenceTypeId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;

}
